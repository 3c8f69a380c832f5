/*
 * Shows a single notice layout whose back button finishes the activity, and shows a long toast
 * when MyApplication's label is "1".
 */
package com.alrilor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrilor.app.MyApplication;

public class ZuiXingNewS extends Activity {


	private LinearLayout activity_jishi_btn_notify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zuixing_gongao_item);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);

		// 网络断开时提示
		if (MyApplication.getInstance().getLabel().equals("1")) {
			Toast.makeText(this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		
		// The no-argument findViewById is this class's own method and must run before onClick,
		// which sets the listener on the view it finds.
		findViewById();
        onClick();
	}

	private void onClick() {
		activity_jishi_btn_notify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void findViewById() {
		// Calls the inherited findViewById(int); the cast assumes the layout's view is a
		// LinearLayout.
		activity_jishi_btn_notify = (LinearLayout) findViewById(R.id.activity_jishi_btn_notify);
	}

	/**<返回键-start>*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back keeps the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
	/**<返回键-end>*/

}
