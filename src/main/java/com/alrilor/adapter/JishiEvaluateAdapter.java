/*
 * Shows evaluation rows built from Object-valued maps: a time, the sname and pname text, a
 * technician number, the review text, a star rating, a head image and an image grid. getView
 * builds a row and its ViewHolder only when no recycled view is given, then refills every field
 * and resets the grid for the current position. Tapping the holder's btn view opens JishiActivity
 * for that row's technician and finishes the hosting activity. A map keyed by position plays a
 * grow-in animation only the first time each position is bound.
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

import com.alrilor.activity.JishiActivity;
import com.alrilor.activity.R;
import com.alrilor.app.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JishiEvaluateAdapter extends BaseAdapter {

	List<Map<String, Object>> data;
	private Map<Integer, Boolean> isFrist;
	private Animation animation;
	/**
	 * Used both to start JishiActivity and to finish itself after a tap.
	 */
	FragmentActivity activity;

	public JishiEvaluateAdapter(List<Map<String, Object>> data,
			FragmentActivity activity) {
		this.data = data;
		this.activity = activity;
		isFrist = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {// 返回多少个Item
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {// 获取每个item id
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater
					.from(parent.getContext());
			convertView = inflater.inflate(R.layout.me_seed_list_item6, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.time = (TextView) convertView
					.findViewById(R.id.me_seed_list_item6_time);
			holder.btn = convertView.findViewById(R.id.me_seed_list_item6_jishi);
			holder.iv = (ImageView) convertView.findViewById(R.id.me_seed_list_item6_iv);
			holder.jname = (TextView) convertView
					.findViewById(R.id.me_seed_list_item6_jname);
			holder.sname = (TextView) convertView
					.findViewById(R.id.me_seed_list_item6_sname);
			holder.pname = (TextView) convertView
					.findViewById(R.id.me_seed_list_item6_pname);
			holder.rBar = (RatingBar) convertView
					.findViewById(R.id.me_seed_list_item6_pingfen);
			holder.pinglun = (TextView) convertView
					.findViewById(R.id.me_seed_list_item6_pingjia);
			holder.gonghao = (TextView) convertView.findViewById(R.id.me_seed_list_item6_gonghao);
			holder.gridView=(GridView) convertView
					.findViewById(R.id.me_seed_list_item6_gridView);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The "" + value form turns a missing key into the text "null" instead of throwing.
		holder.time.setText("" + data.get(position).get("time"));
		holder.sname.setText("" + data.get(position).get("sname"));
		holder.jname.setText(data.get(position).get("gonghao") + "号技师");
		holder.gonghao.setText(data.get(position).get("gonghao") + "号");
		holder.pname.setText("" + data.get(position).get("pname"));
		holder.pinglun.setText("" + data.get(position).get("content"));
		// Here the score must be stored as a String holding a number; null or another type throws.
		holder.rBar.setRating(Float.parseFloat((String) data.get(position)
				.get("score")));
		MyApplication.imageloader.displayImage("https://img.shop.example"+data.get(position)
				.get("jmain_pic"), holder.iv, MyApplication.options);
		// Replaced on every bind so a recycled row opens the technician at its current position.
		// finish() closes the hosting activity right after the start request.
		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity, JishiActivity.class);
				intent.putExtra("pre", "1");
				intent.putExtra("id", data.get(position).get("jid")+"");
				intent.putExtra("gonghao", data.get(position).get("gonghao")+"");
				activity.startActivity(intent);
				activity.finish();
			}
		});
		// Converting through a string accepts the count as either an Integer or a numeric String.
		// For example, 2 reads image0 and image1 below.
		int image_num = Integer.parseInt(data.get(position).get("image_num")+"");
		if (image_num != 0) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < image_num; i++) {
				list.add((String) data.get(position).get("image" + i));

			}
			SellerHomeImageAdapter adapter = new SellerHomeImageAdapter(list);
			holder.gridView.setAdapter(adapter);

		} else {
			// Clears any image adapter that a recycled row still holds from its earlier position.
			holder.gridView.setAdapter(null);
		}

		if (isFrist.get(position) == null || isFrist.get(position)) {
			doAnimate(convertView, false);

			isFrist.put(position, false);

		}

		return convertView;
	}

	private class ViewHolder {
		TextView time;// 时间
		TextView jname;// 技师名字
		TextView gonghao;// 技师工号
		TextView pinglun;// 评论内容
		RatingBar rBar;
		TextView pname;// 项目名字
		TextView sname;// 商家名字
		View btn;// 进入技师页面
		ImageView iv;//技师图片
		GridView gridView;
	}

	/**
	 * Snaps the view to 1% scale, then grows it to full size over 800 ms with ease-in-ease-out.
	 * The final scale targets set before start are the ones that run.
	 */
	private void doAnimate(View view, boolean isFrist) {
		ViewPropertyAnimator animator = view.animate().scaleX(0.01f).scaleY(0.01f).setDuration(800).setInterpolator(new AccelerateDecelerateInterpolator());
		view.animate().scaleX(0.01f).scaleY(0.01f);
		view.setScaleX(0.01f);
		view.setScaleY(0.01f);
				animator.scaleX(1f).scaleY(1f);
		animator.start();
	}

}
