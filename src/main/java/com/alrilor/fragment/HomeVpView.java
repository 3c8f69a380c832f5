/*
 * Draws one banner page for the home carousel. createView inflates the page's image view, and
 * UpdateUI then binds a data_vp map to it: it loads the mainpic image and sets a click that opens
 * the seller screen for that map's id and name.
 */
package com.alrilor.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alrilor.activity.R;
import com.alrilor.activity.SellerActivity;
import com.alrilor.app.MyApplication;
import com.alrilor.lunbo.CBPageAdapter;

import java.util.Map;

public class HomeVpView implements CBPageAdapter.Holder<Map<String, String>> {
	private View view;
	private ImageView iv;
	private Animation mAnimation;

	@Override
	public View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAnimation = AnimationUtils.loadAnimation(context,
				R.anim.tran);
		view = inflater.inflate(R.layout.home_vp_image_item, null, false);
		iv = (ImageView) view.findViewById(R.id.home_vp_image);
		return view;
	}

	@Override
	public void UpdateUI(final Context context, int position,
			Map<String, String> data) {
		// mainpic is appended directly to the host string, so its value must begin with any path
		// separator the URL needs.
		MyApplication.imageloader.displayImage("https://img.host.example"
				+ data.get("mainpic"), iv, MyApplication.options);
		final String id = data.get("id");
		final String name = data.get("name");
		final Intent intent = new Intent(context, SellerActivity.class);// 各个商店的入口
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("i", 0);
		// The listener is replaced on each call, so a reused holder opens the seller whose picture
		// it currently shows.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(intent);
			}
		});
	}
}
