/*
 * Lists a shop's technicians. Each row shows a photo through the shared image loader, the
 * technician number with a suffix label, a short intro, a star rating parsed from a string score,
 * and a comment count. Rows reuse a view holder stored in the row's tag.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.SellerJishi;
import com.alrilor.network.HttpUrls;

import java.util.List;

/**
 * 店家技师列表adapter
 */
public class SellerJishiListAdapter extends BaseAdapter {

	private Context context;
	private List<SellerJishi> data;

	public SellerJishiListAdapter(Context context, List<SellerJishi> data) {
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
					R.layout.seller_jishi_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.seller_jishi_list_item_image);
			holder.jname = (TextView) convertView
					.findViewById(R.id.seller_jishi_list_item_jname);
			holder.intro = (TextView) convertView
					.findViewById(R.id.seller_jishi_list_item_intro);
			holder.bar = (RatingBar) convertView
					.findViewById(R.id.seller_jishi_list_item_score);
			holder.pinglun = (TextView) convertView
					.findViewById(R.id.seller_jishi_list_item_pinglun);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SellerJishi jishi = data.get(position);
		MyApplication.imageloader.displayImage(HttpUrls.IMAGE + jishi.jmain_pic,
				holder.image, MyApplication.options);
		holder.jname.setText(jishi.gonghao + "号技师");
		holder.intro.setText(jishi.jintro);
		// 未评分时显示满分
		if ("null".equals(jishi.score)) {
			// This check must come before parsing, because Float.parseFloat("null") would throw
			// NumberFormatException.
			holder.bar.setRating(5);
		} else {
			// Any other score must be numeric text such as "4.5", which gives 4.5 stars. A Java
			// null throws NullPointerException, and other non-numeric text throws
			// NumberFormatException.
			holder.bar.setRating(Float.parseFloat(jishi.score));
		}
		// comments_num is shown as stored, followed by the count suffix.
		holder.pinglun.setText(jishi.comments_num + "条评论");
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;// 技师头像
		TextView jname;// 技师工号
		TextView intro;// 技师简介
		RatingBar bar;// 技师评分
		TextView pinglun;// 评论数
	}
}
