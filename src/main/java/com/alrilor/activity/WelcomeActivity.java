/*
 * Splash screen that starts two requests and a two-second timer at once. login re-checks the
 * stored credentials and marks the local status as "0" when the server does not confirm them.
 * getNewVersion compares the server's version number with the installed one. When the timer fires,
 * the handler opens MainActivity with whatever version fields have been set by then and closes
 * this screen.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.tool.Common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private String content;
	MediaPlayer mplayer;
	private int isUpdate;
	private int m_newVerCode;
	private String m_newVerName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		
		login();
		getNewVersion();
		// 线程延迟2S执行
		new DeadLineThread().start();

	};

	/**
	 * 获取现在的最新版本的状态
	 */
	public void getNewVersion() {
		HttpUtils_2.getRequest("https://api.service.example/index.php/Seller/getAndroidinfo", new Response.Listener<String>() {
			
			@Override
			public void onResponse(String resultData) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(resultData);
					// Fields are set only when code is "1"; otherwise, or on a JSON error,
					// isUpdate stays 0 and the name and content stay null. For example, installed
					// 5 against version_num 6 gives isUpdate 1, while 6 against 6 gives 0.
					if(jsonObject.optString("code").equals("1")){
						JSONArray array = jsonObject.getJSONArray("obj");
						JSONObject json = array.optJSONObject(0);
						m_newVerCode = json.getInt("version_num");
						m_newVerName = json.getString("version_name");
						content = json.getString("version_info");
						int m_oldVerCode = Common.getVerCode(getApplicationContext());
						if (m_oldVerCode < m_newVerCode) {
							isUpdate = 1;
							
						}else{
							isUpdate = 0;	
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs there and may start activities. If the version reply arrives after the
	 * two seconds, its values are not in the intent.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Intent intent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				intent.putExtra("i", 0);
				intent.putExtra("isUptate", isUpdate);
				intent.putExtra("m_newVerName", m_newVerName);
				intent.putExtra("content", content);
				startActivity(intent);
				finish();// 结束这个活动
			}
		}
	};

	/**
	 * 登录判断是否失效
	 */
	private void login() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sjh", Sqlite.queryUseruName());
		params.put("pwd", Sqlite.queryUserPwd());
		HttpUtils_2.postRequest("https://api.service.example/index.php/Login/isLogin", new Response.Listener<String>() {

			@Override
			public void onResponse(String resultData) {
				String status = null;
				try {
					JSONObject jsonObject = new JSONObject(resultData);
					status = jsonObject.getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				initView(status);
			}

		}, params);
	}
	private void initView(String status) {
		if (!"1".equals(status)) {
			// Runs for any status other than "1", including null when the reply failed to parse.
			Sqlite.updateStatus("0", "");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 通过一个线程睡眠2S再发信息给主线程
	class DeadLineThread extends Thread {
		public void run() {
			try {
				// An interrupt skips the message, so the screen never moves on to MainActivity.
				sleep(2000);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();
		}
	}
}
