/*
 * Quantity stepper whose count starts at 1 and changes through the plus and minus buttons or
 * through typing in the field. num holds the current count. Button clicks update num before
 * setting the text, so the text watcher sees no change and reports only typed values, while
 * onClick reports each button press itself.
 */
package com.alrilor.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrilor.activity.R;

public class AddAndSubView extends LinearLayout implements View.OnClickListener{

	private Button btn_sub;
	private Button btn_add;
	private TextView tishi;
	private EditText num_edit;
	private Callback mCallback;
	private int num;

	public AddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The view's own layout is added here, so the child views and num are ready only after
		// inflation finishes, and getNum before that returns 0.
		LayoutInflater.from(getContext()).inflate(R.layout.add_and_sub, this);
		tishi = (TextView) findViewById(R.id.add_sub_ts);
		num_edit = (EditText) findViewById(R.id.edit_number);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_sub = (Button) findViewById(R.id.btn_sub);

		num =1;
		// Set before the watcher is attached, so this initial text triggers no callback.
		num_edit.setText(Integer.toString(num));
		// 直接输入的数量也记为当前数量（空或非数字时保留上一个）
		num_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int typed;
				try {
					// Integer.valueOf accepts a sign, so typing "0" or "-3" is stored in num as
					// is; the minimum of 1 is kept only by the minus button.
					typed = Integer.valueOf(s.toString());
				} catch (NumberFormatException e) {
					return;
				}
				// 按钮设置的数量已由onClick通知，这里只通知手动输入的新数量
				if (typed != num) {
					num = typed;
					if (mCallback != null) {
						mCallback.click(num_edit);
					}
				}
			}
		});
		
		btn_add.setOnClickListener(this);
		btn_sub.setOnClickListener(this);
	}

	public int getNum() {
		return num;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sub:
			// Minus decrements only while num is above 1. For example, num 2 becomes 1, the text
			// becomes "1" and the button takes the stu_button color; pressing again at 1 leaves
			// num unchanged and shows the hint.
			int sub = num;
			if (sub > 1) {
				num = --sub;
				num_edit.setText(Integer.toString(sub));
			} else {
				tishi.setVisibility(VISIBLE);
			}
			if (sub == 1) {
				btn_sub.setTextColor(getResources().getColor(
						R.color.stu_button));
			}
			break;
		case R.id.btn_add:
			int add = num + 1;
			// Any increase restores the minus button's color and hides the limit hint.
			btn_sub.setTextColor(getResources().getColor(R.color.appthem));
			num = add;
			num_edit.setText(Integer.toString(add));
			tishi.setVisibility(GONE);
			break;
		}
		
		// Runs for both buttons and passes the pressed button. Because num already matches the new
		// text, the watcher skips its own callback and the listener hears each press once.
		mCallback.click(v);
	}
	
	public void setmCallback(Callback callback) {
		mCallback = callback;
	}
	
	public interface Callback {
		public void click(View v);
	}
}
