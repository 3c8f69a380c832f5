/*
 * Lists system messages, one row each, showing the title, content and time read through the
 * message's getters. Rows use the view-holder pattern: the three TextViews are looked up once when
 * a row is inflated and stored as the row's tag.
 */
package com.alrilor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.alrilor.db.Message;

import java.util.List;

/**
 * 系统消息列表adapter
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<Message> data;

	public MessageAdapter(Context context, List<Message> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder attached. Otherwise the holder kept in the tag is reused, which works because
		// every row this list recycles was built by this method.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.message_list_item_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.message_list_item_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.message_list_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = data.get(position);
		holder.title.setText(message.getTitle());
		holder.content.setText(message.getContent());
		holder.time.setText(message.getTime());
		return convertView;
	}

	private static class ViewHolder {
		TextView title;// 消息标题
		TextView content;// 消息内容
		TextView time;// 消息时间
	}
}
