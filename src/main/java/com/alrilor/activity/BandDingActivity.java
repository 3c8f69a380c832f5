/*
 * Binds an existing phone account to the token passed in the launching intent under "token". The
 * bind button checks that phone and password are not empty, prefixes an 8-digit phone with 852,
 * and posts token, phone and password to HttpUrls.WX_BINGDING. On code "1" the local user table is
 * rebuilt, the status is stored with the token, and MainActivity opens at tab index 3. Any other
 * code shows the server's msg in a toast.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.network.HttpUrls;
import com.alrilor.network.HttpUtils_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信绑定已有账号
 */
public class BandDingActivity extends Activity implements View.OnClickListener {
	private EditText phoneText, pwdText;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_band_ding);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		// A label of "1" only triggers a warning toast; the screen still loads and the request can
		// still be tried.
		if (MyApplication.getInstance().getLabel().equals("1")) {
			Toast.makeText(this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		token = getIntent().getStringExtra("token");

		View btn = findViewById(R.id.activity_band_ding_btn_notify);
		phoneText = (EditText) findViewById(R.id.activity_band_ding_phone);
		pwdText = (EditText) findViewById(R.id.activity_band_ding_pwd);
		Button bind = (Button) findViewById(R.id.activity_band_ding_btn_bind);
		btn.setOnClickListener(this);
		bind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_band_ding_btn_notify:
			finish();
			break;
		case R.id.activity_band_ding_btn_bind:
			String phone = phoneText.getText().toString();
			String pwd = pwdText.getText().toString();
			if (phone.equals("") || pwd.equals("")) {
				Toast.makeText(this, "手机号或密码为空", Toast.LENGTH_SHORT).show();
			} else {
				//如果是本地号码
				if (phone.length() == 8) {
					phone = "852" + phone;
				}
				initBangDing(phone, pwd);
			}
			break;
		default:
			break;
		}
	}

	/** 绑定手机账号 */
	private void initBangDing(String phone, String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("sjh", phone);
		params.put("pwd", pwd);
		HttpUtils_2.postRequest(HttpUrls.WX_BINGDING, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						// The stored name is read before deleteAllUser so it can be written back
						// with the new phone and password. Swapping these two steps would lose it.
						String name = Sqlite.queryUserName();
						Sqlite.deleteAllUser();
						//吧登陆状态和token存入本地
						Sqlite.updateStatus("1", token);
						Sqlite.addUser(name, phoneText.getText().toString(), pwdText.getText().toString());
						Intent intent = new Intent(BandDingActivity.this, MainActivity.class);
						intent.putExtra("i", 3);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(BandDingActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}
}
