/*
 * Always reports zero rows, so a list given this adapter asks for no row views. Only views the
 * list adds itself, such as headers, are shown. The other methods return constants.
 */
package com.alrilor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 没有数据行的适配器(列表只显示头部)
 */
public class NullListAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
