/*
 * Shows a menu of three entries, user feedback, merchant entry and about us, each opening its own
 * activity. A tap plays the tran animation on that entry's icon and posts the activity start 500
 * ms later on a new Handler, so the animation runs before the next screen appears. Tapping the
 * sliding_menu layout or pressing the back key closes the menu.
 */
package com.alrilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrilor.app.MyApplication;

public class MoreActivity extends FragmentActivity implements View.OnClickListener {
	// 控件们
	private View imUser, imMerchant, imAbout;// 用户反馈、商家入驻、关于我们
	private ImageView imgUser, imgMerchant, imgAbout;
	private LinearLayout laySliding;
	// 动画
	private Animation mAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_fragment);
		MyApplication.initSystemBar(MoreActivity.this);
		findById();
		onClick();
	}

	private void onClick() {
	}

	private void findById() {
		// 控件
		laySliding = (LinearLayout) findViewById(R.id.sliding_menu);
		imUser = findViewById(R.id.userFeedback);
		imMerchant = findViewById(R.id.merchant);
		imAbout = findViewById(R.id.aboutUs);
		imgUser = (ImageView) findViewById(R.id.imgUser);
		imgMerchant = (ImageView) findViewById(R.id.imgMerchant);
		imgAbout = (ImageView) findViewById(R.id.imgAbout);
		imUser.setOnClickListener(this);
		imMerchant.setOnClickListener(this);
		imAbout.setOnClickListener(this);
		laySliding.setOnClickListener(this);
		// One Animation instance is shared by all three icons.
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.tran);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sliding_menu:
			// finish runs at once here, with no 500 ms delay.
			imgAbout.startAnimation(mAnimation);
			finish();
			break;
		case R.id.userFeedback:
			imgUser.startAnimation(mAnimation);
			// new Handler() binds to the main thread's looper, since onClick runs there.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(MoreActivity.this,
							UserFeedbackActivity.class);
					startActivity(intent);
				}
			}, 500);
			break;
		case R.id.merchant:
			imgMerchant.startAnimation(mAnimation);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(MoreActivity.this,
							MerchantEnterActivity.class);
					startActivity(intent);
				}
			}, 500);
			break;
		case R.id.aboutUs:
			imgAbout.startAnimation(mAnimation);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(MoreActivity.this,
							AboutUsActivity.class);
					startActivity(intent);
				}
			}, 500);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_BACK is a static constant read through the event instance.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
		}
		// Returns false for every key, back included, so none is reported as handled.
		return false;
	}
}
