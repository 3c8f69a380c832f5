/*
 * Builds form parameters for three POST endpoints and sends each one through
 * HttpUtils_2.postRequest. Every call therefore carries the login cookie, and one listener
 * receives both success bodies and server error bodies.
 */
package com.alrilor.network;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 表单提交
 */
public class HttpUtilsPost {

	/**
	 * 用户反馈
	 */
	public static void getUserFeedback(String content, String phone, String email, Response.Listener<String> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("phone", phone);
		params.put("email", email);
		HttpUtils_2.postRequest(HttpUrls.USER_FEEDBACK, listener, params);
	}

	/**
	 * 商家入驻
	 */
	public static void sendMerchantInfo(String name, float size, String phone, String address, String linkman, Response.Listener<String> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		// The float is sent in Java's text form, e.g. 120 becomes "120.0".
		params.put("size", String.valueOf(size));
		params.put("phone", phone);
		params.put("address", address);
		params.put("linkman", linkman);
		HttpUtils_2.postRequest(HttpUrls.JOINUS, listener, params);
	}

	/**
	 * 预约技师
	 */
	public static void yuyueJishi(String jid, String book_time, String coid, Response.Listener<String> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("jid", jid);
		params.put("book_time", book_time);
		params.put("coid", coid);
		HttpUtils_2.postRequest(HttpUrls.YUYUEJISHI, listener, params);
	}
}
