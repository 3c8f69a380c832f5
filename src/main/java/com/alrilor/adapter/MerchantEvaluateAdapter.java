/*
 * Binds evaluation maps to rows showing the shop name, project name, comment, time, rating, shop
 * image and a grid of attached pictures. Text fields are built with "" + value, so a missing key
 * shows the word null instead of throwing. Tapping the shop area opens SellerActivity for that
 * row's sid and closes the hosting activity. Each position plays a grow-in animation once.
 */
package com.alrilor.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.alrilor.activity.SellerActivity;
import com.alrilor.app.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantEvaluateAdapter extends BaseAdapter {
	List<Map<String, Object>> data;
	private Animation animation;
	private Map<Integer, Boolean> isFrist;
	private FragmentActivity activity;

	public MerchantEvaluateAdapter(List<Map<String, Object>> data,
			FragmentActivity activity) {
		this.data = data;
		this.activity = activity;
		isFrist = new HashMap<Integer, Boolean>();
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.me_seed_list_item5, parent,
					false);
			ViewHolder holder = new ViewHolder();
			holder.time = (TextView) convertView
					.findViewById(R.id.me_seed_list_item5_time);
			holder.btn = convertView.findViewById(R.id.me_seed_list_item5_seller);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.me_seed_list_item5_iv);
			holder.sname = (TextView) convertView
					.findViewById(R.id.me_seed_list_item5_sname);
			holder.pname = (TextView) convertView
					.findViewById(R.id.me_seed_list_item5_pname);
			holder.rBar = (RatingBar) convertView
					.findViewById(R.id.me_seed_list_item5_pingfen);
			holder.pinglun = (TextView) convertView
					.findViewById(R.id.me_seed_list_item5_pingjia);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.me_seed_list_item5_gridView);

			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.sname.setText("" + data.get(position).get("sname"));
		holder.pinglun.setText("" + data.get(position).get("content"));
		holder.pname.setText("" + data.get(position).get("pname"));
		holder.time.setText("" + data.get(position).get("time"));
		// score is cast to String before parsing, so it must be stored as numeric text. Any other
		// type fails the cast, and non-numeric text throws NumberFormatException.
		holder.rBar.setRating(Float
				.parseFloat((String) data.get(position).get("score")));
		MyApplication.imageloader.displayImage("https://img.photo-host.example"
				+ data.get(position).get("mainpic"), holder.iv,MyApplication.options);

		// Only the btn view responds to taps, not the whole row. The listener is reset on every
		// bind and reads the captured position.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SellerActivity.class);
				intent.putExtra("id", "" + data.get(position).get("sid"));
				intent.putExtra("name", "" + data.get(position).get("sname"));
				intent.putExtra("i", 0);
				activity.startActivity(intent);
				// Finishing the current activity removes this screen, so going back from
				// SellerActivity does not return here.
				activity.finish();
			}
		});

		// image_num is read through "" + value, so it may be stored either as a number or as text.
		// A missing key gives "null", which parseInt rejects with NumberFormatException.
		final int image_num = Integer.parseInt(""
				+ data.get(position).get("image_num"));
		// Pictures are stored under the keys image0 to image(n-1). For example, an image_num of 3
		// reads image0, image1 and image2, and the adapter set on the last pass holds all three.
		if (image_num != 0) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < image_num; i++) {
				list.add((String) data.get(position).get("image" + i));
				SellerHomeImageAdapter adapter = new SellerHomeImageAdapter(
						list);
				holder.gridView.setAdapter(adapter);
			}
		} else {
			// Clearing the adapter keeps a reused row from showing the previous entry's pictures.
			holder.gridView.setAdapter(null);
		}

		if (isFrist.get(position) == null
				|| isFrist.get(position).booleanValue()) {
			doAnimate(convertView, false);
			isFrist.put(position, false);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView iv;// 商家图像
		View btn;
		TextView time;// 评论时间
		TextView sname;// 商家名称
		TextView pname;// 项目名称
		RatingBar rBar;// 评分
		TextView pinglun;// 评论
		GridView gridView;// 九宫格

	}

	/**
	 * Shrinks the view to 1% scale at once, then grows it to full size over 800 ms with
	 * accelerate-decelerate easing.
	 */
	private void doAnimate(View view, boolean scrollDown) {
		ViewPropertyAnimator animator = view.animate().scaleX(0.01f)
				.scaleY(0.01f).setDuration(800)
				.setInterpolator(new AccelerateDecelerateInterpolator());
		view.animate().scaleX(0.01f).scaleY(0.01f);
		view.setScaleX(0.01f);
		view.setScaleY(0.01f);
		animator.scaleX(1).scaleY(1);
		animator.start();

	}

}
