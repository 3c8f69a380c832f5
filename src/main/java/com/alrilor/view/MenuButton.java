/*
 * Horizontal, centred row inflated from menu_button that holds a label and an arrow image.
 * setChecked switches the label between the theme colour and dark grey and turns the arrow half a
 * turn.
 */
package com.alrilor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrilor.activity.R;

/**
 * 下拉菜单的标题按钮：文字加箭头，展开时箭头朝上
 */
public class MenuButton extends LinearLayout {

	private TextView textView;
	private ImageView arrow;

	public MenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.menu_button, this);
		textView = (TextView) findViewById(R.id.menu_button_text);
		arrow = (ImageView) findViewById(R.id.menu_button_arrow);
	}

	public void setChecked(boolean checked) {
		textView.setTextColor(checked ? getResources().getColor(R.color.appthem) : Color.parseColor("#333333"));
		// 180 degrees turns the arrow over and 0 puts it back, so the look reflects only the
		// latest call.
		arrow.setRotation(checked ? 180 : 0);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public String getText() {
		return textView.getText().toString();
	}
}
