/*
 * Holds one order entry parsed from JSON; fromJson copies eight keys as strings, so values such as
 * huiyuanjia, feihuiyuanjia and num stay as text and need parsing before any arithmetic. A null
 * object leaves every field unset, and a missing key throws JSONException.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotPayment {

	public String order_id;							//订单ID
	public String product_id;						//项目ID
	public String pname;							//项目名称
	public String sname;							//商家名称
	public String huiyuanjia;						//折后金额
	public String feihuiyuanjia;					//原价
	public String ppic;								//图片
	public String num;								//数量
	
	public void fromJson(JSONObject json) throws JSONException{
		if (json != null) {
			this.order_id = json.getString("order_id");				
			this.product_id = json.getString("product_id");
			this.pname = json.getString("pname");				
			this.sname = json.getString("sname");						
			this.huiyuanjia = json.getString("huiyuanjia");			
			this.feihuiyuanjia = json.getString("feihuiyuanjia");			
			this.ppic = json.getString("ppic");		
			this.num = json.getString("num");	
		}
	}
}
