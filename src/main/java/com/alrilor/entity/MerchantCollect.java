/*
 * Serializable holder for one entry: fromJson copies seven keys as strings, including comments_num
 * and score, which Merchant reads as numbers. A null object leaves fields unset, and a missing key
 * throws JSONException.
 */
package com.alrilor.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantCollect implements Serializable{

	public String comments_num;						//评论数
	public String district;							//地区
	public String mainpic;							//主图
	public String score;							//综合评分
	public String sid;
	public String sname;						//商家名称
	public String street;							//街道
	
	public void fromJson(JSONObject json) throws JSONException{
		if (json != null) {
			comments_num = json.getString("comments_num");
			district = json.getString("district");
			mainpic = json.getString("mainpic");
			score = json.getString("score");
			sid = json.getString("sid");
			sname = json.getString("sname");
			street = json.getString("street");		
		}
	}
}
