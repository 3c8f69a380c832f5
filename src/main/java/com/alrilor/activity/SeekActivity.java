/*
 * Searches sellers by keyword and lists the results; tapping a row opens that seller's page and
 * closes this screen. A keyword passed in the starting intent is searched at once, and the search
 * button reruns the search with the box's current text. initSeek clears the list, sends the
 * keyword and the last known coordinates in a GET query, fills the shared data list from the reply
 * and refreshes the adapter. Coordinates come from a one-shot location request started when the
 * edit box is tapped; until a fix arrives they stay 0.0.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alrilor.adapter.SeekAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeekActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private LinearLayout btn_notify;
	private Button btn_seek;
	private EditText seek_edit;
	private ImageView seek_delete;
	private TextView tishi_tv;
	private View tishi_view;
	private XListView listView;
	private SeekAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so it must not be swapped for a new list object.
	 */
	List<Map<String,Object>> data;
	/**
	 * Server message from the last search reply; initTishi compares it with the failure text to
	 * decide whether to show the hint.
	 */
	private String msg;//用于判断搜索是否成功
	private String seek;//搜索的关键字
	private String searchContent;//传入的搜索关键字
	/**
	 * Set by MyLocationListener; both are 0.0 until the first fix, and those zeros are what a
	 * search sends if no fix has arrived.
	 */
	private double longitude,latitude;
	private String shopName;
	private LocationClient client = null; 
	public BDLocationListener myListener = new MyLocationListener();
	private boolean isFirstLoction = true; //首次定位
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seek);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		searchContent = getIntent().getStringExtra("searchContent");
		btn_notify = (LinearLayout) findViewById(R.id.activity_seek_btn_notify);
		btn_seek = (Button) findViewById(R.id.activity_seek_btn_seek);
		seek_edit = (EditText) findViewById(R.id.activity_seek_seek_edit);
		seek_delete = (ImageView) findViewById(R.id.activity_seek_seek_delete);
		tishi_tv = (TextView) findViewById(R.id.activity_seek_tishi_txt);
		tishi_view = findViewById(R.id.activity_seek_tishi);
		listView = (XListView) findViewById(R.id.activity_seek_listView);
		btn_notify.setOnClickListener(this);
		btn_seek.setOnClickListener(this);
		seek_edit.setOnClickListener(this);
		seek_delete.setOnClickListener(this);
		
		data = new ArrayList<>();
		adapter = new SeekAdapter(data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setPullLoadEnable(false);
		
		seek_edit.setText(searchContent);
		// The intent must carry a searchContent extra; an empty string shows the screen without
		// searching.
		if (!searchContent.equals("")) {
			initSeek();
		}
		
		// Any change in scroll state hides the no-result hint.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				tishi_view.setVisibility(View.GONE);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of data indexes, so position 1 maps to data.get(0).
		String sid = (String) data.get(position-1).get("sid");
		String sname = (String) data.get(position-1).get("sname");
		Intent intent = new Intent(SeekActivity.this, SellerActivity.class);
		intent.putExtra("id", sid);
		intent.putExtra("name", sname);
		startActivity(intent);
		// Finishing here means leaving the seller page does not come back to these results.
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_seek_btn_notify:
			finish();
			break;
		case R.id.activity_seek_seek_edit:
			// Tapping the box shows the clear icon and starts a fresh location request, so the
			// next search sends an updated position.
			seek_delete.setVisibility(View.VISIBLE);
			initLocation();
			break;
		case R.id.activity_seek_seek_delete:
			seek_edit.setText("");
			break;
		case R.id.activity_seek_btn_seek:
			initSeek();
			break;

		default:
			break;
		}
	}
	private void initSeek() {
		// Empties the shared list in place and refreshes at once, so old results vanish while the
		// new request is pending.
		data.removeAll(data);
		adapter.notifyDataSetChanged();
		tishi_view.setVisibility(View.GONE);
		seek_delete.setVisibility(View.GONE);
		seek = seek_edit.getText().toString();
		try {
			// The keyword goes into the query string, so it is URL-encoded as UTF-8; a space, for
			// example, becomes a plus sign.
			shopName = URLEncoder.encode(seek, "UTF-8");
			byte [] b_seek = seek.getBytes("utf-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (seek.equals("")) {
			Toast.makeText(SeekActivity.this, "搜索的内容不能为空！", Toast.LENGTH_LONG).show();
		}else{
			// Coordinates are appended as Java double text, for example 0.0 before any fix.
			String url = "https://api.service.example/index.php/Seller/searchSeller?sname="+shopName
					+"&latitude="+latitude+"&longitude="+longitude;
			HttpUtils_2.getRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.getString("code");
						msg = jsonObject.getString("msg");
						if(code.equals("0")){
						}
						JSONArray array = jsonObject.optJSONArray("obj");
						// A missing or non-array obj leaves the list empty; each element becomes
						// one map holding the reply's fields plus the searched keyword.
						for (int i = 0; array != null && i < array.length(); i++) {
							Map<String, Object> map = new HashMap<>();
							JSONObject object = array.optJSONObject(i);
							String sid = object.getString("sid");
							String sname = object.getString("sname");
							String mainpic = object.getString("mainpic");
							double longitude = object.getDouble("longitude");
							double latitude = object.getDouble("latitude");
							String district = object.getString("district");
							String street = object.getString("street");
							int comments_num =object.getInt("comments_num");
							float score = (float) object.getDouble("score");
							
							map.put("sid", sid);
							map.put("sname", sname);
							map.put("mainpic", mainpic);
							map.put("longitude", longitude);
							map.put("latitude", latitude);
							map.put("district", district);
							map.put("street", street);
							map.put("comments_num", comments_num);
							map.put("score", score);
							map.put("seek", seek);
							data.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after parsing even when parsing threw, so every reply ends with the
					// hint check and a list refresh.
					initTishi();
					
					adapter.notifyDataSetChanged();//更新listview
					initJudgeData();
				}
				
			});
		}
	}
	private void initJudgeData() {
		// Pull-to-load stays disabled after each search, as it was set in onCreate.
		listView.setPullLoadEnable(false);
		listView.setPullLoadText(true);
	}
	private void initTishi() {
		// The hint appears only when msg equals the exact failure text, and it shows the keyword
		// wrapped in double quotes.
		if ("搜索失败".equals(msg)) {
			tishi_view.setVisibility(View.VISIBLE);
			tishi_tv.setText("\""+seek+"\"");
		}
	}
	// 设置定位参数
		private void initLocation() {
			// Stops any earlier client before replacing it, so repeated taps do not leave several
			// clients running.
			if (client != null) {
				client.stop();
			}
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setOpenGps(true);
			// The scan span asks for updates every 5000 ms, but the listener stops the client
			// after the first fix, so each tap takes one position.
			option.setScanSpan(5000);
			option.setIsNeedAddress(true);
			option.setNeedDeviceDirect(true);
			client = new LocationClient(this);
			client.registerLocationListener(myListener);
			client.setLocOption(option);
			client.start();
		}
		
		private class MyLocationListener implements BDLocationListener {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Writes the activity's fields, so the next initSeek sends these coordinates.
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				// 定位到一次即停止
				client.stop();
				if (isFirstLoction) {
					isFirstLoction = false;
				} 
			}

		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// client stays null when the edit box was never tapped, so it is only stopped if a request
		// was started.
		if (client != null) {
			client.stop();
		}
	}
}
