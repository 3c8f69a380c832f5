/*
 * Holds the details of one service as public strings copied from a JSON object, including flags
 * and a discount value kept as raw text for callers to interpret.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetail {
    //服务名称
    public String pname;
    //服务原价
    public String yuanjia;
    //服务现价
    public String xianjia;
    // * 服务时长
    public String p_time;
    // * 服务图片
    public String ppic;
    // * 服务介绍
    public String p_intro;
    // * 服务的功效
    public String p_function;
    // * 服务须知
    public String order_info;
    // * 会所SID
    public String sid;
    public String isfirst;
    public String isvip;
    public String vipDisaccount;


    /**
     * Null input leaves every field unchanged; each key is required, so a missing one raises
     * JSONException partway through, with the earlier fields already overwritten.
     */
    public void fromJson(JSONObject json) throws JSONException {
        if (json != null) {
            pname = json.getString("pname");
            yuanjia = json.getString("yuanjia");
            xianjia = json.getString("xianjia");
            p_time = json.getString("p_time");
            ppic = json.getString("ppic");
            p_intro = json.getString("p_intro");
            p_function = json.getString("p_function");
            order_info = json.getString("order_info");
            sid = json.getString("sid");
            isfirst = json.getString("isfirst");
            isvip = json.getString("isvip");
            // Read as text like the other fields, so no numeric check happens here.
            vipDisaccount = json.getString("vipDisaccount");
        }

    }
}
