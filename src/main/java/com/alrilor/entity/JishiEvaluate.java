/*
 * Holds one review record parsed from JSON: fromJson copies fourteen keys, all as strings, so
 * numeric values such as score arrive as text and must be parsed where numbers are needed. A null
 * object leaves every field unset, and the first missing key throws JSONException with the
 * preceding fields already assigned.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class JishiEvaluate {

	public String book_id; //# 预约ID
	public String gonghao; //　#技师号
	public String comment_id; //# 评论ID
	public String jishi_reply; //#　技师回复
	public String comment_photo; //# 评论图片
	public String jmain_pic; //# 主图(用户提交评论时上传的)
	public String jname;		//技师名字
	public String pname;//# 价格项目名称
	public String content;//# 评论内容
	public String sname;//# 商家名
	public String status;//# 评论状态
	public String time;//# 评论时间
	public String score;//#　评论分数
	public String jid;//#　技师ID
	
	public void fromJson(JSONObject json) throws JSONException{
		if(json != null){
			book_id = json.getString("book_id");
			gonghao = json.getString("gonghao");
			comment_id = json.getString("comment_id");
			jishi_reply = json.getString("jishi_reply");
			comment_photo = json.getString("comment_photo");
			jmain_pic = json.getString("jmain_pic");
			jname = json.getString("jname");
			pname = json.getString("pname");			
			content = json.getString("content");			
			sname = json.getString("sname");
			status = json.getString("status");
			time = json.getString("time");
			score = json.getString("score");
			jid = json.getString("jid");
		}
	}
}
