/*
 * Shows the user's own merchant reviews in a pull-to-refresh list. onCreateView wires the views
 * and starts the first fetch. initJsonNotConsume requests one page and flattens each review object
 * into a map appended to data, which backs the adapter; initJudgeData then chooses between the
 * list and the empty-state view. Refresh clears data and fetches the first page again, while
 * load-more sends the last row's sid as a cursor, and both run on the handler after a 2-second
 * delay.
 */
package com.alrilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.R;
import com.alrilor.adapter.MerchantEvaluateAdapter;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantEvaluateFragment extends Fragment implements XListView.IXListViewListener {

	private TextView tvNodata;
	private TextView tvToMain;

	private XListView listView;
	private View textView;
	private MerchantEvaluateAdapter adapter;
	private RequestQueue queue;
	/**
	 * Rows shown by the adapter; each map holds the review's string fields plus image_num and
	 * image0..imageN for photo thumbnails.
	 */
	List<Map<String, Object>> data;
	private Handler handler;
	/**
	 * Entry count of the most recent successful response page, set inside the response callback.
	 */
	private int json_array;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_listview, null);
		queue = Volley.newRequestQueue(getActivity());
		tvNodata = (TextView) view.findViewById(R.id.fragment_item_text);
		tvNodata.setText("您还没有对商家评价过");
		tvToMain = (TextView) view.findViewById(R.id.toMain);
		tvToMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("i", 0);
				startActivity(intent);
				// Finishing the host activity after starting MainActivity keeps the back button
				// from returning to this list.
				getActivity().finish();
			}
		});
		// The list must exist before the first fetch because the response callback appends to it.
		data = new ArrayList<Map<String, Object>>();
		listView = (XListView) view.findViewById(R.id.fragment_item_listview_list);
		textView = view.findViewById(R.id.fragment_item_textView);
		initJsonNotConsume(0, "");
		adapter = new MerchantEvaluateAdapter(data, getActivity());
		listView.setAdapter(adapter);
		// Pull-up loading starts off, and initJudgeData keeps it off after every response.
		listView.setPullLoadEnable(false);
		listView.setDivider(null);
		listView.setXListViewListener(this);
		handler = new Handler();
		return view;
	}

	/**
	 * Key 0 requests the first page, and key 1 appends the sid cursor for the next page; any other
	 * key leaves url null.
	 */
	private void initJsonNotConsume(int key, String sid) {
		String url = null;
		switch (key) {
		case 0:
			url = "https://service.example/index.php/Comment/getMyCommentS";
			break;

		case 1:
			url = "https://service.example/index.php/Comment/getMyCommentS&sid=" + sid;
			break;
		}
		HttpUtils_2.getRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					// Only code "1" fills rows; any other code shows the empty-state view, and the
					// return skips the adapter refresh and initJudgeData.
					if (code.equals("1")) {
						JSONArray array = jsonObject.optJSONArray("obj");
						json_array = array.length();
						for (int i = 0; i < array.length(); i++) {
							Map<String, Object> cache = new HashMap<String, Object>();
							JSONObject object = array.optJSONObject(i);
							String comment_id = object.getString("comment_id");
							String comment_photo = object
									.getString("comment_photo");
							// comment_photo is read as a string first, and the literal "null" (how
							// getString renders a JSON null) means no photos. Otherwise it is
							// parsed as an array, e.g. two thumbnails give image_num 2 plus keys
							// image0 and image1.
							if (!comment_photo.equals("null")) {
								JSONArray jsonArray = object
										.getJSONArray("comment_photo");
								cache.put("image_num", jsonArray.length());
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jObject = jsonArray
											.optJSONObject(j);
									String image = jObject
											.getString("thumb_photo_url");
									cache.put("image" + j, image);
								}
							} else {
								cache.put("image_num", 0);
							}
							String content = object.getString("content");
							String mainpic = object.getString("mainpic");
							String pname = object.getString("pname");
							String score = object.getString("score");
							String seller_reply = object
									.getString("seller_reply");
							String sid = object.getString("sid");
							String sname = object.getString("sname");
							String status = object.getString("status");
							String time = object.getString("time");
							cache.put("mainpic", mainpic);
							cache.put("comment_id", comment_id);
							cache.put("seller_reply", seller_reply);
							cache.put("content", content);
							cache.put("comment_photo", comment_photo);
							cache.put("pname", pname);
							cache.put("sname", sname);
							cache.put("status", status);
							cache.put("time", time);
							cache.put("score", score);
							cache.put("sid", sid);
							// Rows are appended, so a load-more page lands after the rows already
							// shown.
							data.add(cache);
						}
					} else {
						listView.setVisibility(View.GONE);
						textView.setVisibility(View.VISIBLE);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				initJudgeData(json_array);
			}
		});
	}

	// 判断数据大于3条时第一次加载出的数据处理
	private void initJudgeData(int json_array) {
		listView.setPullLoadEnable(false);
		listView.setPullLoadText(true);
		if (data.size() == 0) {
			listView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		} else if (data.size() > 0 && data.size() < 3) {
			listView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			listView.setPullLoadEnable(false);
			listView.setPullLoadText(false);
		} else {
			listView.setPullLoadEnable(false);
			listView.setPullLoadText(true);
			listView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		}

	}

	// 结束刷新的状态
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Emptying the list and notifying at once keeps stale rows off screen while the
				// first page reloads.
				data.removeAll(data);
				adapter.notifyDataSetChanged();
				initJsonNotConsume(0, "");
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initAddPl();
				onLoad();
			}
		}, 2000);
	}

	// 执行加载数据操作
	private void initAddPl() {
		// Precondition: data must be non-empty, otherwise get(-1) throws. The last row's sid is
		// the cursor for the next page.
		String sid = (String) data.get(data.size() - 1).get("sid");
		initJsonNotConsume(1, sid);
	}
}
