/*
 * Serializable holder for one entry's six string fields, filled by fromJson from a JSON object. A
 * null object leaves the fields untouched, and a missing key throws JSONException after the
 * earlier keys are already set.
 */
package com.alrilor.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JiShiCollect implements Serializable{
	
	public String comments_num;						//评论数量
	public String gonghao;							//技师工号
	public String jid;								//技师ID
	public String jmain_pic;						//图片
	public String jname;							//姓名
	public String score;							//评分
	
	public void fromJson(JSONObject json) throws JSONException{
		if (json != null) {
			comments_num = json.getString("comments_num");
			gonghao = json.getString("gonghao");
			jid = json.getString("jid");
			jmain_pic = json.getString("jmain_pic");
			jname = json.getString("jname");
			score = json.getString("score");
		}
	}
}
