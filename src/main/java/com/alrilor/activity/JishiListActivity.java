/*
 * Lists the technicians who can be booked for one product, paging through server results. The
 * product id and coid come from the intent, the adapter is built over a shared data list, and the
 * first page is requested; each response appends entries, then the page HTML is searched for the
 * next-page path, which is kept in jsurl. Load more requests that path, while refresh clears the
 * list and asks for page one again. The back button, back key and a link all return to
 * MainActivity with an "i" extra.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.alrilor.adapter.JishiListAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.JishiList;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;
import com.alrilor.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JishiListActivity extends Activity implements IXListViewListener {
	List<JishiList> data;
	private XListView listView;
	private JishiListAdapter adapter;
	private Handler handler;
	private String id;
	private View textView_V;
	/**
	 * Order id from the intent, handed to the adapter.
	 */
	private String coid;
	/**
	 * Next-page path relative to the service host, filled by initJudgeData.
	 */
	private String jsurl;// 下一页地址
	private TextView tvToMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		data = new ArrayList<JishiList>();
		View btn_notify = findViewById(R.id.activity_listview_btn_notify);
		TextView textView = (TextView) findViewById(R.id.activity_listview_title);
		listView = (XListView) findViewById(R.id.activity_listview_listView);
		textView_V = findViewById(R.id.activity_listview_textView);
		TextView view = (TextView) findViewById(R.id.activity_listview_text_view);
		btn_notify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JishiListActivity.this, MainActivity.class);
				intent.putExtra("i", 1);
				startActivity(intent);
                finish();
			}
		});
		textView.setText("预约技师");
		// Listview不能下拉刷新和加载更多
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setDivider(null);
		handler = new Handler();
		// 获取商品id和coid
		Intent intent = getIntent();
		id = intent.getStringExtra("product_id");
		coid = intent.getStringExtra("coid");
		// 列表加载初始化方法
		adapter = new JishiListAdapter(data, this, coid);
		listView.setAdapter(adapter);
		// 后台访问获得数据
		initJson(0, "");
		// 点击返回跳转主页
		tvToMain = (TextView) findViewById(R.id.toMain);
		tvToMain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JishiListActivity.this, MainActivity.class);
                intent.putExtra("i", 0);
				startActivity(intent);
				finish();
				
			}
		});
	}

	/**
	 * key 0 asks for the first page by product id, key 1 appends the stored path to the host; any
	 * other key leaves url null.
	 */
	private void initJson(final int key, String jsurl) {
		String url = null;
		switch (key) {
		case 0:
			url = "https://service.example/index.php/Jishi/getJishiList?product_id="+id;
			break;
		case 1:
			url = "https://service.example"+jsurl;
			break;
		}
		Listener<String> listener = new Listener<String>() {
			// Stays "" if parsing fails before the page field is read, which leaves jsurl empty.
			private String page = "";

			@Override
			public void onResponse(String response) {
				JishiList jishi;
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					// A code other than "1" shows the empty view and returns before the list
					// refresh and paging check.
					if (!code.equals("1")) {
						listView.setVisibility(View.GONE);
						textView_V.setVisibility(View.VISIBLE);
						return;
					} else {
						JSONObject json_Object = jsonObject.optJSONObject("obj");
						page = json_Object.getString("page");
						String obj = jsonObject.getString("obj");
						// An obj text shorter than 10 characters is treated as having no results.
						if (obj.length() < 10) {
							listView.setVisibility(View.GONE);
							textView_V.setVisibility(View.VISIBLE);
						} else {
							// 启用上拉加载
							listView.setPullLoadEnable(true);
							String jishi_list = json_Object.getString("jishi_list");
							// jishi_list as the literal text "null" means no technicians on this
							// page.
							if (jishi_list.equals("null")) {
								listView.setVisibility(View.GONE);
								textView_V.setVisibility(View.VISIBLE);
							} else {
								JSONArray array = json_Object.optJSONArray("jishi_list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject json_Objectn = array.optJSONObject(i);
									jishi = new JishiList();
									jishi.fromJson(json_Objectn);
									data.add(jishi);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// JishiListAdapter 刷新列表
				adapter.notifyDataSetChanged();
				// 分页，判断有没有下一页
				initJudgeData(page);
			}
		};
		HttpUtils_2.getRequest(url, listener);
	}

	private void initJudgeData(String page) {
		// "<div></div>" marks the last page, so load more is turned off and the list's end-of-list
		// text flag is set.
		if (!page.equals("<div></div>")) {
			StringBuilder resultName = new StringBuilder();
			// Group 2 is the href of a div link whose text is ">>"; for <div><a
			// href="/next?p=2">>></a></div> jsurl becomes "/next?p=2", and several matches would
			// be joined together.
			String patternStrs = "(<div><a.+?)href=\"(.+?)\">>>(</a></div>)";
			Pattern pattern = Pattern.compile(patternStrs);
			Matcher matcher = pattern.matcher(page);
			while (matcher.find()) {
				resultName.append(matcher.group(2));

			}
			jsurl = resultName.toString();
		} else {
			listView.setPullLoadEnable(false);
			listView.setPullLoadText(true);

		}
		// An empty list after any page hides the list.
		if (data.size() == 0) {
			listView.setVisibility(View.GONE);
		}
	}

	private void initAddPl() {
		initJson(1, jsurl);
	}

	// 以下为listiew刷新机制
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
				// Empties the shared list so the first page is not appended to stale entries.
				data.removeAll(data);
				initJson(0,"");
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
				// Asynchronous; the notify here shows the current list, and the response notifies
				// again after appending.
				initAddPl();
				adapter.notifyDataSetChanged();
				onLoad();
			}

		}, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to MainActivity with "i" set to 1 instead of simply closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("i", 1);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
