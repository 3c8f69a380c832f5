/*
 * Holds one booking entry read from a JSON object: fromJson copies eight keys into string fields
 * and does nothing for a null object. A missing key makes getString throw JSONException, leaving
 * the fields read before it already set.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Cancel {
	
	public String book_id;
	public String gonghao;
	public String sname;
	public String jmain_pic;
	public String book_time;
	public String pname;
	public String jid;
	public String isfavorite;
	
	public void fromJson(JSONObject json) throws JSONException{
		if(json != null){
			book_id = json.getString("book_id");
			gonghao = json.getString("gonghao");
			sname = json.getString("sname");
			jmain_pic = json.getString("jmain_pic");
			book_time = json.getString("book_time");
			pname = json.getString("pname");
			jid = json.getString("jid");
			isfavorite=json.getString("isfavorite");
		}
	}
}
