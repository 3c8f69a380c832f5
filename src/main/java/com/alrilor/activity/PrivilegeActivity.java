/*
 * Club membership page with two actions. The flash sale entry opens FlashSaleActivity with
 * h_position 2 and closes this screen. The back button and the back key both return to
 * MainActivity on tab index 0.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilor.app.MyApplication;

/**
 * 俱乐部会员
 */
public class PrivilegeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		if (MyApplication.getInstance().getLabel().equals("1")) {
			Toast.makeText(this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
		}

		View btn = findViewById(R.id.activity_privilege_btn_notify);
		TextView title = (TextView) findViewById(R.id.activity_privilege_title);
		View flashSale = findViewById(R.id.activity_privilege_flash_sale);
		title.setText("俱乐部会员");
		btn.setOnClickListener(this);
		flashSale.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_privilege_btn_notify:
			toMain();
			break;
		case R.id.activity_privilege_flash_sale:
			Intent intent = new Intent(this, FlashSaleActivity.class);
			intent.putExtra("h_position", 2);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/** 返回首页 */
	private void toMain() {
		// Starting MainActivity with "i" 0 and then finishing removes this screen from the stack
		// instead of keeping it under the home page.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("i", 0);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leads to the home tab rather than to the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toMain();
		}
		return false;
	}
}
