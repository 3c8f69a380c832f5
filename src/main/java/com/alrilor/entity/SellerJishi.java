/*
 * Maps one JSON object into six public text fields; fromJson skips null input and throws
 * JSONException on the first missing key, keeping any fields already copied.
 */
package com.alrilor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerJishi {
    public String jid; //技师id
    public String gonghao; //技师工号
    public String jmain_pic; //技师主图
    public String jintro; //技师简介
    public String comments_num;//技师被评价次数
    public String score;//技师评分

    public void fromJson(JSONObject json) throws JSONException{

        if(json!=null){
            jid=json.getString("jid");
            gonghao = json.getString("gonghao");
            jmain_pic = json.getString("jmain_pic");
            jintro = json.getString("jintro");
            comments_num = json.getString("comments_num");
            score=json.getString("score");
        }
    }
}
