/*
 * Feeds a grid of review images; each cell's path is appended to the image base URL and loaded by
 * the shared image loader. Tapping a cell opens ImageViewActivity with a "come" marker, the tapped
 * index and a copy of the whole path list, so the viewer gets every image along with where to
 * start.
 */
package com.alrilor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alrilor.activity.ImageViewActivity;
import com.alrilor.activity.R;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论图片九宫格adapter
 */
public class SellerHomeImageAdapter extends BaseAdapter {

	private List<String> data;

	public SellerHomeImageAdapter(List<String> data) {
		this.data = data;
	}

	public SellerHomeImageAdapter(Activity activity, List<String> data) {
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
		ImageView imageView;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.sellerhome_image_item, parent, false);
			imageView = (ImageView) convertView
					.findViewById(R.id.sellerhome_image_item_iv);
			// The tag holds the ImageView itself rather than a holder object, since it is the only
			// view a cell needs.
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		MyApplication.imageloader.displayImage(HttpUrls.IMAGE + data.get(position),
				imageView, MyApplication.options);
		// 点击查看大图
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, ImageViewActivity.class);
				intent.putExtra("come", "pingjia");
				// position is the final parameter captured by this listener, and the listener is
				// replaced on every bind, so the index matches the image the recycled cell now
				// shows.
				intent.putExtra("item", position);
				// The list is copied into an ArrayList because putStringArrayListExtra accepts
				// only that type.
				intent.putStringArrayListExtra("pingjiaImage",
						new ArrayList<String>(data));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
