/*
 * Shows the worker and the chosen day and hour received from YuyueActivity, and the book button
 * posts the booking through HttpUtilsPost.yuyueJishi. initGetTime turns the "day" extra into a
 * labelled date for display and also stores the bare date in day_this, which the success screen
 * receives. A reply with code "1" opens YuyueSucceedActivity. Any other code shows a dialog whose
 * confirm reopens YuyueActivity with pagination "1".
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.listener.Time;
import com.alrilor.network.HttpUtilsPost;
import com.alrilor.view.BaseDialog;
import com.alrilor.view.TipDialog;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class YuyueConfirmActivity extends Activity implements View.OnClickListener {
	
	private String jid;
	private String gonghao;
	/**
	 * "0" for today and "1" for tomorrow, as sent by YuyueActivity.
	 */
	private String day_id;
	/**
	 * Bare date set by initGetTime; it stays null if day_id is neither "0" nor "1".
	 */
	private String day_this;
	private String time;
	private String coid;
	private TextView times;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyueconfirm);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		
		View btn_notify=findViewById(R.id.activity_yuyueconfirm_btn_notify);//返回按钮
		Button btn_yuyue=(Button) findViewById(R.id.activity_yuyueconfirm_btn_yuyue);
		Button btn_chongxinyuyue=(Button) findViewById(R.id.activity_yuyueconfirm_btn_chongxinyuyue);
		TextView jname=(TextView) findViewById(R.id.activity_yuyueconfirm_gonghao);
		times=(TextView) findViewById(R.id.activity_yuyueconfirm_time);
		
		btn_notify.setOnClickListener(this);
		btn_yuyue.setOnClickListener(this);
		btn_chongxinyuyue.setOnClickListener(this);
		
		//初始化YuyueActivity传来的信息
		Intent intent=getIntent();
		jid=intent.getStringExtra("id");
		gonghao=intent.getStringExtra("gonghao");
		day_id=intent.getStringExtra("day");
		time=intent.getStringExtra("time");
		coid=intent.getStringExtra("coid");
		
		jname.setText(gonghao+"号技师");
		// Display text is the labelled date, a space and the hour, e.g. the date followed by
		// "(今天)", then "14:00".
		String day_time=initGetTime(day_id)+" "+time;
		times.setText(day_time);
	}
	/**<获取时间-start>*/
	private String initGetTime(String day_id) {
		String day="";
		switch (day_id) {
		case "0":
			try {
				day_this=Time.getToday();
				day=Time.getToday()+"(今天)";
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case "1":
			try {
				day_this=Time.getTomorrow();
				day=Time.getTomorrow()+"(明天)";
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return day;
	}
	/**<获取时间-end>*/
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.activity_yuyueconfirm_btn_notify:{
				finish();
				break;
			}
			case R.id.activity_yuyueconfirm_btn_chongxinyuyue:{
				Intent intent=new Intent(YuyueConfirmActivity.this,YuyueActivity.class);
				intent.putExtra("id", jid);
				intent.putExtra("gonghao", gonghao);
				intent.putExtra("pagination", "1");
				intent.putExtra("coid", coid);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.activity_yuyueconfirm_btn_yuyue:{
				// Calls Time again when the button is pressed and keeps the first 10 characters of
				// the label as the date part of book_time.
				String dayTime=initGetTime(day_id).substring(0, 10);
				String book_time=dayTime+" "+time;
				HttpUtilsPost.yuyueJishi(jid, book_time,coid, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject=new JSONObject(response);
							String code=jsonObject.getString("code");
							if(!code.equals("1")){
								// On a failed booking, the dialog's confirm goes back to slot
								// picking with pagination "1", so the picker's header button just
								// finishes.
								TipDialog dialog=new TipDialog(YuyueConfirmActivity.this, "预约失败");
								dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {
									@Override
									public void onConfirm(Object object) {
										Intent intent=new Intent(YuyueConfirmActivity.this,YuyueActivity.class);
										intent.putExtra("id", jid);
										intent.putExtra("gonghao", gonghao);
										intent.putExtra("pagination", "1");
										intent.putExtra("coid", coid);
										startActivity(intent);
										finish();
									}
								});
								dialog.show();
							}else{//code==1
								// Status "1" selects the success layout in YuyueSucceedActivity.
								String status="1";
								Intent intent=new Intent(YuyueConfirmActivity.this,YuyueSucceedActivity.class);
								intent.putExtra("id", jid);
								intent.putExtra("gonghao", gonghao);
								intent.putExtra("day", day_this);
								intent.putExtra("time", time);
								intent.putExtra("status", status);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							// A reply that isn't valid JSON is only logged, and the screen stays
							// open.
							e.printStackTrace();
						}
					
					}
				});
				break;
			}
		}
	}
	/**<返回键-start>*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back only finishes, and super's handling is not called.
			finish();
		}
		return false;
	}
	/**<返回键-end>*/
}
