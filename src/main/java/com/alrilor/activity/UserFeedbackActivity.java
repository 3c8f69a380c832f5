/*
 * Collects feedback text, a phone number and an email from three fields and, once the phone and
 * email pass the StringUtils checks, posts them through HttpUtilsPost.getUserFeedback. The back
 * button closes the screen. The commit button runs initData, which sends the request and reads the
 * reply's status field. initPd then shows a result toast and closes the activity.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUtilsPost;
import com.alrilor.tool.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedbackActivity extends Activity implements View.OnClickListener{
	private EditText edContent,edPhone,edEmail;
	private Button btnCommit;
	View btnBack;
	/**
	 * Filled from the fields on each commit tap, so they hold only the text of the latest attempt.
	 */
	String phone,content,email;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		btnBack = findViewById(R.id.activity_user_feedback_btn_notify);
		btnCommit =(Button) findViewById(R.id.activity_user_feedback_btnCommit);
		edContent = (EditText) findViewById(R.id.activity_user_feedback_contents);
		edPhone = (EditText) findViewById(R.id.activity_user_feedback_phoneNum);
		edEmail = (EditText) findViewById(R.id.activity_user_feedback_email);
		btnBack.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_user_feedback_btn_notify:
			finish();
			break;
		case R.id.activity_user_feedback_btnCommit:
			initData();
			break;
		}
	}
	private void initData() {
		content = edContent.getText().toString();
		phone = edPhone.getText().toString();
		email = edEmail.getText().toString();
		edPhone.getHint().toString();
		if (phone == null || phone.trim().equals("")) {
			Toast.makeText(this, "请输入合理的电话号码", Toast.LENGTH_LONG).show();
		}else{
			if (!StringUtils.isMobileNO(phone)) {
				Toast.makeText(this, "请输入合理的电话号码", Toast.LENGTH_LONG).show();
			}
		}
		// Only this chain decides whether to send. A blank phone never reaches the request, and a
		// non-blank one must pass isMobileNO and then isMailAndContent before content, phone and
		// email are posted.
		if (phone != null && phone.trim().equals("")) {
			if (!StringUtils.isMobileNO(phone)) {
				Toast.makeText(this, "请输入合理的电话号码", Toast.LENGTH_LONG).show();
			}
		} else if (!StringUtils.isMobileNO(phone)) {
			Toast.makeText(this, "请输入合理的电话号码", Toast.LENGTH_LONG).show();
		} else if(!StringUtils.isMailAndContent(email)){
			Toast.makeText(this, "请输入合理的邮箱号码", Toast.LENGTH_LONG).show();
		}else{
			HttpUtilsPost.getUserFeedback(content,phone,email,new Response.Listener<String>() {
				// Stays null when the reply is not valid JSON or has no status key, and initPd
				// treats that as a failure.
				String status;
				@Override
				public void onResponse(String resultdata) {
					try {
						JSONObject jsonObject = new JSONObject(resultdata);
						status = jsonObject.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					initPd(status);
				}
			});
		}
	}
	private void initPd(String result) {
		// Only the string "1" counts as success; null or any other value shows the failure toast,
		// and the screen closes either way.
		if ("1".equals(result)) {
			Toast.makeText(this, "您的反馈提交成功！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "您的反馈提交失败！", Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
