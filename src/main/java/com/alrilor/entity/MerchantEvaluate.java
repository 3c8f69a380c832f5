/*
 * Holds one review record parsed from JSON; fromJson copies eleven keys as strings, so score and
 * time stay in text form. A null object leaves every field unset, and a missing key stops parsing
 * with JSONException after the earlier fields are assigned.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantEvaluate {

	public String comment_id; //# 评论ID
	public String comment_photo; //# 评论图片
	public String content; //#　评论内容
	public String mainpic; //# 主图(用户提交评论时上传的)
	public String pname; //# 价格项目名称
	public String score; //#　评论分数
	public String seller_reply; //# 商家回复
	public String sid; //#　商家ID
	public String sname; //# 商家名称
	public String status; //# 评论状态
	public String time; //# 评论时间
	
	public void fromJson(JSONObject json) throws JSONException{
		if(json != null){
			comment_id = json.getString("comment_id");
			comment_photo = json.getString("comment_photo");
			content = json.getString("content");
			mainpic = json.getString("mainpic");
			pname = json.getString("pname");
			score = json.getString("score");
			seller_reply = json.getString("seller_reply");
			sid = json.getString("sid");
			sname = json.getString("sname");
			status = json.getString("status");
			time = json.getString("time");
		}
	}
}
