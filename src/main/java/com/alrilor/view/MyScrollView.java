/*
 * ScrollView subclass that declares a callback type taking a vertical scroll offset.
 */
package com.alrilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}
}
