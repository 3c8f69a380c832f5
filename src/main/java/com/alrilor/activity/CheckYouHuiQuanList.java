/*
 * Read-only list of the user's vouchers. initData shows the loading view, sends a GET to
 * HttpUrls.KABAO_LIST, and turns each element of the obj array into a map with reduce_cost,
 * end_time, sid and sname for KaBaoListAdaptyer. Pull to refresh and load more are both turned
 * off, and initData is only called from onCreate, so the list loads once per creation. When the
 * request fails or yields no rows, the empty-state view replaces the list.
 */
package com.alrilor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.alrilor.adapter.KaBaoListAdaptyer;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUrls;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的代金券（只查看）
 */
public class CheckYouHuiQuanList extends AutoLayoutActivity {
	/**
	 * activity_listview_textView is the empty-state view, and loadView is the spinner shown while
	 * the request is pending.
	 */
	private RelativeLayout activity_listview_textView, loadView;
	private XListView listView;
	private List<Map<String, Object>> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_youhuiquan);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		loadView = (RelativeLayout) findViewById(R.id.loadview);
		activity_listview_textView = (RelativeLayout) findViewById(R.id.activity_listview_textView);
		listView = (XListView) findViewById(R.id.activity_kabao_listView);
		listView.setDivider(null);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		findViewById(R.id.activity_listview_btn_notify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	private void initData() {
		loadView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		activity_listview_textView.setVisibility(View.GONE);
		data = new ArrayList<Map<String, Object>>();
		HttpUtils_2.getRequest(HttpUrls.KABAO_LIST, new Response.Listener<String>() {
			@Override
			public void onResponse(String resultData) {
				loadView.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(resultData);
					// Three cases lead to the empty-state view: a code other than "1", an obj that
					// is an empty string, or an obj that is not a JSON array.
					if (!jsonObject.getString("code").equals("1")
							|| jsonObject.getString("obj").equals("")
							|| jsonObject.optJSONArray("obj") == null) {
						activity_listview_textView.setVisibility(View.VISIBLE);
						return;
					}
					JSONArray array = jsonObject.optJSONArray("obj");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.optJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("reduce_cost", json.getString("reduce_cost"));
						map.put("end_time", json.getString("end_time"));
						map.put("sid", json.getString("sid"));
						map.put("sname", json.getString("sname"));
						data.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also reached after a JSONException part way through the loop. In that case any
				// rows parsed before the error are still shown; an exception before the first row
				// leaves data empty.
				if (data.size() == 0) {
					activity_listview_textView.setVisibility(View.VISIBLE);
					return;
				}
				KaBaoListAdaptyer adaptyer = new KaBaoListAdaptyer(CheckYouHuiQuanList.this, data);
				// 只查看，不选中任何一张
				adaptyer.changeSelected(0);
				listView.setAdapter(adaptyer);
				listView.setVisibility(View.VISIBLE);
			}
		});
	}
}
