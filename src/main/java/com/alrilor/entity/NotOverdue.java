/*
 * Holds one booking entry parsed from JSON: fromJson copies six keys as strings, skips a null
 * object and throws JSONException on a missing key after the earlier fields are set.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotOverdue {

	public String book_id;								//预约ID
	public String gonghao;								//工号
	public String pname;								//项目名
	public String sname;								//商家名称
	public String jmain_pic;							//图片
	public String book_time;							//预约到店时间
	
	public void fromJson(JSONObject json) throws JSONException{
		if (json != null) {
			this.book_id = json.getString("book_id");				
			this.gonghao = json.getString("gonghao");			
			this.sname = json.getString("sname");			
			this.jmain_pic = json.getString("jmain_pic");				
			this.book_time = json.getString("book_time");			
			this.pname = json.getString("pname");
		}
	}
}
