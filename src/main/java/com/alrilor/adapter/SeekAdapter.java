/*
 * Lists shop search results, each held as a map keyed by field name. Each row shows the shop
 * image, the name with the first match of the search term wrapped in a red font tag and rendered
 * through Html.fromHtml, a district/street address, a star rating and a comment count. The
 * inflater takes the parent's context because no Context is passed in.
 */
package com.alrilor.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrilor.activity.R;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUrls;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索商家结果列表adapter
 */
public class SeekAdapter extends BaseAdapter {

	private List<Map<String, Object>> data;

	public SeekAdapter(List<Map<String, Object>> data) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.seek_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.seek_list_item_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.seek_list_item_title);
			holder.site = (TextView) convertView
					.findViewById(R.id.seek_list_item_site);
			holder.score = (RatingBar) convertView
					.findViewById(R.id.seek_list_item_score);
			holder.comments = (TextView) convertView
					.findViewById(R.id.seek_list_item_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = data.get(position);
		MyApplication.imageloader.displayImage(HttpUrls.IMAGE + item.get("mainpic"),
				holder.iv, MyApplication.options);
		// 设置名称，搜索词标红
		String sname = (String) item.get("sname");
		// The search term travels inside each row's map under "seek". When it is null or empty,
		// the name is set as plain text with no HTML parsing.
		String seek = (String) item.get("seek");
		if (seek != null && !seek.equals("")) {
			// Pattern.quote makes the term match literally, so "." or "(" are not read as regex.
			// Matcher.quoteReplacement stops "$" or "\" from being read as group references. For
			// example, name "A.B" with seek "." gives "A<font color='red'>.</font>B".
			sname = sname.replaceFirst(Pattern.quote(seek),
					Matcher.quoteReplacement("<font color='red'>" + seek
							+ "</font>"));
			holder.title.setText(Html.fromHtml(sname));
		} else {
			holder.title.setText(sname);
		}
		holder.site.setText(item.get("district") + "/" + item.get("street"));
		// The "score" entry must already be a Float; a null or another boxed type fails at the
		// cast or the unboxing.
		holder.score.setRating((Float) item.get("score"));
		holder.comments.setText(item.get("comments_num") + "条评论");
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;// 商家形象
		TextView title;// 商家名称
		TextView site;// 商家地址
		RatingBar score;// 评分
		TextView comments;// 评论数
	}
}
