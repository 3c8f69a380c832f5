/*
 * Sends Volley string requests through one lazily created queue and gives each request a Cookie
 * header built from HttpUrls.TOKEN and the token stored by Sqlite. GET URLs are percent-encoded
 * first, and POST bodies come from the caller's map. A single listener handles both success
 * responses and HTTP error responses, while failures with no response are only logged. synCookies
 * writes the same cookie into the WebView cookie store.
 */
package com.alrilor.network;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;

import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：每个请求都带上登录的token（cookie）
 */
public class HttpUtils_2 {
	/**
	 * Shared by all requests and created on first use from the application object.
	 */
	private static RequestQueue queue;

	private static RequestQueue getQueue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(MyApplication.getInstance());
		}
		return queue;
	}

	/**
	 * 服务器以错误码应答时，把它的应答交给调用方；没有应答（超时、断网）时只记日志
	 */
	private static Response.ErrorListener errorListener(final Response.Listener<String> listener) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("HttpUtils_2", "request failed", error);
				// Only error responses that carry a body reach the listener, decoded as UTF-8;
				// when there is no response the caller gets no callback.
				if (error.networkResponse != null && error.networkResponse.data != null) {
					listener.onResponse(new String(error.networkResponse.data, StandardCharsets.UTF_8));
				}
			}
		};
	}

	private static Map<String, String> cookie() {
		Map<String, String> headers = new HashMap<String, String>();
		// Built anew for each request, so it uses whatever token is stored when the headers are
		// requested.
		headers.put("Cookie", HttpUrls.TOKEN + Sqlite.queryToken());
		return headers;
	}

	public static void getRequest(String url, Response.Listener<String> listener) {
		// 地址中的中文等字符需要转码
		url = Uri.encode(url, ":/?&=%#@+;,$[]");
		getQueue().add(new StringRequest(Request.Method.GET, url, listener, errorListener(listener)) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return cookie();
			}
		});
	}

	public static void postRequest(String url, Response.Listener<String> listener, final Map<String, String> params) {
		getQueue().add(new StringRequest(Request.Method.POST, url, listener, errorListener(listener)) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return cookie();
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// StringRequest sends this map as a URL-encoded form body.
				return params;
			}
		});
	}

	/**
	 * 忘记密码：设置新密码
	 */
	public static void getForgetAlter(String pwd, String token, Response.Listener<String> listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("new_pwd", pwd);
		params.put("token", token);
		postRequest(HttpUrls.FORGET_NEW_PWD, listener, params);
	}

	/**
	 * 商家详情
	 */
	public static void getSellerDetailsView(String sid, Response.Listener<String> listener) {
		// sid is appended as given, and getRequest then encodes the whole URL.
		getRequest(HttpUrls.SELLER_DETAILS + sid, listener);
	}

	/**
	 * 商家评论
	 */
	public static void getSellerCommentView(String url, Response.Listener<String> listener) {
		getRequest(url, listener);
	}

	/**
	 * 把登录的token同步给WebView
	 */
	public static void synCookies(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, HttpUrls.TOKEN + Sqlite.queryToken());
		// flush writes the cookie to storage right away.
		cookieManager.flush();
	}
}
