/*
 * Represents one order row parsed from a JSON object, storing each key as text except the
 * favourite flag, which fromJson reads as an int.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Refund {
    public String coid;//订单号
    public String sid;//会所id
    public String status;//订单状态
    public String pname;//服务名称
    public String sname;//会所名称
    public String ppic;//服务图片
    public String shishoujia;//实收价
    public int isFavorited;//是否已收藏




    /**
     * Null input leaves the fields unchanged; a missing key throws JSONException, and getInt also
     * accepts a numeric string.
     */
    public void fromJson(JSONObject json) throws JSONException {
        if(json!=null){
            coid=json.getString("coid");
            sid=json.getString("sid");
            status=json.getString("status");
            pname=json.getString("pname");
            sname=json.getString("sname");
            ppic=json.getString("ppic");
            shishoujia=json.getString("shishoujia");
            isFavorited=json.getInt("isFavorited");
        }
    }
}
