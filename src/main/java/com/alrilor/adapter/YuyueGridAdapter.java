/*
 * Feeds a grid of time slots for booking: each cell shows one string from data, and getView styles
 * it as bookable, unavailable or selected. A cell is bookable only when its text is still in
 * workTime after initContrast has removed from workTime every time that vilitWorkTime finds among
 * booked on the chosen day. Bookable cells pass clicks to the YuyueCallback with their position.
 * The day flag and the selected position come from outside through setDay and setSeclection, and
 * apply on the next redraw of the grid.
 */
package com.alrilor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.alrilor.activity.YuyueActivity;
import com.alrilor.listener.Time;

import java.text.ParseException;
import java.util.List;

public class YuyueGridAdapter extends BaseAdapter {

	List<String>data;
	List<String>booked;
	List<String>workTime;	
	String day;
	private ViewHolder holder;
	YuyueActivity activity;
	private YuyueCallback callback;
	/**
	 * Position drawn with the selected style; -1 matches no position, so nothing is highlighted
	 * until setSeclection is called.
	 */
	private int clickTemp = -1;
	
	public interface YuyueCallback{
		void click(View v,int index);
	}
	
	public YuyueGridAdapter(List<String>data,List<String>booked,List<String>workTime,String day,YuyueActivity activity,YuyueCallback callback){
		this.data = data;
		this.booked=booked;
		this.day=day;
		this.workTime=workTime;
		this.activity=activity;
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	public void setDay(String day) {
		this.day = day;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yuyue_time_item, parent, false);
			holder.time = (TextView) convertView.findViewById(R.id.yuyue_time_item_text);
			convertView.setTag(holder);
		}
		// Reading the tag back covers both a new and a recycled view, and because cells are
		// reused, each branch below resets text color, background and enabled state.
		holder = (ViewHolder) convertView.getTag();
		holder.time.setText(data.get(position));
		if(!initContrast(position)){
			holder.time.setTextColor(Color.BLACK);
			holder.time.setEnabled(true);
			holder.time.setBackgroundResource(R.drawable.round_theme_stroke);
			holder.time.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					callback.click(v, position);
				}
			});
		}else{
			holder.time.setTextColor(Color.WHITE);
			holder.time.setBackgroundResource(R.drawable.round_theme_gray_all);
			holder.time.setEnabled(false);
		}
		// Applied after the availability style, so the selected color and background win, even on
		// a gray, disabled cell.
		if (clickTemp == position) {
			holder.time.setTextColor(Color.WHITE);
			holder.time.setBackgroundResource(R.drawable.round_theme_yellow_all);	
		}
		return convertView;
	}

	/**
	 * 去掉已被预约的时间后，判断该时间是否不可预约
	 */
	private boolean initContrast(int position){
		boolean istrue = true;
		// Removes matching entries from workTime in place, so the list the caller passed in
		// shrinks; i-- keeps the index on the element that slid into the removed slot.
		for(int i = 0; i < workTime.size(); i++){
			if(vilitWorkTime(workTime.get(i))){
				workTime.remove(i);
				i--;
			}
		}
		for(int l = 0; l < workTime.size(); l++){
			if(workTime.get(l).equals(data.get(position))){
				istrue = false;
				break;
			}
		}		
		return istrue;
	}
	
	private boolean vilitWorkTime(String time){
		boolean istrue=false;
		if(booked.size()>0){
			for(int i=0;i<booked.size();i++){
				// Entries are expected as yyyy-MM-dd HH:mm:ss: for such a 19-character entry this
				// takes characters 11 to 15, the HH:mm part, and the next line takes the first 10,
				// the date part. Shorter entries throw StringIndexOutOfBoundsException.
				String tostring=booked.get(i).substring(booked.get(i).length()-8, booked.get(i).length()-3);				
				String today=booked.get(i).substring(0, 10);
				// A day of "0" checks bookings against Time.getToday(), and any other value checks
				// against Time.getTomorrow(); a ParseException from either is printed and that
				// entry counts as no match.
				if(day.equals("0")){
					try {					
						if(Time.getToday().equals(today)){
							if(time.equals(tostring)){
								istrue=true;
								break;
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					try {					
						if(Time.getTomorrow().equals(today)){
							if(time.equals(tostring)){
								istrue=true;
								break;
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return istrue;
	}

	private class ViewHolder {
		TextView time;
	}
}
