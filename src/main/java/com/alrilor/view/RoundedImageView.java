/*
 * Image view drawn inside a circle: the clip path is rebuilt whenever the size changes and is
 * applied before the normal image drawing.
 */
package com.alrilor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 */
public class RoundedImageView extends ImageView {

	private Path clipPath = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipPath.reset();
		// A centred circle with half the shorter side as radius, e.g. 200 x 100 gives radius 50 at
		// (100, 50).
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}
}
