/*
 * List adapter for cancelled bookings. Each row shows the technician photo and number, the
 * merchant, the service, the booking time and a favourite checkbox. Favourite state comes from the
 * parallel favStatus list, read at the same position. A tap on the checkbox is passed to
 * CancelCallback with the row position, so the owner decides what changes.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.Cancel;
import com.alrilor.network.HttpUrls;

import java.util.List;

/**
 * 已取消预约列表adapter
 */
public class CancelAdapter extends BaseAdapter {

	private List<Cancel> data;
	/**
	 * Must be at least as long as data, because getView reads favStatus.get(position) for every
	 * row.
	 */
	private List<Integer> favStatus;// 0：未收藏技师，其他：已收藏
	private Context context;
	private CancelCallback callback;

	public CancelAdapter(List<Cancel> data, List<Integer> favStatus,
			Context context, CancelCallback callback) {
		this.data = data;
		this.favStatus = favStatus;
		this.context = context;
		this.callback = callback;
	}

	/**
	 * 点击收藏按钮的回调
	 */
	public interface CancelCallback {
		void click(View v, int position);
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
					R.layout.cancel_list_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.cancel_list_item_image);
			holder.jname = (TextView) convertView
					.findViewById(R.id.cancel_list_item_jname);
			holder.sname = (TextView) convertView
					.findViewById(R.id.cancel_list_item_sname);
			holder.pname = (TextView) convertView
					.findViewById(R.id.cancel_list_item_pname);
			holder.time = (TextView) convertView
					.findViewById(R.id.cancel_list_item_time);
			holder.like = (CheckBox) convertView
					.findViewById(R.id.cancel_list_item_like);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Cancel item = data.get(position);
		MyApplication.imageloader.displayImage(HttpUrls.IMAGE + item.jmain_pic,
				holder.image, MyApplication.options);
		holder.jname.setText(item.gonghao + "号技师");
		holder.sname.setText(item.sname);
		holder.pname.setText(item.pname);
		holder.time.setText(item.book_time);
		// The checked state is set on every bind because rows are recycled. A favStatus of 3
		// counts as favourited, and only 0 counts as not.
		holder.like.setChecked(favStatus.get(position) != 0);
		// 收藏/取消收藏技师
		holder.like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured per bind, so a recycled row reports the row it currently
				// shows. The CheckBox has already toggled itself by the time the callback runs.
				callback.click(v, position);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;// 技师头像
		TextView jname;// 技师工号
		TextView sname;// 商家名称
		TextView pname;// 项目名称
		TextView time;// 预约时间
		CheckBox like;// 收藏
	}
}
