/*
 * Runs a phone-number sign-up dialog in two stages: requesting an SMS code, then submitting phone,
 * code and password. A successful sign-up is then recorded locally, a registration coupon is
 * requested, and the new account is logged in before MainActivity opens. Each stage is a POST
 * through HttpUtils_2, and its listener starts the next step: getCodeInfo leads to
 * initEnrollVerdict, and checkData leads to register, initLoginVerify, registerSuccess and login.
 * These callbacks share the PhoneNum, code and userpwd fields and the mPro progress dialog. An
 * 8-digit number is sent with a "852" prefix, while an 11-digit number is sent as typed.
 */
package com.alrilor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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

public class RegisterDialogActivity extends AutoLayoutActivity implements View.OnClickListener{
	
	private Button getCode,register;
	private EditText etPhone,etCode,etPwd;
	private TextView tvTip;
	/**
	 * Last phone number read from the input. getCodeInfo may replace it with the prefixed form,
	 * while checkData resets it to the raw text, so its form depends on which of them ran last.
	 */
	String PhoneNum="";
	private CheckBox lookPwd;
	private ImageView imClose;
	/**
	 * Progress dialog for the request in flight. It is replaced by each getCodeInfo or register
	 * call, so every dismiss acts on the newest one.
	 */
	private ProgressDialogView mPro;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_dialog);
		initView();
	}
	private void initView() {
		tvTip = (TextView)findViewById(R.id.phoneTip);
		getCode = (Button)findViewById(R.id.getCode);
		etPhone = (EditText)findViewById(R.id.phoneNum);
		etCode = (EditText)findViewById(R.id.code);
		etPwd = (EditText)findViewById(R.id.pwd);
		register = (Button)findViewById(R.id.register);
		lookPwd = (CheckBox)findViewById(R.id.look_pwd);
		imClose = (ImageView) findViewById(R.id.close);
		register.setOnClickListener(this);
		getCode.setOnClickListener(this);
		imClose.setOnClickListener(this);
		IsPwdSee();
		
	}
	//监听是否可以看见密码
	private void IsPwdSee(){
		lookPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// When checked, the password is shown as plain text. When unchecked, the text
					// class and password variation are combined again to mask it.
					etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.getCode://获取验证码
			getCodeInfo();				
			break;
		case R.id.register://注册,存入数据库
			//检测输入的手机号，密码是否输入正确
			if (checkData()) {
				register();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Checks the number in order: an empty field only sets a tip, and a length other than 8 or 11
	 * also clears the field. For example, "12345678" becomes "85212345678" before it is posted.
	 */
	private void getCodeInfo() {
		PhoneNum = etPhone.getText().toString();
		if (PhoneNum.equals("")) {
			tvTip.setText("请输入手机号码");
		}else if (PhoneNum.length() != 8 && PhoneNum.length() != 11) {
			tvTip.setText("您输入的手机号不合法,请重新输入!");
			etPhone.setText("");
		}else {				
			if (PhoneNum.length() == 8) {
				PhoneNum = "852"+PhoneNum;
			}
			mPro = new ProgressDialogView(this, "正在获取验证码...");
			mPro.show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneNum", PhoneNum);
				HttpUtils_2.postRequest("https://api.example/index.php/Signup/phoneRegister", new Response.Listener<String>() {
					// If parsing fails, both values stay null, and initEnrollVerdict then takes
					// its final generic-error branch.
					private String status,msg;
					@Override
					public void onResponse(String response) {							
						try {
							JSONObject object = new JSONObject(response);
							status = object.getString("status");
							msg = object.getString("mesg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The dialog is dismissed after parsing whether or not it succeeded, so it
						// never stays up after a response arrives.
						mPro.dismiss();
						initEnrollVerdict(status,msg);
					}
				},params);
		}
		
	}
	private void initEnrollVerdict(String status, String msg) {
		// Status "1" means the code was sent, and "0" means one was already sent; both start a
		// countdown built with a 60000 ms span, a 1000 ms step and the getCode button. Status "-1"
		// offers to go to LoginActivity, and any other value, including null, shows a generic
		// toast.
		if ("1".equals(status)) {	//发送成功
			tvTip.setText("验证码已发送到"+PhoneNum);
			TimeCountUtil timeCountUtil = new TimeCountUtil(RegisterDialogActivity.this, 60000L, 1000L, getCode);
			timeCountUtil.start();
		}else if ("-1".equals(status)) {
			TipDialog dialog = new TipDialog(this, "该手机号已经被注册,是否前往登录页面？");
			dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {
				@Override
				public void onConfirm(Object object) {
					Intent intent = new Intent(RegisterDialogActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
			dialog.show();
		}else if ("0".equals(status)) {
			TimeCountUtil timeCountUtil = new TimeCountUtil(RegisterDialogActivity.this, 60000L, 1000L, getCode);
			timeCountUtil.start();
			Toast.makeText(RegisterDialogActivity.this, "短信已经发送，请勿重复提交!", Toast.LENGTH_LONG).show();
		}
		else{
			Toast.makeText(RegisterDialogActivity.this, "数据保存错误！", Toast.LENGTH_LONG).show();
		}
	}
	String code,userpwd;
	/**
	 * 1，判断手机号格式是否正确
	 * 2，检测验证码和密码是否正确
	 * 3，不正确则提醒用户
	 */
	private boolean checkData() {
		// The phone length is checked first, then StringUtils.isPassRight, then the empty-field
		// checks. Because isPassRight runs before them, an empty password reaches the "empty"
		// branch only if isPassRight accepts it.
		boolean flag = false;
		code = etCode.getText().toString();
		userpwd = etPwd.getText().toString();
		PhoneNum = etPhone.getText().toString();
		if (!TextUtils.isEmpty(PhoneNum) && (PhoneNum.length() == 8 || PhoneNum.length() == 11) ) {
			if (!StringUtils.isPassRight(userpwd)) {
				Toast.makeText(RegisterDialogActivity.this, "您输入的密码不合法，请重新输入！", Toast.LENGTH_LONG).show();
				etPwd.setText("");
				etCode.setText("");
			}else if(code.equals("") || userpwd.equals("")){
				Toast.makeText(RegisterDialogActivity.this, "验证码或密码为空", Toast.LENGTH_SHORT).show();	
				etPwd.setText("");
			}else{
				flag = true;
			}
		}else{
			Toast.makeText(RegisterDialogActivity.this, "您输入的手机号不合法，请重新输入！", Toast.LENGTH_SHORT).show();
			etPhone.setText("");
		}
		return flag;
	}
	private void register() {
		// This dialog is not dismissed in this listener; login or resetRegister dismisses it later
		// in the chain.
		mPro = new ProgressDialogView(this, "正在注册...");
		mPro.show();
		Map<String, String> params = new HashMap<String, String>();
		// Only the request value gets the prefix, because PhoneNum itself stays as typed here
		// after checkData.
		params.put("phone_num", PhoneNum.length() == 8 ? "852" + PhoneNum : PhoneNum);// 与获取验证码时的号码一致
		params.put("code", code);
		params.put("password", userpwd);
		HttpUtils_2.postRequest("https://api.example/index.php/Login/regByPhone", new Response.Listener<String>() {
			private String status,msg;
			@Override
			public void onResponse(String response) {	
				try {
					JSONObject object = new JSONObject(response);
					status = object.getString("status");
					msg = object.getString("mesg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A parse failure leaves status null, which initLoginVerify handles like any other
				// non-"1" status.
				initLoginVerify(status,msg,PhoneNum,userpwd);
			}
		}, params);
	}
	
	/**
	 * 验证注册结果
	 * @param status 状态码 
	 * @param msg 提示信息
	 */
	private void initLoginVerify(String status, String msg,String phoneNum, String phonePwd) {
		// Only "1" continues to registerSuccess; every other status shows the server's message and
		// clears the form.
		if("1".equals(status)){
			registerSuccess();
		}else if ("-1".equals(status)) {
			Toast.makeText(RegisterDialogActivity.this, msg, Toast.LENGTH_LONG).show();
			resetRegister();
		} else{
			Toast.makeText(RegisterDialogActivity.this, msg, Toast.LENGTH_LONG).show();
			resetRegister();
		} 
	}
	
	//注册成功
	private void registerSuccess(){
		// Stores the user and then requests the coupon. A response code other than "1", or any
		// JSON or number error, resets the form, and that reset is what dismisses the progress
		// dialog.
		Sqlite.addUser(null,PhoneNum, userpwd);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone_num", PhoneNum);
		HttpUtils_2.postRequest("https://api.example/index.php/Activity/registerCoupon", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String code = object.getString("code");
					if (!code.equals("1")) {
						resetRegister();
						return;
					}
					// obj is read with optString and parsed again, which works whether the server
					// sends it as a nested object or as a JSON-encoded string. costCount "10.5",
					// for example, becomes 10.5.
					JSONObject object2 = new JSONObject(object.optString("obj"));
					double giftmoney = Double.parseDouble(object2.optString("costCount"));
					login(giftmoney);
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
					resetRegister();
				}
			}
		}, params);
	}
	
	/**
	 * 注册成功立即登录
	 */
	public void login(final double money) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sjh", PhoneNum);
		params.put("pwd", userpwd);
		params.put("push_cid", MyApplication.push_cid);
		HttpUtils_2.postRequest("https://api.example/index.php/Login/login", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				String status = null;
				String token = null;
				try {
					JSONObject object = new JSONObject(response);
					status = object.getString("status");
					token = object.getString("token");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				mPro.dismiss();
				if ("1".equals(status)) {	
					// The userInfo preference file holds the islogin flag; commit writes it
					// synchronously before MainActivity starts.
					SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("islogin", true);
					editor.commit();
					// deleteAllUser runs before addUser, so the row written in registerSuccess is
					// not kept alongside this one.
					Sqlite.deleteAllUser();
					Sqlite.updateStatus("1", token);
					Sqlite.addUser("",PhoneNum, userpwd);
					Intent intent = new Intent(RegisterDialogActivity.this, MainActivity.class);
					// MainActivity receives tab index 0, the first flag set to 1, and the coupon
					// amount as a double.
					intent.putExtra("i", 0);
					intent.putExtra("first", 1);
					intent.putExtra("giftMoney", money);
					startActivity(intent);
					finish();
				}else{
					// On failure only a toast is shown; the form is not cleared, so the user can
					// retry.
					Toast.makeText(RegisterDialogActivity.this, "登录失败，请重新登录", Toast.LENGTH_LONG).show();
				}
			}
		}, params);
	}
	private void resetRegister() {
		// Assumes mPro is set, which holds on every path that calls this, since register creates
		// it first.
		mPro.dismiss();
		etCode.setText("");
		etPhone.setText("");
		etPwd.setText("");
		tvTip.setText("");
	}
/**
 * back物理键返回	
 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish runs here, and super still handles the key as well.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
