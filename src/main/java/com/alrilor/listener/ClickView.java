/*
 * A custom View that acts as a press-feedback button: it shrinks to 90% while pressed and grows
 * back on release. Two 200 ms linear scale animators are built once at construction and swapped on
 * each touch. The listener fires on ACTION_UP, and every touch event is consumed.
 */
package com.alrilor.listener;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ClickView extends View {
	
	/**
	 * Created on the constructing thread, so the animation swaps run on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	private int mHeight;
	private int mWidth;
	/**
	 * The view's position in its parent, captured with the padded size whenever the size changes,
	 * for the bounds test in innerView.
	 */
	private float mX;
	private float mY;
	private Animator anim1;
	private Animator anim2;
	private ClickListener listener;

	public ClickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		mX = getX();
		mY = getY();
	}
	

	// 初始化动画
	private void init() {
		// anim1 scales both axes from 1.0 to 0.9 (press); anim2 reverses from 0.9 to 1.0
		// (release).
		PropertyValuesHolder scaleXHolder1 = PropertyValuesHolder.ofFloat(
				"scaleX", 1.0F, 0.9F);
		PropertyValuesHolder scaleYHolder1 = PropertyValuesHolder.ofFloat(
				"scaleY", 1.0F, 0.9F);
		anim1 = ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolder1,
				scaleYHolder1);
		anim1.setDuration(200);
		anim1.setInterpolator(new LinearInterpolator());

		PropertyValuesHolder scaleXHolder2 = PropertyValuesHolder.ofFloat(
				"scaleX", 0.9F, 1.0F);
		PropertyValuesHolder scaleYHolder2 = PropertyValuesHolder.ofFloat(
				"scaleY", 0.9F, 1.0F);
		anim2 = ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolder2,
				scaleYHolder2);
		anim2.setDuration(200);
		anim2.setInterpolator(new LinearInterpolator());
	}

	public void setClickListener(ClickListener clickListener) {
		listener = clickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Ending the other animator first jumps it to its final scale, so a quick down
					// and up never leaves the two running against each other.
					anim2.end();
					anim1.start();
				}
			});
			break;
		case MotionEvent.ACTION_UP:
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					anim1.end();
					anim2.start();
				}
			});
			// Called on any ACTION_UP, even if the finger was lifted outside the view.
			if (listener != null) {
				listener.onClick();
			}
			break;
		}
		// Returning true for every event keeps this view as the gesture's target, so it receives
		// the ACTION_UP.
		return true;
	}
	
	protected boolean innerView(float x, float y) {
		// The point must be in parent coordinates, because the bounds start at the view's X and Y
		// position.
		if (x >= mX && x <= (mX+mWidth) && y >= mY && y <= (mY+mHeight)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

	public interface ClickListener {
		void onClick();
	}
}
