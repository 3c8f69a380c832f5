/*
 * Holds one message's content, ID and time read from JSON by fromJson; a null object leaves them
 * unset, and a missing key throws JSONException.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDataInfo {
	
	public String content; //# 消息内容
	public String message_id; //# 消息ID
	public String time; //# 消息时间
	
	public void fromJson(JSONObject json) throws JSONException{
		if(json != null){
			content = json.getString("content");
			message_id = json.getString("message_id");
			time = json.getString("time");
		}
	}
}
