/*
 * Holds one list row parsed from JSON by fromJson, which ignores a null object and throws
 * JSONException on a missing key.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class JishiList {

	public String jid;							//技师ID
	public String gonghao;						//工号
	public String jmain_pic;					//头像
	public String comments_num;					//评论总数
	public String shanchang;					//标签
	
	public void fromJson(JSONObject json) throws JSONException{
		if(json!=null){
			jid=json.getString("jid");		
			gonghao = json.getString("gonghao");
			jmain_pic = json.getString("jmain_pic");	
			comments_num = json.getString("comments_num");			
			// shanchang is filled from the jintro key, not from a key of its own name.
			shanchang = json.getString("jintro");
		}
	}
}
