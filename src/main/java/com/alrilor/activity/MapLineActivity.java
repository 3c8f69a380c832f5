/*
 * Lists the step instructions of a route planned in MapActivity, under a summary line of mode,
 * minutes and meters. onCreate reads the extras, fills the summary and icon by type, then inflates
 * one numbered row per step into layoutLine.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrilor.app.MyApplication;

import java.util.ArrayList;

public class MapLineActivity extends Activity {
	private LinearLayout btn_notify;
	private LayoutInflater inflater;
	private LinearLayout layoutLine;
	private int time,distence,type;
	private ArrayList<String> lineInfo;
	private TextView tvNum, tvLineInfo,tvInfo;
	private ImageView img_way;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_line);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		inflater = getLayoutInflater();
		Intent intent = getIntent();
		// Each int extra falls back to 0 when the caller did not supply it.
		time = intent.getIntExtra("time", 0);
		distence = intent.getIntExtra("distence", 0);
		type = intent.getIntExtra("type", 0);
		lineInfo = intent.getStringArrayListExtra("lineInfo");
		layoutLine = (LinearLayout) findViewById(R.id.line_info);
		btn_notify = (LinearLayout) findViewById(R.id.activity_map_btn_notify);
		btn_notify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvInfo = (TextView) findViewById(R.id.tvinfo);
		img_way = (ImageView) findViewById(R.id.way_img);
		// Codes match MapActivity: 1 driving, 2 transit, 3 walking. Any other value leaves the
		// summary text and icon as laid out.
		switch(type){
		case 1:
			// time / 60 floors to whole minutes, so 150 shows 2 and distence prints unchanged as
			// meters.
			tvInfo.setText("驾车 " + time / 60 + "分钟 /" + distence + "米");
			img_way.setImageResource(R.drawable.car_press);
			break;
		case 2:
			tvInfo.setText("公汽" + time / 60 + "分钟 /" + distence + "米");
			img_way.setImageResource(R.drawable.bus_press);
			break;
		case 3:
			tvInfo.setText("步行 " + time / 60 + "分钟 /" + distence + "米");
			img_way.setImageResource(R.drawable.walk_press);
			break;
		}
		
		initLineInfo(inflater);
	}

	private void initLineInfo(LayoutInflater inflater) {
		// i runs from 1 to size so rows are numbered from 1 while the list is read at i-1; three
		// steps give rows 1, 2 and 3.
		for (int i = 1; i < lineInfo.size() + 1; i++) {
			// The row is inflated without a parent and then attached to layoutLine by addView.
			View view = inflater.inflate(R.layout.map_line_item, null);
			tvNum = (TextView) view.findViewById(R.id.num);
			tvLineInfo = (TextView) view.findViewById(R.id.info);
			tvNum.setText(i+"");
			tvLineInfo.setText(lineInfo.get(i-1));
			layoutLine.addView(view);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, then super still handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
