/*
 * Shows saved technician rows built from JiShiCollect records, each with a number label, a review
 * count, a star rating and a head image. getView inflates a row and stores a ViewHolder in its tag
 * only for a new view, then reads the holder back from the tag for new and recycled views alike
 * and refills every field. A map keyed by position plays a grow-in animation only the first time
 * each position is bound.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.JiShiCollect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JishiCollectAdapter extends BaseAdapter{

	List<JiShiCollect> data ;
	private Map<Integer, Boolean> isFrist;
	private Animation animation;
	public JishiCollectAdapter(Context context, List<JiShiCollect> data ) {
		this.data = data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater
					.from(parent.getContext());
			convertView = inflater.inflate(R.layout.me_seed_list_item4,parent, false);
			ViewHolder holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.me_seed_list_item4_iv);
			holder.jname = (TextView) convertView.findViewById(R.id.me_seed_list_item4_jname);
			holder.pinglun = (TextView) convertView.findViewById(R.id.me_seed_list_item4_pingjia);
			holder.rBar = (RatingBar) convertView.findViewById(R.id.me_seed_list_item4_dj);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.jname.setText(data.get(position).gonghao+"号技师");
		
		// comments_num must not be null; the exact string "null" is shown as a count of zero.
		if (data.get(position).comments_num.equals("null")) {
			holder.pinglun.setText("0人评论");
		}else{
			holder.pinglun.setText(data.get(position).comments_num+"人评论");
		}
		// score must be a numeric string, since parseFloat throws on null or non-numeric text.
		holder.rBar.setRating(Float.parseFloat(data.get(position).score));
		// Uses the same image URL form as HomeJishiListAdapter: the fixed host, the record's path,
		// then a fixed suffix.
		MyApplication.imageloader.displayImage("https://img.shop.example" + data.get(position).jmain_pic+"@140w|140x140-2rc",holder.iv, MyApplication.options);
		if (isFrist.get(position) == null || isFrist.get(position)) {
			doAnimate(convertView, false);
			isFrist.put(position, false);
		}
	return convertView;
	}
	private class ViewHolder {
		TextView jname;
		TextView pinglun;
		ImageView iv;
		RatingBar rBar;
	}
	/**
	 * Shrinks the view to 1% at once and animates it back to full size over 800 ms. The final
	 * scale targets set before start replace the 0.01 ones.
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
