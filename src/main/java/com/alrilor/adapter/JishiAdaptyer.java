/*
 * Shows review rows built from Object-valued maps: a name, a time, the text, a star rating, an
 * optional reply block and a grid of attached images. getView reuses rows through a ViewHolder in
 * the view tag and resets each optional part on every bind, because a recycled row still holds the
 * last item's reply visibility and image adapter. A map keyed by position plays a grow-in
 * animation only on the first bind of each position.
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
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrilor.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JishiAdaptyer extends BaseAdapter {

	List<Map<String, Object>> data;
	private Map<Integer, Boolean> isFrist;
	private Animation animation;

	public JishiAdaptyer(Context context, List<Map<String, Object>> data) {
		this.data = data;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (convertView == null) {
			// 为每个Item填充一个布局
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.jishi_list_item2, parent, false);
			holder.plname = (TextView) view
					.findViewById(R.id.jishi_list_item2_plname);
			holder.time = (TextView) view
					.findViewById(R.id.jishi_list_item2_time);
			holder.text = (TextView) view
					.findViewById(R.id.jishi_list_item2_text);
			holder.view=view.findViewById(R.id.jishi_list_item2_jshf);
			holder.huifu=(TextView) view
					.findViewById(R.id.jishi_list_item2_huifu);
			holder.bar = (RatingBar) view
					.findViewById(R.id.jishi_list_item2_ratingbar);
			holder.gView = (GridView) view
					.findViewById(R.id.jishi_list_item2_grid);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		//判断技师是否回复
		if(!"null".equals(data.get(position).get("seller_reply"))){
			holder.view.setVisibility(View.VISIBLE);
			holder.huifu.setText(data.get(position).get("seller_reply")+"");
			
		} else {
			holder.view.setVisibility(View.GONE);
		}
		

		holder.plname.setText(data.get(position).get("name") + "");
		// The map must hold a Float under "score". Another type throws ClassCastException, and a
		// missing value throws NullPointerException on unboxing.
		holder.bar.setRating((Float) data.get(position).get("score"));
		holder.time.setText(data.get(position).get("time") + "");
		holder.text.setText(data.get(position).get("content") + "");
		// Must be an Integer. Images sit under keys "image0" up to one below this count; for
		// example, 3 reads image0, image1 and image2.
		int image_num = (Integer) data.get(position).get("image_num");
		if (image_num != 0) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < image_num; i++) {
				list.add((String) data.get(position).get("image" + i));

			}
			// A new image adapter is made on each bind. Setting null in the other branch clears
			// images left over from a recycled row.
			SellerHomeImageAdapter adapter = new SellerHomeImageAdapter(list);
			holder.gView.setAdapter(adapter);

		} else {
			holder.gView.setAdapter(null);
		}

		if (isFrist.get(position) == null || isFrist.get(position)) {
			doAnimate(view, false);

			isFrist.put(position, false);

		}

		return view;
	}

	private class ViewHolder {
		TextView plname;
		TextView time;
		TextView text;// 评论内容
		RatingBar bar;// 评论打分
		GridView gView;// 图片
		View view;
		TextView huifu;//技师回复
	}

	/**
	 * Snaps the view to 1% scale, then grows it back to full size over 800 ms with
	 * ease-in-ease-out. The last scale targets set before start are the ones that run.
	 */
	private void doAnimate(View view, boolean isFrist) {
		ViewPropertyAnimator animator = view.animate().scaleX(0.01f)
				.scaleY(0.01f).setDuration(800)
				.setInterpolator(new AccelerateDecelerateInterpolator());

		view.animate().scaleX(0.01f).scaleY(0.01f);
		view.setScaleX(0.01f);
		view.setScaleY(0.01f);

		animator.scaleX(1f).scaleY(1f);

		animator.start();
	}

}
