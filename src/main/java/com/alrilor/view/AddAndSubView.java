package com.alrilor.view;

import android.content.Context;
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
		LayoutInflater.from(getContext()).inflate(R.layout.add_and_sub, this);
		tishi = (TextView) findViewById(R.id.add_sub_ts);
		num_edit = (EditText) findViewById(R.id.edit_number);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_sub = (Button) findViewById(R.id.btn_sub);

		num =1;
		num_edit.setText(Integer.toString(num));
		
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
			int sub = Integer.valueOf(num_edit.getText().toString());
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
			int add = Integer.valueOf(num_edit.getText().toString()) + 1;
			btn_sub.setTextColor(getResources().getColor(R.color.appthem));
			num = add;
			num_edit.setText(Integer.toString(add));
			tishi.setVisibility(GONE);
			break;
		}
		
		mCallback.click(v);
	}
	
	public void setmCallback(Callback callback) {
		mCallback = callback;
	}
	
	public interface Callback {
		public void click(View v);
	}
}
