/*
 * Second step of password recovery. It receives from ForgetActivity the username (as typed) and
 * the token from the code check. The user types the new password twice; only when both fields
 * match is HttpUtils_2.getForgetAlter called with the password and token. On status "1" all
 * locally stored users are replaced by one row holding this username and password, and the screen
 * closes. Any other status shows the server's message and clears both fields. Both back paths
 * start a new ForgetActivity, so the user restarts from phone entry.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.network.HttpUtils_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码重新设置
 *
 */
public class ForgetAlterActivity extends Activity implements View.OnClickListener {
    private EditText newuserpwdText;
    private EditText userpwdText;
    /**
     * Written by the response listener. Since these are activity fields, a response that fails to
     * parse keeps the previous request's values.
     */
    private String msg;
    private String status;
    /**
     * The number as typed in ForgetActivity; an 8-character entry has no 852 prefix here.
     */
    private String username;
    /**
     * Issued by the code check in ForgetActivity and sent back with the new password.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter);
        MyApplication.initSystemBar(this);//修改状态栏
        MyApplication.getInstance().addActivity(this);
        username = getIntent().getStringExtra("username");
        token = getIntent().getStringExtra("token");
        View btn = findViewById(R.id.activity_alter_btn_notify);
        newuserpwdText = (EditText) findViewById(R.id.activity_alter_newuserpwd);
        userpwdText = (EditText) findViewById(R.id.activity_alter_userpwd);
        Button btn_putin = (Button) findViewById(R.id.activity_alter_btn_putin);
        btn.setOnClickListener(this);
        btn_putin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_alter_btn_notify:
                Intent intent = new Intent(this, ForgetActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.activity_alter_btn_putin:
                initPutIn();
                break;
            default:
                break;
        }
    }

    private void initTest(String status, String msg) {
        // Read again when the response arrives, so the stored password is whatever the field holds
        // at that moment.
        String userpwd = userpwdText.getText().toString();
        if ("1".equals(status)) {
            // Deleting first leaves the local table with exactly one user, this one, after the
            // reset.
            Sqlite.deleteAllUser();
            Sqlite.addUser(null,username,userpwd);
            finish();
        } else if ("-1".equals(status)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            newuserpwdText.setText("");
            userpwdText.setText("");
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            newuserpwdText.setText("");
            userpwdText.setText("");
        }
    }

    private void initPutIn() {
        String newuserpwd = newuserpwdText.getText().toString();
        String userpwd = userpwdText.getText().toString();
        // Only equality is checked; two empty fields are equal and are sent.
        if (!newuserpwd.equals(userpwd)) {
            Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_LONG).show();
            newuserpwdText.setText("");
            userpwdText.setText("");
            return;
        }

        // userpwd equals newuserpwd at this point, so either value could be sent.
        HttpUtils_2.getForgetAlter(userpwd, token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            status = object.getString("status");
                            msg = object.getString("mesg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        initTest(status, msg);
                    }

                });

    }

    //点击物理键盘返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Opens a fresh ForgetActivity instead of returning to an earlier one, since
            // ForgetActivity finished itself on success.
            Intent intent = new Intent(this, ForgetActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

}
