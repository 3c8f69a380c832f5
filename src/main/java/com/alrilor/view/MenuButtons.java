/*
 * A MenuButton subtype with no behaviour of its own, usable under its own name in layouts.
 */
package com.alrilor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 筛选菜单的标题按钮
 */
public class MenuButtons extends MenuButton {

	public MenuButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
