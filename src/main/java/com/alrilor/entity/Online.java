/*
 * Holds one shop entry parsed from JSON, plus its distance from a given point and a flag for
 * whether its jishi_count is positive. Parsing follows the same steps as Merchant.fromJson, except
 * that score is read with getInt and widened to float, and jishi_count is read and turned into
 * isZero.
 */
package com.alrilor.entity;

import com.alrilor.listener.Count;

import org.json.JSONException;
import org.json.JSONObject;

public class Online {
	
	public String sid;
	public String sname;
	public String mainpic;
	public double longitude;
	public double latitude;
	public String district;
	public String street;
	public int comments_num;//评论数
	public float score;
	public String searchStr;
	public double jl;//距离
	public int jishi_count;//可预约技师数
	public int isZero;//0：技师号数量为0，1：不为0
	
	/**
	 * 赋值json字段
	 * @param json
	 * @param longitude
	 * @param latitude
	 * @param searchStr
	 * @throws JSONException
	 */
	public void fromJson(JSONObject json,double longitude,double latitude,String searchStr) throws JSONException{
		if(json != null){
			sid = json.getString("sid");
			sname = json.getString("sname");
			mainpic = json.getString("mainpic");
			this.longitude = json.getDouble("longitude");
			this.latitude = json.getDouble("latitude");
			district = json.getString("district");
			street = json.getString("street");
			comments_num = json.getInt("comments_num");
			score = json.getInt("score");
			this.jishi_count = json.getInt("jishi_count");
			// Needs this.longitude and this.latitude assigned above, since the parameters of the
			// same names hold the caller's point, not the shop's.
			jl = Double.parseDouble(initDouble(longitude, latitude));
			this.searchStr=searchStr;
			
			// isZero is 1 for any positive count, e.g. 3, and 0 for zero or a negative count.
			if (json.getInt("jishi_count") > 0) {
				isZero = 1;
			} else {
				isZero = 0;
			}
		}
	}
	
	/**
     * 初始化距离
     * @param longitude
     * @param latitude
     */
    private String initDouble(double longitude,double latitude){
    	 return Count.getDistance(longitude, latitude, this.longitude, this.latitude);
    }
}
