/*
 * Lists a shop's service items, each a map of string fields. A row shows the item image, the name,
 * the current price, and the original price struck through with a currency suffix. A row whose
 * "type" is "1" also shows a remaining count. getCount treats a null list as having no rows.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUrls;

import java.util.List;
import java.util.Map;

/**
 * 店家服务项目列表adapter
 */
public class SellerServiceAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;

	public SellerServiceAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list never asks for a row and getItem and getView
		// never reach the null list.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sellerservice_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.sellerservice_list_item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.sellerservice_list_item_name);
			holder.xianjia = (TextView) convertView
					.findViewById(R.id.sellerservice_list_item_xianjia);
			holder.yuanjia = (TextView) convertView
					.findViewById(R.id.sellerservice_list_item_yuanjia);
			holder.shengyu = (TextView) convertView
					.findViewById(R.id.sellerservice_list_item_shengyu);
			// The strike-through is set once at inflate time on the TextView's paint, so it stays
			// with the row view through every recycle.
			holder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> item = data.get(position);
		MyApplication.imageloader.displayImage(HttpUrls.IMAGE + item.get("image"),
				holder.image, MyApplication.options);
		holder.name.setText(item.get("name"));
		holder.xianjia.setText(item.get("xianjia"));
		holder.yuanjia.setText(item.get("yuanjia") + "元");
		// 限时抢购项目显示剩余份数
		if ("1".equals(item.get("type"))) {
			// "type" must equal "1" exactly; any other value or a missing key hides the count.
			// Visibility is set on both paths so a recycled row does not keep an earlier row's
			// count. For example, amount "3" shows the count text built around 3.
			holder.shengyu.setText("剩余" + item.get("amount") + "份");
			holder.shengyu.setVisibility(View.VISIBLE);
		} else {
			holder.shengyu.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;// 项目图片
		TextView name;// 项目名称
		TextView xianjia;// 现价
		TextView yuanjia;// 原价
		TextView shengyu;// 剩余份数
	}
}
