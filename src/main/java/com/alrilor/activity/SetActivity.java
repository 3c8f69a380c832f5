/*
 * Settings page that shows the stored display name and account from Sqlite and routes button taps
 * through one onClick. Signing out asks the server first. Any reply code other than "0" clears the
 * local login status and opens the login screen. The back key and the notify button both return to
 * MainActivity with extra i set to 3 and close this page.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.network.HttpUtils_2;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends Activity implements View.OnClickListener{

	private TextView tvAccount ,updata_setName; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
	    MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		if (MyApplication.getInstance().getLabel().equals("1")) {
			Toast.makeText(this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		View btn_notify = findViewById(R.id.activity_set_btn_notify);
		View btn_name = findViewById(R.id.activity_set_btn_name);
		View btn_pwd = findViewById(R.id.activity_set_btn_pwd);
		View btn_set = findViewById(R.id.activity_set_btn_set);
		updata_setName =(TextView) findViewById(R.id.mine_username);
		updata_setName.setText(Sqlite.queryUserName());
		Button btn_exit = (Button) findViewById(R.id.activity_set_btn_exit);
		tvAccount = (TextView) findViewById(R.id.mine_account);
		tvAccount.setText(Sqlite.queryUseruName());
		
		btn_notify.setOnClickListener(this);
		btn_name.setOnClickListener(this);
		btn_pwd.setOnClickListener(this);
		btn_set.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Does the same as the back key: reopens MainActivity with i = 3 and closes settings.
		case R.id.activity_set_btn_notify:
			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.putExtra("i", 3);
			startActivity(intent1);
			finish();
			break;
		case R.id.activity_set_btn_name:
			Intent intent = new Intent(this, SetUserNameActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_set_btn_pwd:
			Intent intent2 = new Intent(this, ModificationUserNameActivity.class);
			startActivity(intent2);
			break;
		case R.id.activity_set_btn_exit://退出登录
			initJsonMe();
			break;
		default:
			break;
		}
	}
	
	//用户退出登录
	private void initJsonMe() {
		HttpUtils_2.getRequest("https://api.shop.example/index.php/Customer/signout", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObjectm = new JSONObject(response);
					String code = jsonObjectm.getString("code");
					initLogin(code);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			
		});
	}
	
	//退出登录后的操作
	private void initLogin(String code) {
		// Only "0" counts as failure. Any other code, including unexpected ones, is treated as a
		// successful sign-out.
		if(code.equals("0")){
			Toast.makeText(this, "退出登录失败", Toast.LENGTH_LONG).show();
		}else{
			//更新用户状态
			Sqlite.updateStatus("0","");
			// With status set to "0" just above, buy actions in SellerPurchaseActivity treat the
			// user as logged out. Index 1 tells the login screen it was opened from here.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("index", 1);//区分登陆页面跳转来源
			startActivity(intent);

			finish();
		}
	}
	
	/**
	 * Back does not simply close the page. It reopens MainActivity with i = 3 and finishes
	 * settings.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.putExtra("i", 3);
			startActivity(intent1);
			finish();
		}
		return false;
	}

	
	
}
