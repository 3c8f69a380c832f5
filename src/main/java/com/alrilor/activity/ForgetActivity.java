/*
 * First step of password recovery. The verify button sends the entered phone number to the
 * phoneFound endpoint (initVerify, then initVerifyHint). The submit button sends the number and
 * the typed code to checkFoundCode (initPutIn, then initLoginVerify). On status "1" the second
 * call opens ForgetAlterActivity, passing the username and the returned token. Both requests add
 * "852" in front of an 8-character number, so the server sees the same phone at both steps. The
 * TimeButton runs a 60-second countdown and is released in onDestroy before the activity is torn
 * down.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.TimeButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 *
 */
public class ForgetActivity extends Activity implements View.OnClickListener {
    private EditText usernameText;
    private EditText authcodeText;
    private TimeButton gain_btn;
    /**
     * Starts at 1, and onClick resets it to 1 on both of its paths, so each tap with a non-empty
     * number calls initVerify.
     */
    private int BTN_VERIFY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        MyApplication.initSystemBar(this);//修改状态栏
        MyApplication.getInstance().addActivity(this);

        View btn = findViewById(R.id.activity_forget_btn_notify);
        usernameText = (EditText) findViewById(R.id.activity_forget_username);
        gain_btn = (TimeButton) findViewById(R.id.activity_forget_btn_verify);
        authcodeText = (EditText) findViewById(R.id.activity_forget_authcode);
        Button btn_putin = (Button) findViewById(R.id.activity_forget_btn_putin);
        //倒计时60s
        gain_btn.setTextAfter("重新发送").setTextBefore("获取验证码").setLenght(60 * 1000);
        btn.setOnClickListener(this);
        gain_btn.setOnClickListener(this);
        btn_putin.setOnClickListener(this);

    }

    public void textChange() {
        // 内置ChangeListener值改变时调用的函数
        usernameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        authcodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_forget_btn_notify:
                finish();
                break;
            case R.id.activity_forget_btn_verify:
                // Only an empty field is rejected; any non-empty text, whatever its length, goes
                // on to the request.
                if (usernameText.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入正确的电话号码！", Toast.LENGTH_LONG).show();
                    usernameText.setText("");
                    break;
                }
                if (BTN_VERIFY == 0) {
                    BTN_VERIFY = 1;
                    return;
                } else {
                    initVerify();
                    BTN_VERIFY = 1;
                }

                break;
            case R.id.activity_forget_btn_putin:
                initPutIn();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the code without any local check, so an empty code goes to the server unchanged.
     */
    private void initPutIn() {
        // 加载数据到json，判断验证码是否正确
        String username = usernameText.getText().toString();
        String authcode = authcodeText.getText().toString();
        // 与获取验证码时一样补852区号
        if (username.length() == 8) {
            // For example, an input of 12345678 becomes 85212345678, while a 10-character entry is
            // sent unchanged.
            username = "852"+username;
        }
        String url = "https://api.service.example/index.php/Login/checkFoundCode?phone_num="+username+"&code="+authcode;
        HttpUtils_2.getRequest(url, new Response.Listener<String>() {
            // Listener fields: if parsing throws partway, the values read before the failure are
            // kept and the rest stay null. For example, a missing "token" still passes status and
            // msg to initLoginVerify.
            private String status;
            private String msg;
            private String token;


            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    status = object.getString("status");
                    msg = object.getString("mesg");
                    token = object.getString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so null values reach initLoginVerify; a null
                // status matches neither "1" nor "-1".
                initLoginVerify(status, msg , token);
            }

        });
    }

    /**
     * 登录验证验证码
     *
     * @param status
     * @param msg
     * @param token
     */
    private void initLoginVerify(String status, String msg, String token) {
        // Re-read from the field, so ForgetAlterActivity gets the number as typed, without the 852
        // prefix.
        String username = usernameText.getText().toString();
        if ("1".equals(status)) {
            Intent intent = new Intent(this, ForgetAlterActivity.class);
            intent.putExtra("username", username);
            intent.putExtra("token", token);
            startActivity(intent);
            finish();
        } else if ("-1".equals(status)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 用户名是否找回验证
     *
     * @param status
     * @param msg
     */
    private void initVerifyHint(String status, String msg) {
        // Only "-1" closes the screen; any other status, including success, shows the server's
        // message and stays.
        if ("-1".equals(status)) {
            Toast.makeText(this, "该用户尚未注册",
                    Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    private void initVerify() {
        // 加载数据到json，判断用户名是否在表中
        String username = usernameText.getText().toString();
        // 8位号码补852区号
        if (username.length() == 8) {
            username = "852"+username;
        }
        // Uses the prefixed number, so this check and checkFoundCode query the same phone.
        String url = "https://api.service.example/index.php/Signup/phoneFound?phoneNum="+username;
        HttpUtils_2.getRequest(url, new Response.Listener<String>() {
            private String status;
            private String msg;

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    status = object.getString("status");
                    msg = object.getString("mesg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                initVerifyHint(status, msg);
            }

        });

    }

    @Override
    protected void onDestroy() {
        // Stops the TimeButton before super.onDestroy releases the activity.
        gain_btn.onDestroy();
        super.onDestroy();
    }

    //点击物理键盘返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back just closes the screen, like the on-screen back control.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

}
