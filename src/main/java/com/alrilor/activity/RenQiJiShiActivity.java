/*
 * Loads a list of popular items once from getHotJishi and turns each JSON element into a
 * HomeJishi. The items are bound through HomeJishiListAdapter to an XListView whose pull refresh
 * and pull load are turned off. A loading view covers the list while the request is pending and is
 * hidden when it completes. Both the header button and the back key open MainActivity on tab 0 and
 * close this activity.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.adapter.HomeJishiListAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.HomeJishi;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenQiJiShiActivity extends Activity{
	
	private LinearLayout activity_listview_btn_notify;
	private RelativeLayout loadview_h,activity_listview_textView;
	private XListView activity_listview_listView_h;
	private List<HomeJishi> data_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renqi_jishi_list);
		MyApplication.initSystemBar(RenQiJiShiActivity.this);
		MyApplication.getInstance().addActivity(this);
		// A label of "1" only triggers a toast; the request below is still sent.
		if (MyApplication.getInstance().getLabel().equals("1")) {
			Toast.makeText(RenQiJiShiActivity.this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		// Must run before initData and onClick, because both use the views it looks up.
		findById();
		//加载ListView
		initData();
		//点击监听
		onClick();
		// 禁用下拉加载
		activity_listview_listView_h.setPullLoadEnable(false);
		activity_listview_listView_h.setPullRefreshEnable(false);
	}
	// 点击事件的监听
		private void onClick() {
			activity_listview_btn_notify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 Intent intent=new Intent(RenQiJiShiActivity.this,MainActivity.class);
					 intent.putExtra("i",0);
				 	 startActivity(intent);
				 	 RenQiJiShiActivity.this.finish();
				
				}
			});
		}
	//设置渲染Items
		private void initData() {
			// Starts a new list on each load, so earlier results are not carried over.
			data_iv = new ArrayList<HomeJishi>();
			showLoadView();			
			HttpUtils_2.getRequest("https://api.example/index.php/Jishi/getHotJishi", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.getString("code");
						// Any code other than "1" hides the loading view and stops here. The list
						// stays hidden from showLoadView, so neither view is visible.
						if(!code.equals("1")){
							loadview_h.setVisibility(View.GONE);
							return;
						}
						JSONArray array = jsonObject.optJSONArray("obj");
						for(int i =0;i<array.length();i++){
							Map<String,Object> map = new HashMap<String, Object>();
							JSONObject json = array.optJSONObject(i);
							HomeJishi homeJishi = new HomeJishi();
							homeJishi.fromJsonSector(json);
							data_iv.add(homeJishi);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					HomeJishiListAdapter adapter = new HomeJishiListAdapter(data_iv, RenQiJiShiActivity.this);				
					activity_listview_listView_h.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					loadview_h.setVisibility(View.GONE);
					activity_listview_listView_h.setVisibility(View.VISIBLE);
					initJudgeData(data_iv.size());
				}
			});
		}
		
		private void showLoadView() {
			loadview_h.setVisibility(View.VISIBLE);
			activity_listview_listView_h.setVisibility(View.GONE);
		}
		
		
		/**
		 * count is the item total. More than 6 shows the load text, exactly 1 or 2 hides it, and 0
		 * or 3 to 6 shows it. For example, 2 items take the middle branch, and 0 items take the
		 * last one. Pull load stays disabled in every branch.
		 */
		protected void initJudgeData(int count) {
			if (count > 6) {
			activity_listview_listView_h.setPullLoadEnable(false);
			activity_listview_listView_h.setPullLoadText(true);
		} else if(data_iv.size() > 0 && data_iv.size() < 3) {
			activity_listview_listView_h.setVisibility(View.VISIBLE);
			activity_listview_listView_h.setPullLoadEnable(false);
			activity_listview_listView_h.setPullLoadText(false);
		}else {
			activity_listview_listView_h.setPullLoadEnable(false);
			activity_listview_listView_h.setPullLoadText(true);
			activity_listview_listView_h.setVisibility(View.VISIBLE);
		}
	}
		//引入控件
		private void findById() {
			activity_listview_listView_h = (XListView) findViewById(R.id.activity_listview_listView_h);	
			activity_listview_btn_notify = (LinearLayout) findViewById(R.id.activity_listview_btn_notify);
			activity_listview_textView = (RelativeLayout) findViewById(R.id.activity_listview_textView);
			loadview_h = (RelativeLayout) findViewById(R.id.loadview_h);
		}
		/**
		 * back物理键返回	
		 */
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Goes back to MainActivity on tab 0 rather than to the previous screen, then
				// still passes the key to super.
				if (keyCode == event.KEYCODE_BACK) {
					 Intent intent=new Intent(this,MainActivity.class);
					 intent.putExtra("i",0);
				 	 startActivity(intent);
				 	 finish();
				}
				return super.onKeyDown(keyCode, event);
			}
		
}
