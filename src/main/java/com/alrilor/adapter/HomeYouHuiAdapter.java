/*
 * Fills rows of a promotion list from string maps, loads each row's image, and opens
 * SellerPurchaseActivity with the item's "id" and "sname" when a row is tapped. getView inflates a
 * row and caches its child views in a ViewHolder only when no recycled view is given. It then sets
 * every field on each call, so recycled rows never keep old values. Images load through the shared
 * MyApplication loader with a listener that fades an image in only the first time its URI finishes
 * loading.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.alrilor.activity.SellerPurchaseActivity;
import com.alrilor.app.MyApplication;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 首页的促销信息listadapter
 */
public class HomeYouHuiAdapter extends BaseAdapter {

	private Context mContext;
	private Map<Integer, Boolean> isFrist;
	private Animation animation;

	List<Map<String, String>> data;
	/**
	 * There is one listener per adapter, but its record of shown URIs is static, so all adapters
	 * share it.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public HomeYouHuiAdapter(Context context, List<Map<String, String>> data) {
		this.data = data;
		isFrist = new HashMap<Integer, Boolean>();
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (data == null) ? 0 : data.size();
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

		View view;
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(mContext);
			holder = new ViewHolder();
			view = vi.inflate(R.layout.home_youohui_list_item, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.flashsale_list_item_image);
			holder.district = (TextView) view
					.findViewById(R.id.flashsale_list_item_district);
			holder.sname = (TextView) view
					.findViewById(R.id.flashsale_list_item_sname);
			holder.pname = (TextView) view
					.findViewById(R.id.flashsale_list_item_pname);
			holder.xianjia = (TextView) view
					.findViewById(R.id.flashsale_list_item_xianjia);
			holder.yuanjia = (TextView) view
					.findViewById(R.id.flashsale_list_item_yuanjia);
			holder.shengyu = (TextView) view
					.findViewById(R.id.flashsale_list_item_shengyu);
			view.setTag(holder);
			
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Draws the yuanjia text struck through. This runs on every bind so new and recycled rows
		// look the same.
		holder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		MyApplication.imageloader.displayImage("https://img.shop.example"
				+ data.get(position).get("ppic"), holder.imageView,
				MyApplication.options, animateFirstListener);
		holder.district.setText(data.get(position).get("district"));
		holder.sname.setText(data.get(position).get("sname"));
		holder.pname.setText(data.get(position).get("pname"));
		holder.xianjia.setText(data.get(position).get("xianjia"));
		// Map values are used as they are; a missing key shows up as "null" inside the
		// concatenated price and amount strings.
		holder.yuanjia.setText(data.get(position).get("yuanjia")+"元");
		holder.shengyu.setText("剩余"+data.get(position).get("amount")+"份");
		if (isFrist.get(position) == null || isFrist.get(position)) {

			isFrist.put(position, false);

		}
		final String pid = data.get(position).get("id");
		
		 // The intent is built on each bind and captured by the listener, so a tap uses the id and
		 // sname of the position this view was last bound to.
		 final Intent intent=new Intent(mContext,SellerPurchaseActivity.class);
		 intent.putExtra("id", pid);
		 intent.putExtra("sname", data.get(position).get("sname"));
		 // 点击进入购买页面
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {  
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	private static class ViewHolder {
		/**
		 * holder of image, name, price
		 */
		ImageView imageView;
		TextView district;
		TextView sname;
		TextView pname;
		TextView xianjia;
		TextView yuanjia;
		TextView shengyu;
		
	}

	/**
	 * Fades a loaded image in over 1000 ms the first time its URI completes; later loads of the
	 * same URI are not faded.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Shared by every adapter instance and wrapped for synchronized access. It gains one entry
		 * per distinct URI and is never trimmed here, and contains scans it linearly.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips the fade and leaves the URI unrecorded, so a later load with a
			// bitmap still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImages.add(imageUri);
				}
			}
		}
	}
			
}
