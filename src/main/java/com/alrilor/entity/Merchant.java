/*
 * Holds one shop entry parsed from JSON together with its distance from a given point. fromJson
 * reads the shop's fields, then passes the caller's longitude and latitude with the shop's
 * coordinates to Count.getDistance and parses the returned text into jl; searchStr is stored as
 * given.
 */
package com.alrilor.entity;

import com.alrilor.listener.Count;

import org.json.JSONException;
import org.json.JSONObject;

public class Merchant {
	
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
			score = (float) json.getDouble("score");
			
			// The parameters shadow the fields: longitude and latitude here are the caller's
			// point, while initDouble reads this.longitude and this.latitude, so the shop
			// coordinates must be assigned above first. A result that is not numeric text throws
			// NumberFormatException.
			jl = Double.parseDouble(initDouble(longitude, latitude));
			this.searchStr=searchStr;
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
