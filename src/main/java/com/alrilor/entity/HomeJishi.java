/*
 * Holds three string fields, jid, gonghao and jmain_pic, read by fromJsonSector from a JSON
 * object; a null object leaves them unset.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeJishi {

	public String jid;
	public String gonghao;
	public String jmain_pic;					// 图片
	
	public void fromJsonSector(JSONObject json) throws JSONException{
		if (json != null) {
			jid=json.getString("jid");
			gonghao = json.getString("gonghao");		
			jmain_pic = json.getString("jmain_pic");
		}
	}
}
