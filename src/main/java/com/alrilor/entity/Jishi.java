/*
 * Holds a profile parsed from JSON at one of two depths: fromJsonSector reads six basic string
 * fields, while fromJsonEntire reads the full record, including the scores in the nested pingfen
 * object and the photo list. The photos list is created empty in the constructor and photosJson
 * appends to it, so parsing twice into one object keeps the earlier URLs. isFavorite is also
 * reachable through a getter and setter.
 */
package com.alrilor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jishi {

	public String sid;
	public String jname;                       	//姓名
	public String gonghao;                     	//工号
	public String jmain_pic;                   	//头像
	public String height;                      	//身高
	public String weight;                      	//体重
	public String jbirthday;                   	//生日
	public String jintro;                      	//简介
	public String zonghe;                      	//综合评分
	public String jishu;                       	//技术
	public String taidu;                       	//态度
	public String score;                       	//评分
	public String comments_num;                	//评论总数
	public List<String>photos;                 	//照片url
	public int photos_num;                     	//照片总数
	public String sname;                       	//商家名称
	public String type;							//商家类型
	public String favorite_count;				//被收藏次数
	public String isFavorite;

	public Jishi() {
		this.photos = new ArrayList<String>();
	}
	
	public void fromJsonSector(JSONObject json) throws JSONException{
		if (json != null) {
			sid = json.getString("sid");
			jname = json.getString("jname");
			gonghao = json.getString("gonghao");
			jmain_pic = json.getString("jmain_pic");
			sname=json.getString("sname");
			type=json.getString("type");
		}
	}
	
	/**
	 * 获取相应的Json字段
	 * @param json
	 * @throws JSONException
	 */
	public void fromJsonEntire(JSONObject json) throws JSONException{
		if (json != null) {
			jname = json.getString("jname");
			gonghao = json.getString("gonghao");
			jmain_pic = json.getString("jmain_pic");
			height = json.getString("height");
			weight = json.getString("weight");
			jbirthday = json.getString("jbirthday");
			jintro = json.getString("jintro");
			isFavorite=json.getString("isFavorite");
			sid = json.getString("sid");
			sname = json.getString("sname");
			type=json.getString("type");
			// optJSONObject returns null when pingfen is missing or is not an object, so these
			// lines expect it to be present with the zonghe, jishu, taidu, score and comments_num
			// keys.
			zonghe = json.optJSONObject("pingfen").getString("zonghe");
			jishu = json.optJSONObject("pingfen").getString("jishu");
			taidu = json.optJSONObject("pingfen").getString("taidu");
			score = json.optJSONObject("pingfen").getString("score");
			// Android's getString turns a JSON null into the text "null", which is what this
			// checks: a count of 12 becomes "12人评论", and null becomes "0人评论".
			if (!json.optJSONObject("pingfen").getString("comments_num").equals("null")) {
				comments_num = json.optJSONObject("pingfen").getString("comments_num")+"人评论";
			} else {
				comments_num = "0人评论";
			}
			
			// A JSON null photos value leaves photos empty and photos_num at 0; any other value
			// must be an array, or getJSONArray throws JSONException.
			if (!json.getString("photos").equals("null")) {
				photosJson(json.getJSONArray("photos"));
			} else {
				photos_num = 0;
			}		
			favorite_count = json.getString("favorite_count");
		}
	}
	
	/**
	 * 键isFavorite
	 * @return
	 */
	public String getIsFavorite(){
		return isFavorite;
	}
	/**
	 * 键isFavorite
	 * @param isFavorite
	 */
	public void setIsFavorite(String isFavorite){
		this.isFavorite=isFavorite;
	}
	
	/**
	 * 解析照片Json字段
	 * @param json
	 * @throws JSONException
	 */
	public void photosJson(JSONArray json) throws JSONException{
		// photos_num is the array length, e.g. 3 for three elements; each element must be an
		// object with a photo_url key.
		photos_num=json.length();
		for (int k = 0; k < json.length(); k++) {
			String navUrl = json.optJSONObject(k).getString("photo_url");
			photos.add(navUrl);
		}
	}
}
