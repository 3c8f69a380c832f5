/*
 * Lists shops where technicians can be booked. Each row shows the shop image through the shared
 * image loader, the shop name, a district/street address, the distance with a "Km" suffix, and a
 * line saying how many technicians can be booked. Rows use a view holder stored in the row's tag.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilor.activity.OnlineActivity;
import com.alrilor.activity.R;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.Online;
import com.alrilor.network.HttpUrls;

import java.util.List;

/**
 * 可预约技师的商家列表adapter
 */
public class OnlineAdapter extends BaseAdapter {

	private Context context;
	private OnlineActivity activity;
	private List<Online> data;

	public OnlineAdapter(Context context, OnlineActivity activity, List<Online> data) {
		this.context = context;
		this.activity = activity;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.online_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.online_list_item_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.online_list_item_title);
			holder.site = (TextView) convertView
					.findViewById(R.id.online_list_item_site);
			holder.distance = (TextView) convertView
					.findViewById(R.id.online_list_item_juli);
			holder.jishi = (TextView) convertView
					.findViewById(R.id.online_list_item_jishi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Online online = data.get(position);
		MyApplication.imageloader.displayImage(HttpUrls.IMAGE + online.mainpic,
				holder.iv, MyApplication.options);
		holder.title.setText(online.sname);
		// Joins district and street with a slash. For example, district "A" and street "B" show as
		// "A/B"; a null part appears as the text "null".
		holder.site.setText(online.district + "/" + online.street);
		// The distance is shown exactly as stored with "Km" appended, with no rounding or unit
		// conversion here. For example, 1.5 becomes "1.5Km".
		holder.distance.setText(online.jl + "Km");
		// 可预约技师数
		if (online.isZero == 1) {
			// This text is reached only when isZero is exactly 1; any other value shows the
			// none-available text, whatever jishi_count holds.
			holder.jishi.setText("可预约技师" + online.jishi_count + "位");
		} else {
			holder.jishi.setText("暂无可预约技师");
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;// 商家形象
		TextView title;// 商家名称
		TextView site;// 商家地址
		TextView distance;// 距离
		TextView jishi;// 可预约技师数
	}
}
