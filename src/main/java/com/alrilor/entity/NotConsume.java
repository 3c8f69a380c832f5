/*
 * Holds one entry parsed from JSON by fromJson, which ignores a null object and throws
 * JSONException on any missing key.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotConsume {

	public String coid;					//消费券ID
	public int status;					//付款情况
	public String product_id;			//商品ID
	public String book_id;				//预约ID
	public String pname;				//项目名
	public String sname;				//商家名
	public String ppic;					//图片
	public String shishoujia;			//实付
	
	public void fromJson(JSONObject json) throws JSONException{
		if(json != null){
			coid = json.getString("coid");
			// status is the only numeric field, read with getInt, which throws JSONException when
			// the value cannot be turned into a number.
			status = json.getInt("status");
			product_id = json.getString("product_id");
			book_id = json.getString("book_id");
			pname = json.getString("pname");
			sname = json.getString("sname");
			ppic = json.getString("ppic");
			shishoujia = json.getString("shishoujia");
		}
	}
}
