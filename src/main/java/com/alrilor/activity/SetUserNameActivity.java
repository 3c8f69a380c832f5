/*
 * Lets the user change their display name. The input must be non-blank and pass StringUtils.isName
 * before it is sent to the server. A reply code of "1" updates the name stored in Sqlite and
 * reopens SetActivity. Any other code clears the input.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.tool.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserNameActivity extends Activity{
	private View  activity_set_btn_notify ;//返回
	private TextView set_user_name_confirm;//修改名字
	private EditText set_user_edit;
	byte[] s;
	String setName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_set_user_name);
	    MyApplication.initSystemBar(this);
	    MyApplication.getInstance().addActivity(this);
		// Binds the fields first, because onClick attaches listeners to them.
		findViewById();
		onClick();
	}

	private void onClick() {
		//返回
		activity_set_btn_notify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//修改名字确定
		set_user_name_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断字符串是否合格，符合要求进行网络请求
				initData();
			}
		});
		
	}

	/**
	 * setName keeps its previous value if reading the text fails. It is then checked for blank,
	 * validated, and sent.
	 */
	protected void initData() {
		try {
			setName = set_user_edit.getText().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Whitespace-only input such as three spaces trims to empty and is rejected.
		if(setName==null||setName.trim().equals("")){
			Toast.makeText(this, "修改名字不能为空", Toast.LENGTH_LONG).show();
		}else{
			
			// StringUtils.isName decides validity. The toast tells the user the rule: starts with
			// a letter or Chinese character, 4 to 16 characters, each Chinese character counting
			// as 2.
			if(!StringUtils.isName(setName)){
				Toast.makeText(this, "请输入以英文字母或汉字开头的名字4-16个字符，一个汉字2个字符", Toast.LENGTH_LONG).show();
			}else {
				HttpUtils_2.getRequest("https://api.shop.example/index.php/Customer/change_cname?cname="+setName, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						//修改用户名
						try {
							JSONObject jsonObject = new JSONObject(response);
							
							String code = jsonObject.getString("code");
							
							// Any code other than "1" is a failure, and the field is cleared for a
							// new entry.
							if(!code.equals("1")){
								Toast.makeText(SetUserNameActivity.this, "修改名字失败，请重新修改", Toast.LENGTH_LONG).show();
								set_user_edit.setText("");
							}else{
								// The local record is updated by the stored account name. A fresh
								// SetActivity is then opened, which reads the new name from Sqlite
								// in its onCreate.
								Toast.makeText(SetUserNameActivity.this, "修改名字成功", Toast.LENGTH_LONG).show();
								//更新用户名
								Sqlite.updateUserName(Sqlite.queryUseruName(), setName);
								//跳转设置
								Intent intent = new Intent(SetUserNameActivity.this , SetActivity.class);
								startActivity(intent);
								finish();
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	private void findViewById() {
		set_user_name_confirm = (TextView) findViewById(R.id.set_user_name_confirm);
		activity_set_btn_notify = findViewById(R.id.activity_set_btn_notify);
		set_user_edit = (EditText) findViewById(R.id.set_user_edit);
	}

	
}
