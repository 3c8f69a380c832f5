/*
 * Shows a static about screen with the app name from resources and a version label from
 * Common.getVerName. The back button only finishes the activity. Like the other screens here, it
 * first applies the system bar styling and registers itself with MyApplication.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrilor.app.MyApplication;
import com.alrilor.tool.Common;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);

		View btn = findViewById(R.id.activity_about_us_btn_notify);
		TextView name = (TextView) findViewById(R.id.activity_about_us_name);
		TextView version = (TextView) findViewById(R.id.activity_about_us_version);
		name.setText(getString(R.string.app_name));
		version.setText("版本号：" + Common.getVerName(this));
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
