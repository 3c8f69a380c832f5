/*
 * Binds a list of HomeJishi records to rows that show a "号技师" label and a head image, and opens
 * JishiActivity when a row is tapped. getView reuses recycled rows through a ViewHolder kept in
 * the view tag, refills the row for the given position and attaches a new click listener each
 * time. A map keyed by position lets doAnimate run a grow-in animation only the first time a
 * position is bound.
 */
package com.alrilor.adapter;

import android.content.Intent;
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

import com.alrilor.activity.JishiActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.RenQiJiShiActivity;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.HomeJishi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 技师列表adapter
 */
public class HomeJishiListAdapter extends BaseAdapter{
	
	List<HomeJishi> data ;
	RenQiJiShiActivity  activity;
	/**
	 * Marks positions that have already been bound. Only false is ever stored, so a missing key
	 * means the row has not been animated yet. The map is never cleared here, so a mark stays even
	 * if the list contents change.
	 */
	private Map<Integer, Boolean> isFrist;
	private Animation animation;
	public HomeJishiListAdapter( List<HomeJishi> data, RenQiJiShiActivity activity ) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		//没有可复用的view时新建
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater
					.from(parent.getContext());
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.jishi_list_item,
					parent, false);
			holder.jname = (TextView) view.findViewById(R.id.jishi_list_item_jname);//技师工号
			holder.bar = (RatingBar) view.findViewById(R.id.jishi_list_item_dj);//技师等级
			holder.image = (ImageView)view.findViewById(R.id.jishi_list_item_iv);//技师头像
			holder.tvShanchang=(TextView) view.findViewById(R.id.jishi_list_item_sc);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.jname.setText(data.get(position).gonghao+"号技师");//技师工号
		
		//技师头像
		MyApplication.imageloader.displayImage("https://img.shop.example" + data.get(position).jmain_pic+"@140w|140x140-2rc",holder.image, MyApplication.options);
		
		view.setVisibility(View.VISIBLE);
		
		// A new listener is set on every bind, so a recycled view opens the record at its current
		// position and not the one it first showed.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity,JishiActivity.class);
				intent.putExtra("id", data.get(position).jid);
				intent.putExtra("gonghao", data.get(position).gonghao);
				intent.putExtra("pre", "1");
				activity.startActivity(intent);
			}
		});
		
		
		if (isFrist.get(position) == null || isFrist.get(position)) {
			doAnimate(view, false);

			isFrist.put(position, false);

		}
		return view;
	}
	/**
	 * Shrinks the view to 1% at once, then grows it back to full size over 800 ms with
	 * ease-in-ease-out. The later scaleX(1f)/scaleY(1f) targets replace the 0.01 targets before
	 * start runs.
	 */
	private void doAnimate(View view, boolean isFrist) {
		ViewPropertyAnimator animator = view.animate()
				.scaleX(0.01f)
				.scaleY(0.01f)
				.setDuration(800)
				.setInterpolator(new AccelerateDecelerateInterpolator());

		view.animate().scaleX(0.01f).scaleY(0.01f);
		view.setScaleX(0.01f);
		view.setScaleY(0.01f);


				animator.scaleX(1f).scaleY(1f);


		animator.start();
	}

	private class ViewHolder{
		ImageView image;//头像
		RatingBar bar;//评价
		TextView jname;//姓名
		TextView tvShanchang;//擅长
	}
	
}
