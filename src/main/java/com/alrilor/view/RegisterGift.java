/*
 * Non-cancelable dialog that shows caller-supplied text in gift_money and reports taps on
 * gift_look to a listener. It has no close control of its own, so dismissing it is left to that
 * listener or to other code holding the dialog.
 */
package com.alrilor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alrilor.activity.R;

public class RegisterGift extends Dialog implements View.OnClickListener {

	private TextView btnLook;
	private TextView tvMoney;
	private String data;
	public OnLookListener onLookListener;
	
	public RegisterGift(Context context, String data) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gift);
		this.data = data;
		// With this set, the back key and touches outside the dialog no longer dismiss it.
		setCancelable(false);
		setupViews();
	}
	
	private void setupViews() {
		btnLook = (TextView) findViewById(R.id.gift_look);
		tvMoney = (TextView) findViewById(R.id.gift_money);
		// data is shown verbatim, so the caller must format any amount before passing it in.
		tvMoney.setText(data);
		btnLook.setOnClickListener(this);
	}

	public interface OnLookListener {
		public void onLook();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.gift_look:
			onLookListener.onLook();
			break;
		}
	}
	
	public void setOnLookListener(OnLookListener listener){
		onLookListener = listener;
	}
}
