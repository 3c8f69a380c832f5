/*
 * Shows the share text for a spending red packet. The coid from the intent is sent to
 * HttpUrls.SHARE_URL; on code "1" the title, content and url from obj fill three text views, and
 * otherwise the server's msg appears as a toast. The close view just finishes the activity.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUrls;
import com.alrilor.network.HttpUtils_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费赢红包分享
 */
public class ShareActivity extends Activity {
	private TextView titleText, contentText, urlText;
	private String coid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		coid = getIntent().getStringExtra("coid");

		View close = findViewById(R.id.activity_share_close);
		titleText = (TextView) findViewById(R.id.activity_share_title);
		contentText = (TextView) findViewById(R.id.activity_share_content);
		urlText = (TextView) findViewById(R.id.activity_share_url);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initShare();
	}

	/** 获取红包分享内容 */
	private void initShare() {
		HttpUtils_2.getRequest(HttpUrls.SHARE_URL + "?coid=" + coid, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// A JSONException only prints the stack trace. Views already set keep their new
				// text, and the rest keep their layout text.
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						// getJSONObject, unlike opt, throws when obj is missing, which sends that
						// case to the catch block below.
						JSONObject obj = jsonObject.getJSONObject("obj");
						titleText.setText(obj.getString("title"));
						contentText.setText(obj.getString("content"));
						urlText.setText(obj.getString("url"));
					} else {
						Toast.makeText(ShareActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
