/*
 * Lists bookings still awaiting a review, with a loading overlay shown during each fetch. initJson
 * shows the overlay, requests a page and turns each array entry into a NotEvaluate through
 * fromJson, appending it to data. initJudgeData then hides the overlay and shows either the list
 * or the empty-state view. Refresh clears data and refetches the first page, and load-more sends
 * the last book_id as a cursor, each after a 2-second handler delay.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.R;
import com.alrilor.adapter.NotEvaluateAdapter;
import com.alrilor.entity.NotEvaluate;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotEvaluateFragment extends Fragment implements
		XListView.IXListViewListener {

	private TextView tvNodata;
	private TextView tvToMain;

	private XListView listView;
	private View textView;
	/**
	 * Set by showLoadView and never cleared, so once a fetch has started, initJudgeData always
	 * hides the overlay.
	 */
	private boolean pro_status=false;
	private NotEvaluateAdapter adapter;
	List<NotEvaluate> data;
	private Handler handler;
	private RelativeLayout loadView;// 加载页面

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_listview, null);
		data = new ArrayList<NotEvaluate>();
		loadView = (RelativeLayout) view.findViewById(R.id.loadview);
		tvNodata = (TextView) view.findViewById(R.id.fragment_item_text);
		tvNodata.setText("您还没有待评价的预约");
		tvToMain = (TextView) view.findViewById(R.id.toMain);
		tvToMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("i", 0);
				startActivity(intent);
				getActivity().finish();
			}
		});
		listView = (XListView) view.findViewById(R.id.fragment_item_listview_list);
		textView = view.findViewById(R.id.fragment_item_textView);
		adapter = new NotEvaluateAdapter(data, getActivity());
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);// 默认不允许上拉加载
		initJson(0, "");
		handler = new Handler();
		return view;
	}
	
	/**
	 * 显示加載頁面
	 */
	private void showLoadView(){
		loadView.setVisibility(View.VISIBLE);
		pro_status = true;
		// The list and empty-state view are hidden so only the overlay is visible while the
		// request is pending.
		if(listView.getVisibility()==View.VISIBLE){
			listView.setVisibility(View.GONE);
		}
		
		if(textView.getVisibility()==View.VISIBLE){
			textView.setVisibility(View.GONE);
		}
	}

	// 获取初始数据
	private void initJson(int key, String id) {
		showLoadView();
		String url = null;
		switch (key) {
		case 0:
			url = "https://service.example/index.php/Book/consumed";
			break;

		case 1:
			url = "https://service.example/index.php/Book/consumed&book_id=" + id;
			break;
		}
		HttpUtils_2.getRequest(url, new Response.Listener<String>() {
			// A field of the anonymous listener, so each request keeps its own count; it stays 0
			// if parsing fails before it is assigned.
			private int json_array;

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						JSONArray array = jsonObject.optJSONArray("obj");
						json_array = array.length();
						// An empty array shows the empty-state view but still falls through to
						// initJudgeData, which hides the overlay.
						if (json_array > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.optJSONObject(i);
								NotEvaluate notEvaluate = new NotEvaluate();
								notEvaluate.fromJson(json);
								data.add(notEvaluate);
							}
						} else {
							listView.setVisibility(View.GONE);
							textView.setVisibility(View.VISIBLE);
						}
					} else {
						// On a non-success code the return skips initJudgeData, so the overlay is
						// hidden here directly; the list stays hidden from showLoadView.
						loadView.setVisibility(View.GONE);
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

	// 判断数据大于8条时第一次加载出的数据处理
	private void initJudgeData(int json_array) {
		if(pro_status){
			loadView.setVisibility(View.GONE);
		}
		if(data.size()==0){
			listView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		}
		if (json_array > 8) {
			listView.setPullLoadEnable(false);
			listView.setPullLoadText(true);
		}
	}

	// 加载数据操作
	private void initAdd() {
		// Precondition: data must be non-empty, otherwise get(-1) throws.
		String book_id = data.get(data.size() - 1).book_id;
		initJson(1, book_id);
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
				// The adapter is not notified here; it next refreshes when the first-page response
				// arrives.
				data.removeAll(data);// 清空数据
				initJson(0, "");
				// The footer text is reset after the request is issued, and initJudgeData may turn
				// it back on if the new page has more than 8 entries.
				listView.setPullLoadText(false);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initAdd();
				onLoad();
			}
		}, 2000);
	}

}
