/*
 * Lets the user pick a one-hour slot for today or tomorrow with one worker, given by the "id"
 * extra, and passes the choice to YuyueConfirmActivity. onCreate builds the views and requests the
 * worker's timetable and booked times. Each successful response rebuilds the data and workTime
 * lists through initAddTime, and the radio group repeats the request for the other day. The three
 * lists are filled in place and never reassigned, so the objects handed to YuyueGridAdapter in
 * initView are the ones refreshed before each notifyDataSetChanged. The adapter reports taps
 * through click, which stores the chosen slot in time for the book button.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.adapter.YuyueGridAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.listener.Time;
import com.alrilor.network.HttpUtils_2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuyueActivity extends Activity implements View.OnClickListener,YuyueGridAdapter.YuyueCallback {
	
	/**
	 * Today and tomorrow choices; the radio listener compares their ids with the checked id.
	 */
	private RadioButton radio1;
	private RadioButton radio2;
	/**<GridView接口使用-start>*/
	private YuyueGridAdapter gridAdapter;
	/**<GridView接口使用-end>*/
	private String jid;
	private String coid;
	private String gonghao;
	/**
	 * Only "0" and "1" are acted on: with "0" the header button opens JishiActivity, and with "1"
	 * it just finishes.
	 */
	private String pagination;//判断上一界面跳转过来的
	
	/**<GridView数据-start>*/
	private List<String> data;//GridView展示数据
	private List<String> booked;//已预约数据
	/**
	 * Filled by initAddTime with the slots inside working hours, starting two hours past the
	 * current hour when the day is today.
	 */
	private List<String> workTime;//当前状态-可申请时间
	/**<GridView数据-end>*/
	
	private String day="0";//哪一天
	/**
	 * "0" means no slot has been chosen yet, and the book button ignores presses while it holds
	 * that value.
	 */
	private String time="0";//几点
	String currentTime;//当前时间
	private View view;//提示框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyue);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		
		// Created before initView because the adapter is built with these lists.
		data=new ArrayList<String>();
		booked=new ArrayList<String>();
		workTime=new ArrayList<String>();
		
		//获取jid
		Intent intent=getIntent();
		jid=intent.getStringExtra("id");
		coid=intent.getStringExtra("coid");
		gonghao=intent.getStringExtra("gonghao");
		pagination=intent.getStringExtra("pagination");
		
		// initView must run first, because the response handler uses gridAdapter.
		initView();
		initJson(0);
	}
	
	/**<HTTP请求-start>*/
	private void initJson(final int type) {
		// Empties booked in place, so bookings from an earlier request for the other day don't
		// remain.
		booked.removeAll(booked);
		HttpUtils_2.getRequest("https://booking.example/index.php/Order/getJishiBooking?jid="+jid,
				new Response.Listener<String>(){
					private String startTime;
					private String endTime;
					

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject=new JSONObject(response);
							String code=jsonObject.getString("code");
							// Any code other than "1" leaves the lists and the grid as they were.
							if(!code.equals("1")){
								return;
							}
							JSONObject object=jsonObject.optJSONObject("obj");
							JSONArray time=object.getJSONArray("timetable");
							// Index 0 of timetable is taken as the shift start and index 1 as its
							// end; any further entries are ignored.
							for(int i = 0; i < time.length(); i ++){
								switch (i) {
								case 0:
									startTime=time.getString(i);
									break;
								case 1:
									endTime=time.getString(i);
									break;
								}
							}
							// The text "null" marks a response with no bookings; otherwise each
							// entry's book_time is added.
							if(!object.getString("bookedtime").equals("null")){//判断是否有预约时间
								JSONArray array=object.getJSONArray("bookedtime");
								for (int i = 0; i < array.length(); i++) {
									JSONObject json=array.optJSONObject(i);
									booked.add(json.getString("book_time"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// Reached only after a successful parse, because a JSONException returns
						// before the slots are rebuilt.
						initAddTime(startTime,endTime,type);
					}
		});
	}
	/**<HTTP请求-end>*/

	private void initView() {
		
		View btn_notify=findViewById(R.id.activity_yuyue_btn_notify);
		TextView title=(TextView) findViewById(R.id.activity_yuyue_headtitle);
		Button btn_yuyue=(Button) findViewById(R.id.activity_yuyue_btn_yuyue);
		view=findViewById(R.id.activity_yuyue_tishi);
		ImageView iv=(ImageView) findViewById(R.id.activity_yuyue_btn_close);
		
		title.setText(gonghao+"号技师");
		btn_notify.setOnClickListener(this);
		btn_yuyue.setOnClickListener(this);
		iv.setOnClickListener(this);
		
		/**<GridView实现-start>*/
		GridView gridView=(GridView) findViewById(R.id.activity_yuyue_gridView);
		// data, booked and workTime are handed over once here; later changes reach the grid
		// through notifyDataSetChanged.
		gridAdapter=new YuyueGridAdapter(data, booked, workTime, day, this, this);
		gridView.setAdapter(gridAdapter);//调用Adapter
		/**<GridView实现-end>*/
		/**<RadioGroup实现-start>*/
		RadioGroup rgs=(RadioGroup) findViewById(R.id.activity_yuyue_radioBtn_group);
		radio1=(RadioButton) findViewById(R.id.activity_yuyue_rb1);
		radio2=(RadioButton) findViewById(R.id.activity_yuyue_rb2);
		// Switching day requests the timetable again, passes the new day to the adapter and clears
		// the chosen slot, so a slot picked for one day can't be booked for the other.
		rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int position) {
				if(radio1.getId()==position){
					day="0";
					initJson(0);
				}
				if(radio2.getId()==position){
					day="1";
					initJson(1);
				}
				gridAdapter.setDay(day);
				time="0";
			}
		});
		/**<RadioGroup实现-end>*/

	}
	
	/**<时间段生成-start>*/
	private void initAddTime(String startTime, String endTime,int type) {//参数type：0今天，1明天
		data.clear();
		workTime.clear();
		if(type==0){
			// Clears the highlighted cell before the lists change.
			gridAdapter.setSeclection(-1);
			gridAdapter.notifyDataSetChanged();
			try {
				currentTime = Time.getCurrent();
				// Truncates the current time to the hour, e.g. "14:37" becomes "14:00".
				currentTime=currentTime.substring(0, 2)+":00";
				// Once past the shift start hour, the grid shows the start through "23:00", and
				// bookable slots begin at the current hour plus "2:00".
				if(Integer.parseInt(currentTime.substring(0, 2))>Integer.parseInt(startTime.substring(0, 2))){
					String slot=null;
					slot=startTime;
					while(!slot.equals("23:00")){
						data.add(slot);
						slot= Time.getTimeAdd(slot, "1:00");
					}
					data.add("23:00");
					// An end hour below the start hour is a shift running past midnight, so
					// today's bookable slots run to "23:00".
					if(Integer.parseInt(endTime.substring(0, 2))<Integer.parseInt(startTime.substring(0, 2))){
						String addtime=Time.getTimeAdd(currentTime, "2:00");
						// Adds nothing when two hours ahead already reaches hour 23, e.g. at
						// 21:xx.
						if(Integer.parseInt(addtime.substring(0, 2))<23){
							while(!addtime.equals("23:00")){
								workTime.add(addtime);
								addtime=Time.getTimeAdd(addtime, "1:00");
							}
							workTime.add("23:00");
						}
					}else{
						// Same-day shift: slots from two hours ahead through endTime, only while
						// that is before the end hour; e.g. start 10:00, end 22:00 at 14:xx gives
						// 16:00 through 22:00.
						String addtime=Time.getTimeAdd(currentTime, "2:00");
						if(Integer.parseInt(addtime.substring(0, 2))<Integer.parseInt(endTime.substring(0, 2))){
							while(!addtime.equals(endTime)){
								workTime.add(addtime);
								addtime=Time.getTimeAdd(addtime, "1:00");
							}
							workTime.add(endTime);
						}
					}
				}else{
					// Not yet past the shift start hour, so the grid starts at the current hour.
					String slot=null;
					slot=currentTime;
					while(!slot.equals("23:00")){
						data.add(slot);
						slot= Time.getTimeAdd(slot, "1:00");
					}
					data.add("23:00");
					
					String addtime=Time.getTimeAdd(currentTime, "2:00");
					// Bookable slots never begin before the shift start; e.g. at 07:xx with start
					// 10:00, 09:00 is raised to 10:00.
					if(Integer.parseInt(addtime.substring(0, 2))<Integer.parseInt(startTime.substring(0, 2))){
						addtime=startTime;
					}
					if(Integer.parseInt(endTime.substring(0, 2))<Integer.parseInt(startTime.substring(0, 2))){
						if(Integer.parseInt(addtime.substring(0, 2))<23){
							while(!addtime.equals("23:00")){
								workTime.add(addtime);
								addtime=Time.getTimeAdd(addtime, "1:00");
							}
							workTime.add("23:00");
						}
					}else{
						if(Integer.parseInt(addtime.substring(0, 2))<Integer.parseInt(endTime.substring(0, 2))){
							while(!addtime.equals(endTime)){
								workTime.add(addtime);
								addtime=Time.getTimeAdd(addtime, "1:00");
							}
							workTime.add(endTime);
						}
					}
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			gridAdapter.notifyDataSetChanged();//更新
		}else{
			gridAdapter.setSeclection(-1);
			gridAdapter.notifyDataSetChanged();
			// Tomorrow shows all 24 hours, from "00:00" to "23:00".
			String tommoryTime="00:00";
			try {
				currentTime = Time.getCurrent();
				while(!tommoryTime.equals("23:00")){
					data.add(tommoryTime);
					tommoryTime =Time.getTimeAdd(tommoryTime, "1:00");
				}
				data.add("23:00");
				// Overnight shift: tomorrow's bookable slots are the early hours up to endTime,
				// plus startTime through "23:00"; when the current hour is 23 the first one is
				// "01:00" instead of "00:00".
				if(Integer.parseInt(endTime.substring(0, 2))<Integer.parseInt(startTime.substring(0, 2))){
					String slot = null;
					if(Integer.parseInt(currentTime.substring(0, 2))<23){
						slot="00:00";
					}else if(Integer.parseInt(currentTime.substring(0, 2))==23){
						slot="01:00";
					}
					while(!slot.equals(endTime)){
						workTime.add(slot);
						slot= Time.getTimeAdd(slot, "1:00");
					}
					workTime.add(endTime);
					slot=startTime;
					while(!slot.equals("23:00")){
						workTime.add(slot);
						slot= Time.getTimeAdd(slot, "1:00");
					}
					// slot equals "23:00" here, the same last value the other branches add.
					workTime.add(slot);
				}else{
					// Same-day shift: every hour from startTime to endTime, both included.
					String slot=null;
					slot=startTime;
					while(!slot.equals(endTime)){
						workTime.add(slot);
						slot=Time.getTimeAdd(slot, "1:00");
					}
					workTime.add(endTime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			gridAdapter.notifyDataSetChanged();
		}
	}
	/**<时间段生成-end>*/
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.activity_yuyue_btn_notify:
				// Coming from "0", the header button opens the worker page with pre "0"; coming
				// from "1", it only closes this screen.
				if(pagination.equals("0")){
					Intent intent=new Intent(YuyueActivity.this,JishiActivity.class);
					intent.putExtra("id", jid);
					intent.putExtra("gonghao", gonghao);
					intent.putExtra("pre", "0");
					startActivity(intent);
					finish();
				}
				if(pagination.equals("1")){
					finish();
				}
				break;
			case R.id.activity_yuyue_btn_close:
				view.setVisibility(View.GONE);
				break;
			case R.id.activity_yuyue_btn_yuyue:
				// Ignored until a grid tap sets time; the confirm screen gets the day, the slot
				// and coid.
				if(!(time.equals("0"))){
					Intent i=new Intent(YuyueActivity.this,YuyueConfirmActivity.class);
					i.putExtra("id", jid);
					i.putExtra("gonghao", gonghao);
					i.putExtra("day", day);
					i.putExtra("coid", coid);
					i.putExtra("time", time);
					startActivity(i);
				}
				break;
		}
	}
	/**<GridView点击-start>*/
	@Override
	public void click(View v, int position) {
		// position indexes data, the full list shown, not workTime.
		time=data.get(position);
		gridAdapter.setSeclection(position);
		gridAdapter.notifyDataSetChanged();
	}
	/**<GridView点击-end>*/
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**<返回键-start>*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen only when pagination is "0" or "1", and super's back handling is
		// not called.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(pagination.equals("0")){
				finish();
			}
			if(pagination.equals("1")){
				finish();
			}
		}
		return false;
	}
	/**<返回键-end>*/
}
