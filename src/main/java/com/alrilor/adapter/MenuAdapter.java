/*
 * Backs a drop-down menu of plain strings, one string per row. A row whose text equals the
 * selection given at construction is drawn in the theme colour, and every other row in dark grey.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilor.activity.R;

import java.util.List;

/**
 * 下拉菜单，当前选中的一项高亮
 */
public class MenuAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;
	private String current;

	public MenuAdapter(Context context, List<String> data, String current) {
		this.context = context;
		this.data = data;
		this.current = current;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.menu_item_text);
		text.setText(data.get(position));
		// The colour is set on every call, not only when a row is inflated, so a recycled row that
		// was highlighted loses the highlight when it shows another string. Each duplicate that
		// equals the selection is highlighted.
		text.setTextColor(data.get(position).equals(current)
				? context.getResources().getColor(R.color.appthem) : Color.parseColor("#333333"));
		return convertView;
	}
}
