/*
 * Lists appointments that have not expired, one row per entry. Each row shows the technician photo
 * fetched through the shared image loader, the technician number with a suffix label, the shop
 * name, the service name and the booking time. Each row view keeps a holder in its tag.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.NotOverdue;
import com.alrilor.network.HttpUrls;

import java.util.List;

/**
 * 未过期预约列表adapter
 */
public class NotOverdueAdapter extends BaseAdapter {

	private Context context;
	private List<NotOverdue> data;

	public NotOverdueAdapter(Context context, List<NotOverdue> data) {
		this.context = context;
		this.data = data;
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
		ViewHolder holder;
		// Inflation and the five findViewById lookups happen only for a fresh row. A recycled row
		// brings its holder back through getTag, so the lookups run once per row view, not once
		// per bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.notoverdue_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.notoverdue_list_item_image);
			holder.jname = (TextView) convertView
					.findViewById(R.id.notoverdue_list_item_jname);
			holder.sname = (TextView) convertView
					.findViewById(R.id.notoverdue_list_item_sname);
			holder.pname = (TextView) convertView
					.findViewById(R.id.notoverdue_list_item_pname);
			holder.time = (TextView) convertView
					.findViewById(R.id.notoverdue_list_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NotOverdue item = data.get(position);
		// The image address is the image base URL with the item's picture path appended. A null
		// path becomes the text "null" in the address.
		MyApplication.imageloader.displayImage(HttpUrls.IMAGE + item.jmain_pic,
				holder.image, MyApplication.options);
		holder.jname.setText(item.gonghao + "号技师");
		holder.sname.setText(item.sname);
		holder.pname.setText(item.pname);
		holder.time.setText(item.book_time);
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;// 技师头像
		TextView jname;// 技师工号
		TextView sname;// 商家名称
		TextView pname;// 项目名称
		TextView time;// 预约时间
	}
}
