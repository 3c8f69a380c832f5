/*
 * Registers an account by phone number through a chain of POST requests. getCodeInfo checks the
 * number's length, adds "+852" to 8-digit numbers and asks for an SMS code, and initEnrollVerdict
 * reacts to the reply, for example by starting a 60-second countdown on the code button. On
 * register, checkData validates the inputs and register posts phone, code and password. When the
 * status is "1", registerSuccess saves the user in SQLite and requests a sign-up coupon, and login
 * then signs in with the coupon amount and opens MainActivity. PhoneNum, code and userpwd are
 * shared fields read by each later step, and the progress dialog shown in register is dismissed by
 * login or resetRegister.
 */
package com.alrilor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.listener.TimeCountUtil;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.tool.StringUtils;
import com.alrilor.view.BaseDialog;
import com.alrilor.view.ProgressDialogView;
import com.alrilor.view.TipDialog;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AutoLayoutActivity implements View.OnClickListener {

	private EditText etPhone;
	private EditText etCode;
	private Button getCode;
	private Button register;
	private EditText etPwd;
	String code;// 验证码
	String userpwd;// 密码
	/**
	 * Overwritten by getCodeInfo, possibly with the "+852" prefix, and again by checkData with the
	 * raw text, so each later step sees whatever was assigned last.
	 */
	String PhoneNum = "";// 手机号
	private LinearLayout layBack;
	private ProgressDialogView mPro;
	private CheckBox lookPwd;
	private TextView tvTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		MyApplication.initSystemBar(this);

		initView();
	}

	private void initView() {
		tvTip = (TextView) findViewById(R.id.phoneTip);
		getCode = (Button) findViewById(R.id.getCode);
		etPhone = (EditText) findViewById(R.id.phoneNum);
		etCode = (EditText) findViewById(R.id.code);
		etPwd = (EditText) findViewById(R.id.pwd);
		register = (Button) findViewById(R.id.register);
		lookPwd = (CheckBox) findViewById(R.id.look_pwd);
		layBack = (LinearLayout) findViewById(R.id.back);
		register.setOnClickListener(this);
		getCode.setOnClickListener(this);
		layBack.setOnClickListener(this);
		IsPwdSee();
	}

	/**
	 * The checkbox switches the password field between a visible-password input type and a masked
	 * text input type.
	 */
	private void IsPwdSee() {		
		lookPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
				if (isCheck) {
					// 密码可见
					etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					// 密码不可见
					etPwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.getCode:
			getCodeInfo();
			break;
		case R.id.register:
			if (checkData()) {
				register();
			}
			break;
		}
	}

	// 获得验证码
	private void getCodeInfo() {

		PhoneNum = etPhone.getText().toString();
		if (PhoneNum.equals("")) {
			tvTip.setText("请输入手机号码");
		} else if (PhoneNum.length() != 8 && PhoneNum.length() != 11) {// 判断手机号长度
			tvTip.setText("您输入的手机号不合法,请重新输入!");
			etPhone.setText("");
		} else {
			if (PhoneNum.length() == 8) {
				PhoneNum = "+852" + PhoneNum;
			}
			mPro = new ProgressDialogView(RegisterActivity.this, "正在获取验证码...");
			mPro.show();
			// POST请求
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneNum", PhoneNum);
			HttpUtils_2.postRequest("https://api.example/index.php/Signup/phoneRegister",
					new Response.Listener<String>() {
						private String msg;
						private String status;

						// A new listener is made per request, so if the body fails to parse before
						// status is read, status stays null and initEnrollVerdict ends in its last
						// branch.
						public void onResponse(String response) {

							try {
								JSONObject object = new JSONObject(response);
								status = object.getString("status");
								msg = object.getString("mesg");

							} catch (JSONException e) {
								e.printStackTrace();
							}

							mPro.dismiss();

							// The progress dialog is dismissed before branching, so every outcome
							// leaves the screen usable.
							initEnrollVerdict(status, msg);
						}
					}, params);
		}
	}

	/**
	 * "1" means the code was sent and "-1" offers to go to the login screen. "0" still starts the
	 * countdown, so the button is locked for 60000 ms, ticking every 1000 ms. Any other value,
	 * including null, shows a generic error toast.
	 */
	private void initEnrollVerdict(String status, String msg) {
		if ("1".equals(status)) {
			tvTip.setText("验证码已发送到" + PhoneNum);

			TimeCountUtil timeCountUtil = new TimeCountUtil(RegisterActivity.this, 60000, 1000, getCode);
			timeCountUtil.start();

		} else if ("-1".equals(status)) {

			TipDialog dialog = new TipDialog(this, "该手机号已经被注册,是否前往登录页面？");
			dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {
				public void onConfirm(Object object) {// 对话框点确定事件
					Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
			dialog.show();
		} else if ("0".equals(status)) {
			TimeCountUtil timeCountUtil = new TimeCountUtil(RegisterActivity.this, 60000, 1000, getCode);
			timeCountUtil.start();// 启动验证码倒计时
			Toast.makeText(this, "短信已经发送，请勿重复提交!", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "数据保存错误！", Toast.LENGTH_LONG).show();
		}
	}

	// 输入信息合法性校验
	private boolean checkData() {
		// Checks run in order: phone, then StringUtils.isPassRight, then empty code or password.
		// The first failure shows a toast, clears only its related fields and returns false.
		boolean dataRight = false;// 若为true,则检验已经通过
		code = etCode.getText().toString();
		userpwd = etPwd.getText().toString();
		// Re-read from the input, so the "+852" prefix added in getCodeInfo is gone at this point.
		PhoneNum = etPhone.getText().toString();

		if (TextUtils.isEmpty(PhoneNum) || (PhoneNum.length() != 8 && PhoneNum.length() != 11)) {
			Toast.makeText(this, "您输入的手机号不合法，请重新输入！", Toast.LENGTH_SHORT).show();
			etPhone.setText("");
		} else if (!StringUtils.isPassRight(userpwd)) {
			Toast.makeText(this, "您输入的密码不合法，请重新输入！", Toast.LENGTH_LONG).show();
			etPwd.setText("");
			etCode.setText("");
		} else if (code.equals("") || userpwd.equals("")) {
			Toast.makeText(this, "验证码或密码为空", Toast.LENGTH_SHORT).show();
			etPwd.setText("");
		} else {
			dataRight = true;
		}
		return dataRight;
	}

	// 注册
	private void register() {
		mPro = new ProgressDialogView(RegisterActivity.this, "正在注册...");
		mPro.show();
		// POST请求
		Map<String, String> params = new HashMap<String, String>();
		// The prefix is added again so that an 8-digit entry like "91234567" is sent as
		// "+85291234567", the same form that was used to request the code.
		params.put("phone_num", PhoneNum.length() == 8 ? "+852" + PhoneNum : PhoneNum);// 与获取验证码时的号码一致
		params.put("code", code);
		params.put("password", userpwd);
		HttpUtils_2.postRequest("https://api.example/index.php/Login/regByPhone", new Response.Listener<String>() {
			private String msg;
			private String status;

			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);

					status = object.getString("status");
					msg = object.getString("mesg");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// mPro is not dismissed here; on status "1" it stays up through the coupon and
				// login requests.
				initLoginVerify(status, msg, PhoneNum, userpwd);
			}
		}, params);
	}

	/**
	 * Both non-"1" branches act the same: they show the server's message and clear the form.
	 */
	private void initLoginVerify(String status, String msg, String PhoneNum, String userpwd) {
		if ("1".equals(status)) {
			registerSuccess();
		} else if ("-1".equals(status)) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			resetRegister();
		} else {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			resetRegister();
		}
	}

	// 注册成功后获得优惠券；
	private void registerSuccess() {
		// The user is stored locally before the coupon request, with a null first argument.
		Sqlite.addUser(null, PhoneNum, userpwd);

		// 注册成功请求优惠券接口；
		Map<String, String> params = new HashMap<String, String>();
		// PhoneNum still holds the value last read by checkData, so an 8-digit entry is sent here
		// without "+852".
		params.put("phone_num", PhoneNum);
		HttpUtils_2.postRequest("https://api.example/index.php/Activity/registerCoupon",
				new Response.Listener<String>() {
					public void onResponse(String response) {
						JSONObject object;
						try {
							object = new JSONObject(response);
							String code = object.getString("code");
							if (code.equals("1")) {
								String obj = object.optString("obj");

								JSONObject jsonObject = new JSONObject(obj);
								// optString returns "" when costCount is missing, and parseDouble
								// then throws NumberFormatException, which the catch turns into
								// resetRegister. For example, "10" gives 10.0.
								double giftmoney = Double.parseDouble(jsonObject.optString("costCount"));

								login(giftmoney);

							} else {
								resetRegister();// 注册失败
							}
						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
							resetRegister();
						}
					}
				}, params);
	}

	//得到优惠券后进行登录；
	public void login(final double money) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sjh", PhoneNum);
		params.put("pwd", userpwd);
		// Sends the application's push_cid so the server can link this device to the account.
		params.put("push_cid", MyApplication.push_cid);
		HttpUtils_2.postRequest("https://api.example/index.php/Login/login", new Response.Listener<String>() {
			public void onResponse(String response) {
				String status = null;
				String token = null;
				try {

					JSONObject object = new JSONObject(response);
					status = object.getString("status");
					// If token is missing, status may already be set while token stays null, and
					// it is passed on that way.
					token = object.getString("token");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				mPro.dismiss();

				// On success the "islogin" preference is committed and Sqlite.deleteAllUser runs
				// before updateStatus and addUser, which run with the token and this user's
				// credentials.
				if ("1".equals(status)) {
					SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("islogin", true);
					editor.commit();
					Sqlite.deleteAllUser();
					Sqlite.updateStatus("1", token);
					Sqlite.addUser("", PhoneNum, userpwd);

					Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
					intent.putExtra("i", 0);
					// MainActivity gets "i" 0, "first" 1 and the coupon amount as a double under
					// "giftMoney".
					intent.putExtra("first", 1);// 首次登录；
					intent.putExtra("giftMoney", money);
					startActivity(intent);
					finish();

				} else {
					// On failure the progress dialog is already dismissed, but the inputs are
					// kept.
					Toast.makeText(RegisterActivity.this, "登录失败，请重新登录", Toast.LENGTH_LONG).show();
				}
			}
		}, params);
	}

	/**
	 * Dismisses mPro and empties every input and the tip. mPro is the last dialog created, either
	 * by getCodeInfo or by register.
	 */
	private void resetRegister() {
		mPro.dismiss();
		etCode.setText("");
		etPhone.setText("");
		etPwd.setText("");
		tvTip.setText("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Unlike RefundActivity, this activity finishes and still passes the key to super.
		return super.onKeyDown(keyCode, event);
	}
}
