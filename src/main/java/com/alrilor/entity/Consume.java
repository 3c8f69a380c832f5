/*
 * Holds one entry read from JSON; fromJson copies six keys as strings, ignores a null object and
 * throws JSONException at the first missing key.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Consume {

	public String coid; //#消费券ID
	public String yipingjia;
	public String pname; //#项目
	public String sname; //#商家
	public String ppic; //#图片
	public String shishoujia; //#实付
	
	public void fromJson(JSONObject json) throws JSONException{
		if(json != null){
			coid = json.getString("coid");
			yipingjia = json.getString("yipingjia");
			pname = json.getString("pname");
			sname = json.getString("sname");
			ppic = json.getString("ppic");
			shishoujia = json.getString("shishoujia");
		}
	}
}
