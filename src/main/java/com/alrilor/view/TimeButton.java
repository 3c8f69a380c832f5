/*
 * Button that, on each click, first passes the click to the listener set through
 * setOnClickListener, then disables itself and counts down over lenght milliseconds, showing whole
 * seconds plus textAfter. When the countdown ends it is enabled again and shows textBefore. The
 * chained setters set the texts and duration, and onDestroy cancels a running countdown.
 */
package com.alrilor.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 点击后开始倒计时的按钮，倒计时期间不可点击
 */
public class TimeButton extends Button implements View.OnClickListener {

	/**
	 * Countdown length in milliseconds, 60 seconds by default.
	 */
	private long lenght = 60 * 1000;
	private String textAfter = "";
	private String textBefore = "";
	private OnClickListener mOnClickListener;
	private CountDownTimer timer;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The button is its own platform listener and outside listeners are stored instead, so
		// every click starts the countdown.
		super.setOnClickListener(this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	@Override
	public void onClick(View v) {
		if (mOnClickListener != null) {
			mOnClickListener.onClick(v);
		}
		setEnabled(false);
		// The full count is shown at once, e.g. 60000 ms shows 60 before the first tick.
		setText(lenght / 1000 + "秒后" + textAfter);
		timer = new CountDownTimer(lenght, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Division truncates, so a tick at 59999 ms shows 59.
				setText(millisUntilFinished / 1000 + "秒后" + textAfter);
			}

			@Override
			public void onFinish() {
				setEnabled(true);
				setText(textBefore);
			}
		}.start();
	}

	public TimeButton setTextAfter(String text) {
		textAfter = text;
		return this;
	}

	public TimeButton setTextBefore(String text) {
		textBefore = text;
		setText(text);
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	public void onDestroy() {
		if (timer != null) {
			// Cancelling stops further ticks and the finish step from changing the button.
			timer.cancel();
		}
	}
}
