/*
 * Shows the outcome of a booking: with status "1" it shows the success image, the worker and the
 * time, and otherwise a failure image and message. Each button finishes this screen after opening
 * the reservation list, slot picking again, or the worker page. The back key opens the reservation
 * list too.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilor.app.MyApplication;

public class YuyueSucceedActivity extends Activity implements View.OnClickListener {
	
	private String jid;
	private String gonghao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyuesucceed);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		
		View btn_notify=findViewById(R.id.activity_yuyuesucceed_btn_notify);
		Button check_yuyue=(Button) findViewById(R.id.activity_yuyuesucceed_btn_check);
		Button chongxin_yuyue=(Button) findViewById(R.id.activity_yuyuesucceed_btn_chongxinyuyue);
		Button shangjia=(Button) findViewById(R.id.activity_yuyuesucceed_btn_shangjia);
		TextView title=(TextView) findViewById(R.id.activity_yuyuesucceed_headtitle);
		TextView jname=(TextView) findViewById(R.id.activity_yuyuesucceed_gonghao);
		TextView times=(TextView) findViewById(R.id.activity_yuyuesucceed_time);
		
		btn_notify.setOnClickListener(this);
		check_yuyue.setOnClickListener(this);
		chongxin_yuyue.setOnClickListener(this);
		shangjia.setOnClickListener(this);
		
		View texts=findViewById(R.id.activity_yuyuesucceed_texts);
		View btn1=findViewById(R.id.activity_yuyuesucceed_btn1);
		View btn2=findViewById(R.id.activity_yuyuesucceed_btn2);
		ImageView iv=(ImageView) findViewById(R.id.activity_yuyuesucceed_image);
		TextView text=(TextView) findViewById(R.id.activity_yuyuesucceed_text);
		
		//预约成功界面 - 初始化界面基础信息
		Intent intent=getIntent();
		jid=intent.getStringExtra("id");
		gonghao=intent.getStringExtra("gonghao");
		String day=intent.getStringExtra("day");
		String time=intent.getStringExtra("time");
		// Only "1" counts as success; any other value takes the failure layout.
		String status=intent.getStringExtra("status");
		if(status.equals("1")){//预约成功
			title.setText("预约成功");
			iv.setBackgroundResource(R.drawable.image_succeed);
			text.setText("您的预约已成功");
			
			jname.setText(gonghao+"号技师");//初始化处理数据
			times.setText(day+" "+time);
			
			// Success hides the header button and the btn2 group, leaving btn1 visible.
			btn_notify.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
		}else{//预约失败
			title.setText("预约失败");
			iv.setBackgroundResource(R.drawable.image_unsuccessful);
			text.setText("预约失败");
			
			// Failure hides the worker and time texts and the btn1 group.
			texts.setVisibility(View.GONE);
			btn1.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// The header button and the check button share this case: both open the reservation
			// list with h_position 1.
			case R.id.activity_yuyuesucceed_btn_notify:
			case R.id.activity_yuyuesucceed_btn_check:{
				Intent intent=new Intent(YuyueSucceedActivity.this,ReservationActivity.class);
				intent.putExtra("h_position", 1);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.activity_yuyuesucceed_btn_chongxinyuyue:{
				// Sends only id and gonghao, with no coid or pagination extra.
				Intent intent=new Intent(YuyueSucceedActivity.this,YuyueActivity.class);
				intent.putExtra("id", jid);
				intent.putExtra("gonghao", gonghao);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.activity_yuyuesucceed_btn_shangjia:{
				Intent intent=new Intent(YuyueSucceedActivity.this,JishiActivity.class);
				intent.putExtra("id", jid);
				intent.putExtra("gonghao", gonghao);
				startActivity(intent);
				finish();
				break;
			}
		}
	}
	
	/**<返回键-start>*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back leads to the same reservation list as the check button, not to the previous
			// screen.
			Intent intent=new Intent(YuyueSucceedActivity.this,ReservationActivity.class);
			intent.putExtra("h_position", 1);
			startActivity(intent);
			finish();
		}
		return false;
	}
	/**<返回键-end>*/
}
