/*
 * Holds one entry parsed from JSON: fromJson copies seven keys as strings, does nothing for a null
 * object and throws JSONException at the first missing key, keeping the fields already read.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotEvaluate {
	
	public String book_id;						//预约ID
	public String gonghao;						//工号
	public String sname;						//商家名称
	public String jmain_pic;					//头像
	public String book_time;					//预约到店时间
	public String pname;						//项目名称
	public String yipingjia;
	
	public void fromJson(JSONObject json) throws JSONException{
		if (json != null) {
			book_id = json.getString("book_id");
			gonghao = json.getString("gonghao");
			sname = json.getString("sname");
			book_time = json.getString("book_time");
			jmain_pic = json.getString("jmain_pic");
			yipingjia = json.getString("yipingjia");
			pname = json.getString("pname");
		}
	}

}
