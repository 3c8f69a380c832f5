/*
 * Shows a pull-to-refresh list of services. Both refresh and load-more wait two seconds on the
 * handler, then redraw the adapter's current contents and reset the list's header and footer
 * through onLoad.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.alrilor.adapter.ServiceAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.view.XListView;

import java.util.List;
import java.util.Map;

public class ServiceActivity extends Activity implements XListView.IXListViewListener {

	private XListView listView;
	private List<Map<String, String>> data;
	private Handler handler;
	private ServiceAdapter serviceAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services);
		MyApplication.getInstance().addActivity(this);
		listView = (XListView) findViewById(R.id.activity_service_listView);
		serviceAdapter = new ServiceAdapter(this, data);
		listView.setAdapter(serviceAdapter);
		listView.setDivider(null);
		
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);//是否能上拉
		handler = new Handler();

		
	}
	
	/**
	 * Must follow every refresh or load-more, or the list keeps showing its loading indicator. The
	 * refresh time label is set to a fixed text rather than a clock value.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The 2000 ms delay runs on the main-thread handler, so the adapter redraw happens on the
		// UI thread.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				serviceAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				serviceAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
}
