/*
 * Lets the user change the login password: three fields take the old password, the new one and its
 * repeat, and the submit button runs initData. initData checks the input locally, posts the old
 * and new passwords to the resetPwd service, and on success writes a new stored status and sends
 * the user to LoginActivity. The back view only finishes the activity.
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
import com.alrilor.network.HttpUtils_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页
 */
public class ModificationUserNameActivity extends Activity {
	// 控件类
	private EditText activity_alter_olduserpwd; // 登陆原密码
	private EditText activity_alter_newuserpwd; // 登陆新密码
	private EditText activity_alter_userpwd; // 再次登陆新密码

	// 按钮类
	View activity_alter_btn_notify; // 顶部返回
	private Button activity_alter_btn_putinl; // 确认提交

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter);
		MyApplication.initSystemBar(ModificationUserNameActivity.this);
		// 注册activity到应用
		MyApplication.getInstance().addActivity(this);

		// 初始化各种点击事件
		findById();
		// Runs after findById because it attaches listeners to the views that call assigns.
		onClick();
	}

	/**
	 * 按钮的点击事件
	 */
	private void onClick() {
		// 提交确认
		activity_alter_btn_putinl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
		// 返回
		activity_alter_btn_notify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 解析提交过来的数据，校验--更新--获取
	 */
	protected void initData() {
		String oldPwd = activity_alter_olduserpwd.getText().toString();
		String newPwd = activity_alter_newuserpwd.getText().toString();
		String userPwd = activity_alter_userpwd.getText().toString();
		// A field holding only spaces counts as empty, e.g. " " trims to "", but the values sent
		// later are the untrimmed text.
		if (oldPwd == null || newPwd == null || userPwd == null
				|| oldPwd.trim().equals("") || newPwd.trim().equals("")
				|| userPwd.trim().equals("")) {
			Toast.makeText(ModificationUserNameActivity.this, "请按要求填写完整信息提交", Toast.LENGTH_LONG)
					.show();
		} else {
			// Exact comparison, so "abc" and "abc " do not match and nothing is sent.
			if (!newPwd.equals(userPwd)) {
				Toast.makeText(ModificationUserNameActivity.this,
						"两次输入的密码不一致，请重新输入", Toast.LENGTH_LONG).show();
			} else {
				Map<String, String> params = new HashMap<String, String>();
				// kind is always "1" here, and the request carries only these three parameters.
				params.put("kind", "1");
				params.put("old_pwd", oldPwd);
				params.put("new_pwd", newPwd);
				HttpUtils_2
						.postRequest(
								"https://service.example/index.php/Login/resetPwd",
								new Response.Listener<String>() {

									@Override
									public void onResponse(String response) {
										try {
											JSONObject jsonRootObject = new JSONObject(
													response);
											// Any status other than "1" counts as failure, and all
											// three fields are cleared so the user starts over.
											// getString throws JSONException when status is
											// absent, which lands in the catch below with no
											// toast.
											if (!jsonRootObject
													.getString("status")
													.equals("1")) {
												Toast.makeText(
														ModificationUserNameActivity.this,
														"修改密码失败，请重新修改", Toast.LENGTH_LONG)
														.show();
												activity_alter_olduserpwd
														.setText("");
												activity_alter_newuserpwd
														.setText("");
												activity_alter_userpwd
														.setText("");
												return;
											}
											Toast.makeText(
													ModificationUserNameActivity.this,
													"修改密码成功,请重新登录", Toast.LENGTH_LONG)
													.show();
											//更新用户状态
											Sqlite.updateStatus("0","");
											Intent intent = new Intent(
													ModificationUserNameActivity.this,
													LoginActivity.class);
											intent.putExtra("index", 1);
											startActivity(intent);
											// Finishing removes this screen, so going back from
											// LoginActivity does not return to the password form.
											finish();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, params);
			}
		}
	}

	/**
	 * 关联所有滴id
	 */
	private void findById() {
		// 所有控件的赋值
		activity_alter_olduserpwd = (EditText) findViewById(R.id.activity_alter_olduserpwd);
		activity_alter_newuserpwd = (EditText) findViewById(R.id.activity_alter_newuserpwd);
		activity_alter_userpwd = (EditText) findViewById(R.id.activity_alter_userpwd);
		activity_alter_btn_putinl = (Button) findViewById(R.id.activity_alter_btn_putin);
		activity_alter_btn_notify = findViewById(R.id.activity_alter_btn_notify);
		// 显示原密码输入框
		activity_alter_olduserpwd.setVisibility(View.VISIBLE);
	}
}
