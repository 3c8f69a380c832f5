/*
 * Shows a list of online sellers that the user can sort or filter by district, and hands off to
 * other screens through the bottom radio tabs, the search bar and item taps. Every load clears the
 * shared data list, shows the loading view, and posts the current sort type, district and last
 * known coordinates to the seller-list endpoint; the response callback fills data, sorts it by
 * distance when the type is "distance", and calls initJudgeData to swap the loader for the list or
 * the empty-data view. One ListView, menu, serves both the sort and the district drop-downs, with
 * the mask view covering the list while it is open.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.adapter.MenuAdapter;
import com.alrilor.adapter.OnlineAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.Online;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.tool.Common;
import com.alrilor.view.MenuButton;
import com.alrilor.view.MenuButtons;
import com.alrilor.view.XListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
	 private ListView menu; // 下拉菜单的ListView
	 private MenuAdapter menuAdapter;// 下拉菜单的适配器
	 private FrameLayout frameLayout;
	 private RadioButton radio1,radio2,radio3,radio4;
	 private EditText etSearch;
	 private Button btnSearch;
	 /**
	  * Set true by showLoadView and read by initJudgeData, which only swaps the loader for the
	  * list frame when it is set.
	  */
	 private boolean pro_status = false;
	 private View loadView,noDataView,mask;
	
	private XListView listView; // 用于显示在线商家列表的ListView
	private OnlineAdapter merchantListAdapter; // ListView的适配器
	List<Online> data; // 装载商家信息的动态数组
	private Handler handler; // 用于延迟加载的Handler

	private String sid,sname;
	private LinearLayout btn_notify;
	private TextView tvToMain;
	/**
	 * Holds either a sort label picked from the menu or the API value it maps to; initJsonMerchant
	 * rewrites it in place, so after one load "离我最近" becomes "distance".
	 */
	private String type = "distance";
	private String district = "全城";
	private Animation mAnimation;
	
	private MenuButton layType;
	private MenuButtons layDistrict;
	private LinearLayout searchHead;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		if(MyApplication.getInstance().getLabel().equals("1")){
			Toast.makeText(this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		getIntent();
		
		tvToMain = (TextView)findViewById(R.id.toMain);
		tvToMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OnlineActivity.this,MainActivity.class);
				intent.putExtra("i", 0);
				startActivity(intent);
				finish();
			}
		});

		frameLayout = (FrameLayout)findViewById(R.id.framelayout);
		noDataView = findViewById(R.id.merchant_frg_textView);
		loadView = findViewById(R.id.load_gif);
		mAnimation=AnimationUtils.loadAnimation(this, R.anim.tran);

		// 初始化
		btn_notify = (LinearLayout) findViewById(R.id.btn_notify);
		btn_notify.setOnClickListener(this);

		menu = (ListView) findViewById(R.id.listmenu);
		layType = (MenuButton) findViewById(R.id.type);
		layDistrict = (MenuButtons) findViewById(R.id.district);
		layType.setOnClickListener(this);
		layDistrict.setOnClickListener(this);
		layType.setChecked(false); 
		layType.setText("综合排序");
		layDistrict.setChecked(false); 
		layDistrict.setText("筛选");
		mask =  findViewById(R.id.mask);
		mask.setOnClickListener(this);
		
		initRadio();
		initSearch();
		
		data = new ArrayList<Online>();

		listView = (XListView) findViewById(R.id.merchant_frg_listView);
		merchantListAdapter = new OnlineAdapter(this, this, data);// 设置ListView的适配器
		listView.setAdapter(merchantListAdapter);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);
		handler = new Handler();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen refetches from scratch: the list is emptied and location
		// updates restart before the request reads Common.latitude and Common.longitude.
		showLoadView();
		data.clear();
		Common.startLocation(OnlineActivity.this);
		initJsonMerchant();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with Common.startLocation in onResume so location updates only run while this
		// screen is in the foreground.
		Common.closeLocation();
	}
	public void initSearch(){
		// 点击搜索栏进入搜索页
		searchHead = (LinearLayout)findViewById(R.id.merchant_frg_btn_seek_tv);
		searchHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OnlineActivity.this,SeekActivity.class);
				intent.putExtra("searchContent", "");
				startActivity(intent);
			}
		});
		// 点击搜索按钮，带上输入内容进入搜索页
		etSearch = (EditText)findViewById(R.id.merchant_frg_seek);
		btnSearch = (Button)findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineActivity.this,SeekActivity.class);
				intent.putExtra("searchContent",etSearch.getText().toString());
				startActivity(intent);
			}
		});
	}
	
	public void initRadio(){
		RadioGroup rag = (RadioGroup)findViewById(R.id.merchant_frg_radioBtn_group);
		radio1 = (RadioButton)findViewById(R.id.merchant_frg_rb1);
		radio2 = (RadioButton)findViewById(R.id.merchant_frg_rb2);
		radio3 = (RadioButton)findViewById(R.id.merchant_frg_rb3);
		radio4 = (RadioButton)findViewById(R.id.merchant_frg_rb4);
		// A plain click on the first tab navigates even when it is already checked, which
		// onCheckedChanged alone would not report.
		radio1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OnlineActivity.this,MainActivity.class);
				intent.putExtra("i", 0);
				startActivity(intent);
				finish();		
				}
		});
		rag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// The extra "i" passed to MainActivity is 0, 2 or 3 for tabs one, three and four;
				// tab two is this screen, so it stays.
				if(radio1.getId()==checkedId){
					Intent intent = new Intent(OnlineActivity.this,MainActivity.class);
					intent.putExtra("i", 0);
					startActivity(intent);
					finish();
				}else if(radio2.getId()==checkedId){
					// 当前页面，不跳转
				}else if(radio3.getId()==checkedId){
					Intent intent = new Intent(OnlineActivity.this,MainActivity.class);
					intent.putExtra("i", 2);
					startActivity(intent);
					finish();
				}else if(radio4.getId()==checkedId){
					Intent intent = new Intent(OnlineActivity.this,MainActivity.class);
					intent.putExtra("i", 3);
					startActivity(intent);
					finish();				
				}
		    }
		});
		
	
	}

	public void onClick(View v) {
		// 获得两个menu
				List<String> listData1 = new ArrayList<String>();
				List<String> listData2 = new ArrayList<String>();
				initList(listData1, listData2);
				switch (v.getId()) {
				case R.id.btn_notify:
					// While a drop-down is open this button only closes it; otherwise it returns
					// to the first main tab.
					if (menu.getVisibility() == View.VISIBLE) {
						menu.setVisibility(View.GONE);
						mask.setVisibility(View.GONE);
						layDistrict.setChecked(false);
						layType.setChecked(false);
					} else {
						Intent intent = new Intent(this,MainActivity.class);
						intent.putExtra("i", 0);
						startActivity(intent);
						finish();
					}
					break;
				case R.id.type:
					if (menu.getVisibility() == View.VISIBLE) {
						menu.setVisibility(View.GONE);
						mask.setVisibility(View.GONE);
						layDistrict.setChecked(false);
						layType.setChecked(false);
						// Clicking the sort header while the menu is open closes the menu whatever
						// it was showing, and re-enables the seller list that was disabled so taps
						// could not reach it behind the mask.
						if(listView.isEnabled()){
						}else{
							listView.setEnabled(true);
						}
						
					} else {
						layType.setChecked(true);
						menu.setVisibility(View.VISIBLE);
						mask.setVisibility(View.VISIBLE);
						layDistrict.setChecked(false);
						String tvType = layType.getText();
						// The shared menu gets a new adapter and item listener each time it opens,
						// so the listener below always reads listData1 rather than the district
						// list.
						menuAdapter = new MenuAdapter(this, listData1, tvType); // 每次打开菜单都重新设置
						menu.setAdapter(menuAdapter);
						listView.setEnabled(false);
						menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								layType.setText(listData1.get(position));
								layType.setChecked(false);
								menu.setVisibility(View.GONE);
								// Choosing a sort resets the district filter to the whole city and
								// its header label, so only one of the two filters is active at a
								// time.
								layDistrict.setText("筛选");
								mask.setVisibility(View.GONE);
								listView.setEnabled(true);
								type = listData1.get(position);
								district = "全城";
								showLoadView();
								if(data.size()>0){
									data.removeAll(data);
								}
								initJsonMerchant();
							}
						});
					}
					break;
				case R.id.mask:
					menu.setVisibility(View.GONE);
					mask.setVisibility(View.GONE);
					listView.setEnabled(true);
					layType.setChecked(false);
					layDistrict.setChecked(false);
					break;
				case R.id.district:
					if (menu.getVisibility() == View.VISIBLE) {
						menu.setVisibility(View.GONE);
						mask.setVisibility(View.GONE);
						layDistrict.setChecked(false);
						layType.setChecked(false);
						if(listView.isEnabled()){
						}else{
							listView.setEnabled(true);
						}
						
					}else{
						layDistrict.setChecked(true);
						menu.setVisibility(View.VISIBLE);
						layType.setChecked(false);
						mask.setVisibility(View.VISIBLE);
						String tvDistrict = layDistrict.getText();
						menuAdapter = new MenuAdapter(this, listData2, tvDistrict);
						menu.setAdapter(menuAdapter);
						listView.setEnabled(false);
						menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								layDistrict.setText(listData2.get(position));
								layDistrict.setChecked(false);
								menu.setVisibility(View.GONE);
								layType.setText("综合排序");
								mask.setVisibility(View.GONE);
								listView.setEnabled(true);
								// Choosing a district resets the sort header and sends "deafult"
								// as the type; initJsonMerchant passes that value on unchanged,
								// and distance sorting is skipped.
								type = "deafult";
								district = listData2.get(position);
								showLoadView();
								if(data.size()>0){
									data.removeAll(data);
								}
								initJsonMerchant();
							}
						});
					}
					break;
				default:
					break;
				}
	}

	private void initList(List<String> list1, List<String> list2) {
		// level1 feeds the sort menu and level2 the district menu.
		String[] level2 = this.getResources().getStringArray(
				R.array.merchant_city_spinner);
		String[] level1 = this.getResources().getStringArray(
				R.array.merchant_way_spinner);
		for (int i = 0; i < level1.length; i++) {
			list1.add(level1[i]);
		}
		for (int i = 0; i < level2.length; i++) {
			list2.add(level2[i]);
		}
	}
	private void showLoadView() {
		loadView.setVisibility(View.VISIBLE);
		pro_status = true;
		// Hides the list frame while loading so the loader view is not drawn over stale rows.
		if (frameLayout.getVisibility() == View.VISIBLE)
			frameLayout.setVisibility(View.GONE);
	}
	private void initJsonMerchant() {
		String encodedDistrict = district;
		try {
			// Maps the three sort labels to API values; any other value, including one already
			// mapped on an earlier call, is sent as it is.
			if(type.equals("好评优先")){
				type = "comment";
			}
			else if(type.equals("智能排序")){
				type = "deafult";
			}else if(type.equals("离我最近")){
				type = "distance";
			}
			// The district is URL-encoded before it is put into the params; if encoding throws,
			// the raw district text is sent instead.
			encodedDistrict = URLEncoder.encode(district,"utf-8");	

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Map<String ,String> params = new HashMap<String ,String>();
		params.put("type",type);
		params.put("district",encodedDistrict);

		// Coordinates are sent as their string form, so whatever values Common holds when the
		// request is built go to the server.
		params.put("latitude",Common.latitude+"");
		params.put("longitude",Common.longitude+""); 		
		
		HttpUtils_2.postRequest("https://api.example/index.php/Seller/getSellerList",new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					// A code other than "1" leaves data empty (it was cleared before the request),
					// so initJudgeData shows the no-data view.
					if (!jsonObject.getString("code").equals("1")) {
						merchantListAdapter.notifyDataSetChanged();
						initJudgeData();
						return;
					}
					// A missing or non-array "obj" goes straight to initJudgeData without
					// refreshing the adapter.
					JSONArray array = jsonObject.optJSONArray("obj");
					if (array == null) {
						initJudgeData();
						return;
					} 
					for (int i = 0; i < array.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject json = array.optJSONObject(i);
						Online sdto = new Online();
						// Each seller is parsed with the current coordinates, which the entity can
						// use to fill its distance field jl that the comparator sorts on.
						sdto.fromJson(json, Common.longitude,
								Common.latitude, "");
						data.add(sdto);
					}
					// Sorting runs only for the distance type; other types keep the server's
					// order.
					if (type.equals("distance")) {
						MyCompartor mc = new MyCompartor();
						Collections.sort(data, mc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also reached after a JSONException, so the loader is still hidden and whatever
				// rows parsed before the failure are shown.
				merchantListAdapter.notifyDataSetChanged();
				// 根据数据数量更新列表显示
				initJudgeData();
			}
		}, params);
	}
	
	// 隐藏加载动画，按数据数量显示列表或无数据提示
	private void initJudgeData() {
		if (pro_status) {
			loadView.setVisibility(View.GONE);
			frameLayout.setVisibility(View.VISIBLE);
		}
		// With no rows only noDataView is made visible; pull-to-load stays disabled in every
		// branch, and the footer text is turned on only for five or more rows (for example 3 rows
		// gives setPullLoadText(false), 7 gives true).
		if (data.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		} else if (data.size() > 0 && data.size() < 5) {
			listView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			listView.setPullLoadEnable(false);
			listView.setPullLoadText(false);
		} else {
			listView.setPullLoadEnable(false);
			listView.setPullLoadText(true);
			listView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adp, View view, int position,
			long arg3) {
		// Positions are shifted down by one, so tapping position 1 opens data index 0.
		sid = data.get(position-1).sid;
		sname = data.get(position-1).sname;
		// The seller screen opens 300 ms later so the tap animation can play first; sid and sname
		// are fields, so a second tap inside that delay changes which seller the first runnable
		// opens.
		view.startAnimation(mAnimation);
	new Handler().postDelayed(new Runnable() {
		
		@Override
		public void run() {
			Intent intent = new Intent(OnlineActivity.this,SellerActivity.class);
			intent.putExtra("id", sid);
			intent.putExtra("name", sname);
			intent.putExtra("i", 0);		
			startActivity(intent);
		}
	}, 300);
	}
	/**
	 * 结束刷新和加载
	 */
	private void onLoad() {
		// Called from both onRefresh and onLoadMore to stop whichever header or footer indicator
		// is running.
		listView.stopRefresh(); // 结束刷新时保存的更新时间
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚"); // 设置刷新时显示的时间

	}
	/**
	 * 重写XListView中的方法
	 */
	@Override
	public void onRefresh() { // 下拉刷新

		// After a 2-second delay the list is emptied and reloaded with the current type and
		// district; onLoad stops the refresh indicator as soon as the request has been issued.
		handler.postDelayed(new Runnable() {
			public void run() {
				data.removeAll(data);
				initJsonMerchant();
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() { // 上滑加载更多
		handler.postDelayed(new Runnable() {
			public void run() {
				// Only redraws the existing rows; no new page is requested.
				merchantListAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			{
				// Back closes an open drop-down first; with no menu open it goes to the first main
				// tab and finishes this screen.
				if (menu.getVisibility() == View.VISIBLE) {
					menu.setVisibility(View.GONE);
					mask.setVisibility(View.GONE);
					layDistrict.setChecked(false);
					layType.setChecked(false);
				} else {
					Intent intent = new Intent(this,MainActivity.class);
					intent.putExtra("i", 0);
					startActivity(intent);
					finish();
				}
			}
		}
		return false;
	}

	/**
	 * 距离比较器
	 */
	class MyCompartor implements Comparator {
		/**
		 * Orders sellers by ascending jl, so jl values 1.2 and 0.5 compare as 1 and the 0.5 seller
		 * is listed first; equal values give 0 and keep their relative order.
		 */
		public int compare(Object source, Object target) {
			Online sdto1 = (Online) source;
			Online sdto2 = (Online) target;
			return sdto1.jl > sdto2.jl ? 1 : (sdto1.jl < sdto2.jl ? -1 : 0);
		}
	}

}
