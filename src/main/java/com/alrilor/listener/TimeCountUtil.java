/*
 * A countdown that disables the given button and shows the whole seconds left on each tick, then
 * re-enables the button and restores its earlier text.
 */
package com.alrilor.listener;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：倒计时期间按钮不可点击并显示剩余秒数，结束后恢复
 */
public class TimeCountUtil extends CountDownTimer {

	private Button btn;
	private CharSequence text;

	public TimeCountUtil(Context context, long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
		// The text the button has at construction is what onFinish puts back.
		text = btn.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		btn.setEnabled(true);
		btn.setText(text);
	}
}
