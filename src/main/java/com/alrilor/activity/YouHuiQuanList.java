/*
 * Shows the user's coupons in an XListView and stores the one the user picks. initData shows a
 * loading view and fetches the coupon list. It turns each JSON entry into a map of nine string
 * fields in data, then either fills the list or shows the empty-state view. Tapping a row writes
 * that coupon's amount, ids, code, minimum spend and sid into the "youhuiInfo" shared preferences
 * and closes the screen. Pull-to-refresh and load-more are both switched off.
 */
package com.alrilor.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.alrilor.adapter.KaBaoListAdaptyer;
import com.alrilor.app.MyApplication;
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

public class YouHuiQuanList extends AutoLayoutActivity implements XListView.IXListViewListener {
	private LinearLayout activity_listview_btn_notify;
	private RelativeLayout activity_listview_textView,loadView;
	private LinearLayout chioce_done;
	private XListView listView;
	private List<Map<String, Object>> data;
	private KaBaoListAdaptyer adaptyer;
	private boolean pro_status = false;
	/**
	 * Hides both the list and the empty view so only the loader shows while the request is in
	 * flight; pro_status records that the loader was shown.
	 */
	private void showLoadView() {
		loadView.setVisibility(View.VISIBLE);
		pro_status = true;
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
		}
		if (activity_listview_textView.getVisibility() == View.VISIBLE) {
			activity_listview_textView.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhuiquan_list);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		// Views must be looked up before initData, because showLoadView touches loadView, listView
		// and the empty view straight away.
		findViewById();
		initData();
		onClick();

		listView.setDivider(null);
		// 设置能否加载更多
		listView.setPullLoadEnable(false);
		// 设置监听器
		listView.setXListViewListener(this);
		// 设置是否能刷新
		listView.setPullRefreshEnable(false);
	}
	private void initData() {
		showLoadView();
		data = new ArrayList<Map<String, Object>>();
		HttpUtils_2.getRequest("https://api.service.example/index.php/Coupon/getCouponList",new Response.Listener<String>() {

			@Override
			public void onResponse(String resultData) {
				try {
					JSONObject jsonObject = new JSONObject(resultData);
					String code = jsonObject.getString("code");
					if(!code.equals("1")){
						if (pro_status) {
							loadView.setVisibility(View.GONE);
						}
						activity_listview_textView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{
						if (pro_status) {
							loadView.setVisibility(View.GONE);
						}
						String obj = jsonObject.getString("obj");
						// An empty "obj" string and an "obj" that is not a JSON array both count
						// as no coupons.
						if(obj.equals("") || jsonObject.optJSONArray("obj") == null){
							activity_listview_textView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}else{
							listView.setVisibility(View.VISIBLE);
							activity_listview_textView.setVisibility(View.GONE);
							JSONArray array = jsonObject.optJSONArray("obj");
							for (int i = 0; i < array.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject json = array.optJSONObject(i);
								// Every key is read with getString, so an entry missing one throws
								// JSONException; the loop stops there and the rows already added
								// stay shown. Note that begin_time comes from "start_time" and
								// card_id comes from "id".
								String title = json.getString("title");
								String least_cost = json.getString("least_cost");
								String reduce_cost = json.getString("reduce_cost");
								String begin_time = json.getString("start_time");
								String end_time = json.getString("end_time");
								String card_code = json.getString("card_code");
								String card_id = json.getString("id");
								String sid = json.getString("sid");
								String sname = json.getString("sname");
								map.put("title", title);
								map.put("least_cost", least_cost);
								map.put("reduce_cost", reduce_cost);
								map.put("begin_time", begin_time);
								map.put("end_time", end_time);
								map.put("card_code", card_code);
								map.put("card_id", card_id);
								map.put("sid", sid);
								map.put("sname", sname);
								data.add(map);
								adaptyer = new KaBaoListAdaptyer(YouHuiQuanList.this, data);
								listView.setAdapter(adaptyer);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void findViewById() {
		activity_listview_btn_notify = (LinearLayout) findViewById(R.id.activity_listview_btn_notify);
		chioce_done = (LinearLayout) findViewById(R.id.chioce_done);
		loadView = (RelativeLayout) findViewById(R.id.loadview);
		activity_listview_textView = (RelativeLayout) findViewById(R.id.activity_listview_textView);
		listView = (XListView) findViewById(R.id.activity_kabao_listView);
	}

	private void onClick() {
		activity_listview_btn_notify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				// List positions run one ahead of data, so position 1 reads data[0];
				// changeSelected below still gets the raw position.
				final String title_money = (String) data.get(i-1).get("reduce_cost");
				final String	card_id =	(String) data.get(i-1).get("card_id");
				final String	card_code =	(String) data.get(i-1).get("card_code");
				final String least_cost = (String) data.get(i-1).get("least_cost");
				final String sid = (String) data.get(i-1).get("sid");
				adaptyer.changeSelected(i);
				SharedPreferences sharedPreferences = getSharedPreferences("youhuiInfo", MODE_PRIVATE);
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putString("money", title_money);
				edit.putString("card_id", card_id);
				edit.putString("card_code", card_code);
				edit.putString("least_cost", least_cost);
				edit.putString("sid", sid);
				// commit writes synchronously, so the values are stored before finish closes the
				// screen.
				edit.commit();
				finish();
				// The done button gets its listener only after a row is clicked, and it writes the
				// same five values again.
				chioce_done.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedPreferences sharedPreferences = getSharedPreferences("youhuiInfo", MODE_PRIVATE);
						SharedPreferences.Editor edit = sharedPreferences.edit();
						edit.putString("money", title_money);
						edit.putString("card_id", card_id);
						edit.putString("card_code", card_code);
						edit.putString("least_cost", least_cost);
						edit.putString("sid", sid);
						edit.commit();
						finish();
					}
				});
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Receives the raw position, the same as changeSelected in the click handler.
				adaptyer.changeSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
	}
}
