/*
 * Lists a shop's reviews, each a map of fields. A row shows the reviewer, time, text and rating, a
 * shop-reply block, and a nested GridView of review images. The images are collected from numbered
 * keys and handed to SellerHomeImageAdapter. Every part of a row is reset on each bind, so
 * recycled rows never keep another review's reply or images.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrilor.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 店家全部评论列表adapter
 */
public class SellerHomeListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;

	public SellerHomeListAdapter(Context context, List<Map<String, Object>> data) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sellerhome_list_item2, parent, false);
			holder = new ViewHolder();
			holder.plname = (TextView) convertView
					.findViewById(R.id.sellerhome_list_item2_plname);
			holder.time = (TextView) convertView
					.findViewById(R.id.sellerhome_list_item2_time);
			holder.text = (TextView) convertView
					.findViewById(R.id.sellerhome_list_item2_text);
			holder.bar = (RatingBar) convertView
					.findViewById(R.id.sellerhome_list_item2_ratingbar);
			holder.gView = (GridView) convertView
					.findViewById(R.id.sellerhome_list_item2_grid);
			holder.view = convertView
					.findViewById(R.id.sellerhome_list_item2_sjhf);
			holder.huifu = (TextView) convertView
					.findViewById(R.id.sellerhome_list_item2_huifu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = data.get(position);
		// Appending "" converts the value to text, so a missing key shows "null" instead of
		// throwing.
		holder.plname.setText(item.get("name") + "");
		holder.time.setText(item.get("time") + "");
		holder.text.setText(item.get("content") + "");
		holder.bar.setRating((Float) item.get("score"));
		// 商家回复
		if (!"null".equals(item.get("seller_reply"))) {
			// The block is hidden only when the map holds the exact string "null" under
			// "seller_reply"; any other value shows the block with that value as its text.
			holder.view.setVisibility(View.VISIBLE);
			holder.huifu.setText(item.get("seller_reply") + "");
		} else {
			holder.view.setVisibility(View.GONE);
		}
		// 评论图片
		int image_num = (Integer) item.get("image_num");
		if (image_num != 0) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < image_num; i++) {
				list.add((String) item.get("image" + i));
			}
			holder.gView.setAdapter(new SellerHomeImageAdapter(list));
			holder.gView.setVisibility(View.VISIBLE);
		} else {
			// Clearing the adapter as well as hiding the grid drops the image adapter left over
			// from the review this row showed before.
			holder.gView.setAdapter(null);
			holder.gView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView plname;// 评论人
		TextView time;// 评论时间
		TextView text;// 评论内容
		RatingBar bar;// 评论打分
		GridView gView;// 图片
		View view;// 商家回复
		TextView huifu;
	}
}
