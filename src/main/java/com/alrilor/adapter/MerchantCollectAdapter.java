/*
 * Binds MerchantCollect entries to rows showing the name, comment count, district/street address,
 * rating and a photo. Each row is inflated once, and its views are cached in a ViewHolder kept in
 * the tag. Each position plays a grow-in animation the first time it is bound.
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
import com.alrilor.entity.MerchantCollect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantCollectAdapter extends BaseAdapter {
	List<MerchantCollect> data;
	private Animation animation;
	private Map<Integer, Boolean> isFrist;

	public MerchantCollectAdapter(Context context,
			List<MerchantCollect> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent
					.getContext());
			convertView = inflater.inflate(R.layout.me_seed_list_item3,
					parent, false);
			ViewHolder holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.me_seed_list_item3_iv);
			holder.sname = (TextView) convertView
					.findViewById(R.id.me_seed_list_item3_jname);
			holder.pinglun = (TextView) convertView
					.findViewById(R.id.me_seed_list_item3_pl);
			holder.site = (TextView) convertView
					.findViewById(R.id.me_seed_list_item3_dz);
			holder.rBar = (RatingBar) convertView
					.findViewById(R.id.me_seed_list_item3_pf);

			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A position animates on its first bind only; the flag is set to false right after, so
		// later binds skip it.
		if (isFrist.get(position) == null
				|| isFrist.get(position).booleanValue()) {
			doAnimate(convertView, false);
			isFrist.put(position, false);
		}
		holder.sname.setText(data.get(position).sname);
		// comments_num arrives as text in which the word "null" means no value, and that case is
		// shown as zero comments. For example, "12" gives "12人评论".
		if (data.get(position).comments_num.equals("null")) {
            holder.pinglun.setText("0人评论");
        }else {
            holder.pinglun.setText(data.get(position).comments_num+"人评论");
        }
        // The district and street are joined with a slash; for example, "A" and "B" give "A/B".
        holder.site.setText(data.get(position).district + "/"
				+ data.get(position).street);
		// score must be numeric text such as "4.5". Anything else, including "null", makes
		// parseFloat throw NumberFormatException.
		holder.rBar.setRating(Float.parseFloat(data.get(position).score));

		MyApplication.imageloader.displayImage(
				"https://img.photo-host.example" + data.get(position).mainpic
						+ "@190h_190w", holder.iv,MyApplication.options);

		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		TextView sname;// 名称
		TextView pinglun;// 评论数
		TextView site;// 具体地址
		RatingBar rBar;// 评分
	}

	/**
	 * Shrinks the view to 1% scale immediately, then grows it back to full size over 800 ms with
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
