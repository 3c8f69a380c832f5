/*
 * Signs the user in with a phone number and password, or through Wechat authorization via
 * ShareSDK, then returns to the screen that opened it. The launching intent's "index" picks the
 * return target in initNotify, and the extras that onCreate reads for that index are passed back
 * there. Password login runs onClick, then initLogin, initLoginVerdict, getUsername and
 * initNotify(1), storing the login state, token and credentials locally along the way. Wechat
 * login runs authorize, then onComplete, which posts the platform profile to the server. ShareSDK
 * callbacks also post message codes that handleMessage turns into toasts.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.ProgressDialogView;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:  账号登陆
 */
public class LoginActivity extends Activity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	private EditText usernameText, userpwdText;

	// 0 默认MineFragment跳转 1购物车跳转 2技师商城跳转 3技师购物车跳转
	private int index, indent;
	/**
	 * Extras read only for index 3 and forwarded unchanged to SellerCommonActivity by initNotify;
	 * they stay null for other indexes.
	 */
	private String pid, sid, sname;
	/**
	 * Shown when a password login is sent and dismissed only in initLoginVerdict.
	 */
	private ProgressDialogView mPro;
	private Context mContext;
	private TextView WXlogin;// 微信登录
	
	private View linePhone1 ,linePWD1 ,linePhone2 ,linePWD2;
	private ImageView imgPhone ,ImgPwd;
	// 社会化登陆相关
	private static final int MSG_USERID_FOUND = 1;
	/**
	 * What-codes for handleMessage; MSG_LOGIN carries the platform name in obj for the
	 * sdk_logining string.
	 */
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	/** 服务经理ID; */
	private String xsid;
	
	private CheckBox pwdBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ShareSDK.initSDK(this);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		// A label of "1" only triggers a warning toast; the screen still loads.
		if (MyApplication.getInstance().getLabel().equals("1")) {
			Toast.makeText(this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		mContext = this;
		WXlogin = (TextView) this.findViewById(R.id.loginWX);
		WXlogin.setOnClickListener(this);
		imgPhone = (ImageView) findViewById(R.id.phone_img);
		ImgPwd = (ImageView) findViewById(R.id.pwd_img);
		mPro = new ProgressDialogView(this, "登录中...");
		linePhone1 = findViewById(R.id.line_phone);
		linePWD1 = findViewById(R.id.line_pwd);
		linePhone2 = findViewById(R.id.line_phone2);
		linePWD2 = findViewById(R.id.line_pwd2);
		Intent intent = getIntent();
		// index defaults to 0; values 1, 4 and 5 read nothing more here but still have targets in
		// initNotify.
		index = intent.getIntExtra("index", 0); // 0 我的页面。1購物車 2技師商城
		// 3技師购物？
		switch (index) {
		case 0:
			indent = intent.getIntExtra("indent", 0);
			break;
		case 2:
			xsid = intent.getStringExtra("id");
			break;
		case 3:
			pid = intent.getStringExtra("pid");
			sid = intent.getStringExtra("sid");
			sname = intent.getStringExtra("sname");
			break;

		default:
			break;
		}

		View btn = findViewById(R.id.activity_login_btn_notify);
		usernameText = (EditText) findViewById(R.id.activity_login_username);
		userpwdText = (EditText) findViewById(R.id.activity_login_userpwd);
		// Highlights the phone icon and both underline views in the theme color while the field
		// has text, and turns them gray again when it is emptied.
		usernameText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					imgPhone.setImageResource(R.drawable.phone_select);
					linePhone1.setBackgroundResource(R.color.appthem);
					linePhone2.setBackgroundResource(R.color.appthem);
				}else {
					imgPhone.setImageResource(R.drawable.phone_unselect);
					linePhone1.setBackgroundResource(R.color.gray);
					linePhone2.setBackgroundResource(R.color.gray);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Same highlighting for the password row.
		userpwdText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					ImgPwd.setImageResource(R.drawable.pwd_select);
					linePWD1.setBackgroundResource(R.color.appthem);
					linePWD2.setBackgroundResource(R.color.appthem);
				}
				else {
					ImgPwd.setImageResource(R.drawable.pwd_unselect);
					linePWD1.setBackgroundResource(R.color.gray);
					linePWD2.setBackgroundResource(R.color.gray);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		Button login = (Button) findViewById(R.id.activity_login_btn_login);
		TextView enroll = (TextView) findViewById(R.id.activity_login_enroll);
		TextView forget = (TextView) findViewById(R.id.activity_login_forget);

		btn.setOnClickListener(this);
		login.setOnClickListener(this);
		enroll.setOnClickListener(this);
		forget.setOnClickListener(this);

		// 是否有本地用户信息
		if (Sqlite.queryUser() != 0) {
			// Pre-fills both fields from the locally stored user when one exists and its name is
			// non-empty.
			String uname = Sqlite.queryUseruName();
			if (!uname.equals("")) {
				usernameText.setText(uname);
				userpwdText.setText(Sqlite.queryUserPwd());
			}
		}
		pwdBox = (CheckBox) findViewById(R.id.pwd_see);
		pwdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text; unchecked restores a masked text
				// field.
				if (isChecked) {
					userpwdText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else {
					userpwdText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_btn_notify://返回键
			initNotify(0);
			break;
		case R.id.activity_login_btn_login:
			String username = usernameText.getText().toString();
			String userpwd = userpwdText.getText().toString();
			// The empty check runs before the prefix is added, so an empty field never reaches the
			// server.
			if (username.equals("") || userpwd.equals("")) {
				Toast.makeText(this, "用户名或密码为空", Toast.LENGTH_LONG).show();
			} else {
				mPro.show();
				//如果是本地号码
				if (username.length()==8) {
					// An 8-character username is prefixed before sending, e.g. "12345678" becomes
					// "85212345678"; the field itself keeps the unprefixed text.
					username="852"+username;
				}
				initLogin(username, userpwd);
			}
			break;
		case R.id.activity_login_enroll://注册
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_login_forget:
			Intent intent1 = new Intent(this, ForgetActivity.class);
			startActivity(intent1);
			break;
		case R.id.loginWX:
			authorize(new Wechat(this));
			break;
		}
	}

	/** 授权 */
	private void authorize(Platform plat) {
		// The isValid result is ignored. The listener is registered and SSO is enabled before
		// showUser(null) starts authorization, which ends in onComplete, onCancel or onError.
		plat.isValid();
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	/** 登录 */
	private void login(String plat, String userId,
			HashMap<String, Object> userInfo) {
		// Posts MSG_LOGIN with the platform name so that handleMessage shows the logging-in toast
		// through UIHandler.
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Dismisses the progress dialog for every outcome. A null status, left when the reply fails to
	 * parse, falls into the last branch and is reported as a wrong password.
	 */
	private void initLoginVerdict(String status, String token) {
		mPro.dismiss();
		String username = this.usernameText.getText().toString();
		String userpwd = this.userpwdText.getText().toString();
		if ("1".equals(status)) {
			// Sets islogin in the userInfo preferences, then clears the stored users before saving
			// status "1" and the token; getUsername adds the user back afterwards.
			SharedPreferences preferences = getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("islogin", true);
			editor.commit();
			Sqlite.deleteAllUser();
			//吧登陆状态和token存入本地
			Sqlite.updateStatus("1",token);
			getUsername();
		} else if ("-1".equals(status)) {
			Toast.makeText(this, "该用户尚未注册", Toast.LENGTH_LONG).show();
		} else {
			// Clears only the password so the username can be reused.
			Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_LONG).show();
			userpwdText.setText("");
		}
	}

	/**
	 * @Description 获取用户信息 此时已登陆成功
	 */
	private void getUsername() {
		String url = "https://api.booking-service.example/index.php/Customer/settingInfo";
		HttpUtils_2.getRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// 解析账户name
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String code=jsonObject.getString("code");
					if (code.equals("1")) {//获取成功
						String ob = jsonObject.getString("obj");
						JSONObject jsonObject2 = new JSONObject(ob);
						String name = jsonObject2.getString("cname");

						// Stores the field text, so an 8-digit username is saved without the
						// prefix that was sent to the server.
						Sqlite.addUser(name,
								usernameText.getText().toString(),
								userpwdText.getText().toString());
						// Flag 1 tells SellerPurchaseActivity or SellerCommonActivity that login
						// succeeded; indexes 0, 1, 4 and 5 do not pass the flag.
						initNotify(1);// 跳转
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 登录，同时提交推送ID */
	private void initLogin(String username, String userpwd) {
		// Posts the phone number, the password and the application's push_cid; status and token
		// are read from the top level of the reply.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sjh", username);
		params.put("pwd", userpwd);
		params.put("push_cid", MyApplication.push_cid);
		HttpUtils_2.postRequest("https://api.booking-service.example/index.php/Login/login",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						String status = null, token = null;
						try {
							jsonObject = new JSONObject(response);
							status = jsonObject.getString("status");
							token = jsonObject.getString("token");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 登录状态判断
						initLoginVerdict(status, token);
					}
				}, params);

	}

	// 状态选择
	private void initNotify(int flag) {
		// Maps index to the return screen: 0 is MainActivity with i 3, login 0 and indent; 1 is
		// MainActivity with i 2; 2 is SellerPurchaseActivity with xsid; 3 is SellerCommonActivity
		// with pid, sid and sname; 4 and 5 are MainActivity with i 0 and i 3. Any other index
		// leaves this screen open.
		switch (index) {
		case 0:// 我的
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("i", 3);
			intent.putExtra("login", 0);
			intent.putExtra("indent", indent);
			startActivity(intent);
			this.finish();
			break;
		case 1:// 购物车
			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.putExtra("i", 2);
			startActivity(intent1);
			this.finish();
			break;
		case 2:// 技师商城
			Intent intent2 = new Intent(this, SellerPurchaseActivity.class);
			intent2.putExtra("id", xsid);
			intent2.putExtra("login", flag);
			startActivity(intent2);
			this.finish();
			break;
		case 3:// 技师商城购物车
			Intent intent3 = new Intent(this, SellerCommonActivity.class);
			intent3.putExtra("pid", pid);
			intent3.putExtra("sid", sid);
			intent3.putExtra("sname", sname);
			intent3.putExtra("login", flag);
			startActivity(intent3);
			this.finish();
			break;
		case 4:
			Intent intent4 = new Intent(this, MainActivity.class);
			intent4.putExtra("i", 0);
			startActivity(intent4);
			this.finish();
			break;
		case 5:
			Intent intent5 = new Intent(this, MainActivity.class);
			intent5.putExtra("i", 3);
			startActivity(intent5);
			this.finish();
			break;

		default:
			break;
		}

	}


	protected void onDestroy() {
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/** 返回键按来源页面跳转 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always routes through initNotify(0); super is not called and false is returned, so
		// navigation comes only from initNotify.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initNotify(0);
		}
		return false;
	}

	public void onCancel(Platform plat, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/** 在授权登陆中对Token进行判断 */
	public void onComplete(final Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action posts the completion toast and MSG_LOGIN; the server request
		// below is sent for any action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", platform.getDb().getUserName());
		params.put("openid", platform.getDb().getUserId());
		params.put("headimgurl", platform.getDb().getUserIcon());
		params.put("sex", platform.getDb().getUserGender());
		params.put("push_cid", MyApplication.push_cid);
		String url = "https://api.booking-service.example/index.php/wx/appLogin";
		HttpUtils_2.postRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject jsonObject;
				String token, msg;
				try {
					jsonObject = new JSONObject(response);
					String code=jsonObject.getString("code");
					if (code.equals("1")) {
						msg = jsonObject.getString("msg");
						String obj = jsonObject.getString("obj");
						JSONObject jsonObject2 = new JSONObject(obj);
						token = jsonObject2.getString("token");
						// The reply message chooses the case. "登录成功" saves the token and user,
						// then opens MainActivity with login 1 and finishes. "授权成功" stores the
						// user without a status or token and opens BandDingActivity with the
						// token, leaving this screen open. Other messages do nothing.
						if (msg.equals("登录成功")) {// 已注册
							Sqlite.deleteAllUser();
							//吧登陆状态和token存入本地
							Sqlite.updateStatus("1",token);
							// The stored name is the platform nickname, paired with whatever the
							// phone and password fields currently hold.
							Sqlite.addUser(platform.getDb().getUserName(), usernameText.getText().toString(), userpwdText.getText().toString());
							Intent intent5 = new Intent(LoginActivity.this, MainActivity.class);
							intent5.putExtra("i", 3);
							intent5.putExtra("login", 1);
							intent5.putExtra("indent", indent);
							startActivity(intent5);
							LoginActivity.this.finish();
						} else if (msg.equals("授权成功")) {// 未注册
							Sqlite.deleteAllUser();
							Sqlite.addUser(platform.getDb().getUserName(), usernameText.getText().toString(), userpwdText.getText().toString());
							// Parses obj again to read the same token as above.
							JSONObject jsonObject3 = new JSONObject(jsonObject.getString("obj"));
							String token2 = jsonObject3.getString("token");
							Intent intent6 = new Intent(LoginActivity.this, BandDingActivity.class);
							intent6.putExtra("token", token2);
							startActivity(intent6);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params);
	}

	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	/**
	 * Each handled code only shows a toast; returning false reports the message as not consumed.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, "用户信息已存在，正在跳转登录操作…",
					Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_LOGIN: {
			String text = getString(R.string.sdk_logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, "授权操作遇到错误", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, "授权成功，正在跳转登录操作…", Toast.LENGTH_SHORT).show();
		}
			break;
		}
		return false;
	}

}
