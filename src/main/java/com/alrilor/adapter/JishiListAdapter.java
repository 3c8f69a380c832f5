/*
 * Binds a list of JishiList entries to rows that show the worker number followed by "号技师", the
 * speciality text and a photo loaded through the shared image loader in MyApplication. Each row is
 * inflated once and then reused, with its child views cached in a ViewHolder stored as the view's
 * tag. Tapping a row opens YuyueActivity for that entry, passing along the coid given to the
 * constructor. Each adapter position plays a grow-in animation only the first time it is bound,
 * and isFrist tracks this.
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

import com.alrilor.activity.JishiListActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.YuyueActivity;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.JishiList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JishiListAdapter  extends BaseAdapter {
	List<JishiList>  data;
	private  Animation animation;
	/**
	 * Maps each adapter position to whether its entry animation is still pending. A missing key
	 * counts as pending, and only false is ever stored, so scrolling back to a row does not replay
	 * the animation.
	 */
	private  Map<Integer, Boolean> isFrist;
	JishiListActivity activity;

	private String coid;

	public JishiListAdapter(List<JishiList> data,JishiListActivity activity,String coid ){
		this.data=data;
		this.activity = activity;
		this.coid = coid;

		isFrist =new HashMap<Integer, Boolean>();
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
	public View getView(final  int position, View convertView, ViewGroup parent) {
		if(convertView ==null)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			ViewHolder  holder =new ViewHolder();
			convertView = inflater.inflate(R.layout.jishi_list_item, parent, false);
			holder.jname  = (TextView) convertView.findViewById(R.id.jishi_list_item_jname);
			holder.bar  = (RatingBar) convertView.findViewById(R.id.jishi_list_item_dj);
			
			holder.image  = (ImageView) convertView.findViewById(R.id.jishi_list_item_iv);
			holder.tvShanchang  = (TextView) convertView.findViewById(R.id.jishi_list_item_sc);
			convertView.setTag(holder);
		}
		// Both fresh and reused rows reach this point. The name, speciality and image are rebound
		// here, so a reused row does not keep its previous entry's values.
		ViewHolder	holder   = (ViewHolder) convertView.getTag();
		holder.jname.setText(data.get(position).gonghao + "号技师");
		holder.tvShanchang.setText(data.get(position).shanchang);

		MyApplication.imageloader.displayImage( "https://img.photo-host.example"
						+ data.get(position).jmain_pic
						+ "@140w|140x140-2rc",
				holder.image,MyApplication.options);

		convertView.setVisibility(View.VISIBLE);
		// The listener is replaced on every bind and reads the position captured at bind time, so
		// a reused row opens the entry it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, YuyueActivity.class);
				intent.putExtra("id", data.get(position).jid);
				intent.putExtra("gonghao", data.get(position).gonghao);
				intent.putExtra("pagination", "1");
				intent.putExtra("coid",coid);
				activity.startActivity(intent);
			}
		});
		if(isFrist.get(position) == null||isFrist.get(position).booleanValue())
		{
			doAnimate(convertView, false);
			isFrist.put(position, false);
		}
		return convertView;
	} 
	private  class ViewHolder {
		TextView jname;
		RatingBar bar;
		ImageView image;
		TextView tvShanchang;

	}

	/**
	 * Snaps the view to 1% scale at once, then grows it back to full size over 800 ms with
	 * accelerate-decelerate easing. view.animate() returns the same animator for a given view, so
	 * every call here configures one animator before start.
	 */
	private  void doAnimate(View view, boolean scrollDown) {
		ViewPropertyAnimator animator = view.animate()
				.scaleX(0.01f)
				.scaleY(0.01f)
				.setDuration(800)
				.setInterpolator(new AccelerateDecelerateInterpolator());

		view.animate().scaleX(0.01f).scaleY(0.01f);
		view.setScaleX(0.01f);
		view.setScaleY(0.01f);

		animator.scaleX(1).scaleY(1);
		animator.start();



	}

}
