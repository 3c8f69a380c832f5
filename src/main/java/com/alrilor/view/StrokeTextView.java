/*
 * Text view that draws its text twice, first as an outline in strokeColor using the view's own
 * paint and then as normal filled text on top.
 */
package com.alrilor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带描边的文字
 */
public class StrokeTextView extends TextView {

	/**
	 * White unless set through the two-argument constructor; the XML constructor keeps white.
	 */
	private int strokeColor = Color.WHITE;

	public StrokeTextView(Context context, int strokeColor) {
		super(context);
		this.strokeColor = strokeColor;
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is 2 dp wide, e.g. 6 px at density 3.
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setColor(strokeColor);
		canvas.save();
		// Shifting by the paddings places the outline exactly where super.onDraw draws the text.
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
		// Reset to FILL because super.onDraw draws with this same paint object.
		paint.setStyle(Paint.Style.FILL);
		super.onDraw(canvas);
	}
}
