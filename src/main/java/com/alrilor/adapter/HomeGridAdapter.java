/*
 * Grid adapter for the home page's popular technicians. Each HomeJishi cell shows the technician
 * number with the 号技师 suffix and the main photo, and a tap opens JishiActivity with the id, the
 * number, and pre set to "1". Cells are recycled through a ViewHolder stored as the view tag.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilor.activity.JishiActivity;
import com.alrilor.activity.R;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.HomeJishi;
import com.alrilor.network.HttpUrls;

import java.util.List;

/**
 * 首页热门技师九宫格adapter
 */
public class HomeGridAdapter extends BaseAdapter {

	private Context context;
	private List<HomeJishi> data;

	public HomeGridAdapter(Context context, List<HomeJishi> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_grid_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.home_grid_item_iv);
			holder.name = (TextView) convertView
					.findViewById(R.id.home_grid_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// jishi is final so the click listener set on each bind captures this position's
		// technician. Recycled cells get a new listener every time.
		final HomeJishi jishi = data.get(position);
		holder.name.setText(jishi.gonghao + "号技师");
		// jmain_pic is a path joined to HttpUrls.IMAGE and loaded with the shared MyApplication
		// options.
		MyApplication.imageloader.displayImage(HttpUrls.IMAGE + jishi.jmain_pic,
				holder.image, MyApplication.options);
		// 点击进入技师详情
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, JishiActivity.class);
				intent.putExtra("id", jishi.jid);
				intent.putExtra("gonghao", jishi.gonghao);
				intent.putExtra("pre", "1");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;// 技师头像
		TextView name;// 技师工号
	}
}
