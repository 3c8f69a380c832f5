/*
 * Binds Merchant entries to rows showing an image, name, address and distance, with the search
 * term in the name highlighted in red. Images load through the shared loader with a listener that
 * fades a picture in the first time its URI is shown. That listener tracks shown URIs in a static
 * list. Row views are cached in a ViewHolder kept in the tag, and each position plays a grow-in
 * animation on its first bind.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.Merchant;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MerchantListAdapter extends BaseAdapter {

	List<Merchant> data;
	private Animation animation;
	private Map<Integer, Boolean> isFrist;
	private Context context;

	public MerchantListAdapter(Context context, List<Merchant> data) {
		this.data = data;
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// 创建对象
			convertView = inflater.inflate(R.layout.merchant_list_item, parent,
					false);
			holder = new ViewHolder();

			holder.iv = (ImageView) convertView
					.findViewById(R.id.merchant_list_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.merchant_list_title);
			holder.site = (TextView) convertView
					.findViewById(R.id.merchant_list_dzView);
			holder.distance = (TextView) convertView
					.findViewById(R.id.merchant_list_juli);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 显示图片
		ImageAware imageAware = new ImageViewAware(holder.iv, false);
		MyApplication.imageloader.displayImage("https://img.photo-host.example"
				+ data.get(position).mainpic, imageAware,
				MyApplication.options, animateFirstListener);
		// 设置名称，搜索词标红
		String sname = data.get(position).sname.toString();
		String searchStr = data.get(position).searchStr.toString();
		// Only the first match is wrapped, and matching is case-sensitive. For example, sname
		// "Blue Spa" with searchStr "Spa" becomes "Blue <font color='red'>Spa</font>", which
		// Html.fromHtml renders.
		if (!searchStr.equals("")) {
			// Pattern.quote makes characters such as "." or "(" in the search text match
			// literally. Matcher.quoteReplacement keeps "$" or "\" from being read as group
			// references.
			sname = sname.replaceFirst(Pattern.quote(searchStr),
					Matcher.quoteReplacement("<font color='red'>"
							+ searchStr + "</font>"));
			holder.title.setText(Html.fromHtml(sname));
		} else {
			holder.title.setText(sname);
		}
		// 设置地址
		String address = data.get(position).district + "/"
				+ data.get(position).street;
		holder.site.setText(address);
		// 设置距离
		holder.distance.setText(data.get(position).jl + "Km");

		// Only null is tested here. Because false is stored right after, each position animates
		// once, on its first bind.
		if (isFrist.get(position) == null) {
			doAnimate(convertView, false);
			isFrist.put(position, false);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;// 商家形象 view
		TextView title;// 商家名称 view
		TextView site;// 商家地址 view
		TextView distance;// 距离 view
	}

	/**
	 * Shrinks the view to 1% scale immediately, then animates it back to full size over 800 ms
	 * with accelerate-decelerate easing.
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

	/**
	 * Field initializers run before the constructor body, so this listener exists before any
	 * getView call.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	// 图片首次显示时淡入
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Because the list is static, the record of shown URIs is shared by every adapter instance
		 * for as long as the class stays loaded. The synchronized wrapper makes each contains and
		 * add call atomic, but the check and the add remain two separate steps.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A load that yields no bitmap gets no fade and is not recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// Only the first display of a URI fades in over 500 ms. Later displays, for
				// example after scrolling back, get no fade from this listener.
				if (firstDisplay) {

					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
