/*
 * Adapter for the flash sale list. Each row is a caller-supplied string map with ppic, district,
 * sname, pname, xianjia, yuanjia, amount and id. getView binds these into a recycled row, and
 * tapping the row starts SellerPurchaseActivity with the row's id.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.alrilor.activity.SellerPurchaseActivity;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUrls;

import java.util.List;
import java.util.Map;

/**
 * 限时抢购列表adapter
 */
public class FlashSaleAdapter extends BaseAdapter {

	private Context context;
	/**
	 * A missing key yields null. setText(null) shows an empty field, while labels built by
	 * concatenation, such as yuanjia, show the word null.
	 */
	private List<Map<String, String>> data;

	public FlashSaleAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.flashsale_list_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.flashsale_list_item_image);
			holder.district = (TextView) convertView
					.findViewById(R.id.flashsale_list_item_district);
			holder.sname = (TextView) convertView
					.findViewById(R.id.flashsale_list_item_sname);
			holder.pname = (TextView) convertView
					.findViewById(R.id.flashsale_list_item_pname);
			holder.xianjia = (TextView) convertView
					.findViewById(R.id.flashsale_list_item_xianjia);
			holder.yuanjia = (TextView) convertView
					.findViewById(R.id.flashsale_list_item_yuanjia);
			holder.shengyu = (TextView) convertView
					.findViewById(R.id.flashsale_list_item_shengyu);
			// The strike-through is set only when a row is first created, since recycled rows keep
			// their paint flags.
			holder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// item is final so the click listener created below captures this row's map. Each bind
		// replaces the listener.
		final Map<String, String> item = data.get(position);
		MyApplication.imageloader.displayImage(HttpUrls.IMAGE + item.get("ppic"),
				holder.imageView, MyApplication.options);
		holder.district.setText(item.get("district"));
		holder.sname.setText(item.get("sname"));
		holder.pname.setText(item.get("pname"));
		holder.xianjia.setText(item.get("xianjia"));
		// yuanjia gets the 元 suffix and amount is wrapped as remaining stock, so amount 5 shows
		// 剩余5份; xianjia is shown exactly as given.
		holder.yuanjia.setText(item.get("yuanjia") + "元");
		holder.shengyu.setText("剩余" + item.get("amount") + "份");
		// 点击进入购买页面
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SellerPurchaseActivity.class);
				intent.putExtra("id", item.get("id"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView district;
		TextView sname;
		TextView pname;
		TextView xianjia;
		TextView yuanjia;
		TextView shengyu;
	}
}
