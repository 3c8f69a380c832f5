/*
 * Holds one order's payment details copied from a server JSON object by fromJson, mostly as text,
 * with the service name shortened for display and the non-member price converted to a float.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment {
    public String number;
    public String product_id;
    public String pname;
    public String sname;
    public String huiyuanjia;
    //非会员价格
    public float feihuiyuanjia;
    public String yuanjia;
    public String num;
    public String card_title;
    public String card_cost;
    //是否会员
    public String isvip;
    //余额
    public String cbalance;
    //首单优惠
    public String shoudanyouhui;
    public String isfirst;

    /**
     * Null input leaves every field unchanged; a missing key makes getString throw JSONException,
     * and fields assigned before that key stay set.
     */
    public void fromJson(JSONObject json) throws JSONException {
        if (json != null) {
            number=json.getString("dingdanhao");
            product_id=json.getString("product_id");
            // A 20-character name keeps its first 14 characters plus "...", giving 17 characters;
            // names of 15 or fewer characters pass through unchanged.
            if(json.getString("pname").length()>15){
                pname=json.getString("pname").substring(0,14)+"...";//服务名称
            }else{
                pname=json.getString("pname");
            }
            sname=json.getString("sname");//会所名称
            huiyuanjia=json.getString("huiyuanjia");//会员价
            // get().toString() accepts either a JSON number or a numeric string, while non-numeric
            // text throws NumberFormatException rather than JSONException.
            feihuiyuanjia=Float.parseFloat(json.get("feihuiyuanjia").toString());//非会员价格
            yuanjia= json.getString("yuanjia");//商品原价格
            num=json.getString("num");//预约数量
            card_title=json.getString("card_title");//余额卡名称
            card_cost=json.getString("card_cost");//卡余额
            isvip=json.getString("isvip");//是否会员
            cbalance=json.getString("cbalance");//余额
            shoudanyouhui=json.getString("shoudanyouhui");//首单优惠
            isfirst=json.getString("isfirst");//用户是否第一次消费
        }
    }


}
