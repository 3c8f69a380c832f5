/*
 * Same rows and behaviour as SellerServiceAdapter; the constructor only passes on the context and
 * the list.
 */
package com.alrilor.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 服务项目列表adapter：与店家服务项目列表相同
 */
public class ServiceAdapter extends SellerServiceAdapter {

	public ServiceAdapter(Context context, List<Map<String, String>> data) {
		super(context, data);
	}
}
