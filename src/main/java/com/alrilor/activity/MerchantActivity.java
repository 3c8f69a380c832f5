/*
 * Shows a list of nearby merchants loaded from the server, with a sort menu, a district filter, a
 * name search and bottom tabs that return to MainActivity. The sort and filter buttons share one
 * drop-down ListView and mask. Picking an entry stores the new type or district, clears data and
 * calls initJsonMerchant, whose response refills data and refreshes the adapter. A search runs
 * through initSeek instead, which queries by name and shows a timed tip when the server reports a
 * failed search. Each request is bracketed by showLoadView and initJudgeData, which hide the
 * content while loading and then choose between the list and the empty view by result count.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.adapter.MenuAdapter;
import com.alrilor.adapter.MerchantListAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.Merchant;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.tool.Common;
import com.alrilor.view.MenuButton;
import com.alrilor.view.MenuButtons;
import com.alrilor.view.XListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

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

/**
 * Acts as its own row-click, pull-list and view-click listener, so listView and the header buttons
 * call straight into the methods below.
 */
public class MerchantActivity extends Activity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, View.OnClickListener {
	private XListView listView;
	/**
	 * Shared with merchantListAdapter: it is created once and only cleared and refilled in place,
	 * so the adapter always reads this same list object.
	 */
	List<Merchant> data;
	private Handler handler;
	private MerchantListAdapter merchantListAdapter;
	private LinearLayout layTip;
	private TextView tvSearchContent;
	private EditText etSearch;
	private Button btnSearch;
	private ImageView imgClear;
	private LinearLayout btn_notify;
	private View loadView;
	private View noDataView;
	private TextView tvToMain;
	private FrameLayout frameLayout;
	/**
	 * Set by showLoadView; initJudgeData swaps the loading view back for the content frame only
	 * while this is true.
	 */
	private boolean pro_status = false;
	/**
	 * Hides the search tip; initTishi posts it 8000 ms after a failed search.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			layTip.setVisibility(View.GONE);
		}
	};

	private String searchStr;
	private String msg, shopName;
	private RadioButton radio3;
	private RadioButton radio4;
	private MenuButton layType;
	private MenuButtons layDistrict;
	private ListView menu;
	private MenuAdapter menuAdapter;
	private View mask;
	/**
	 * Sent as the sort value by initJsonMerchant; it may hold a menu label or an API token,
	 * because initJsonMerchant maps labels to tokens before sending.
	 */
	private String type = "distance";
	/**
	 * Starts as the whole-city entry and is reset to it whenever a sort option is picked.
	 */
	private String district = "全城";
	int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_fragment);

		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		// A label of "1" only shows a long toast; loading still goes ahead.
		if (MyApplication.getInstance().getLabel().equals("1")) {
			Toast.makeText(this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
		}

		noDataView = findViewById(R.id.merchant_frg_textView);
		btn_notify = (LinearLayout) findViewById(R.id.btn_notify);

		loadView = findViewById(R.id.load_gif);
		tvToMain = (TextView) findViewById(R.id.toMain);

		tvToMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MerchantActivity.this,
						MainActivity.class);
				intent.putExtra("i", 0);
				startActivity(intent);
				finish();
			}
		});

		frameLayout = (FrameLayout) findViewById(R.id.framelayout);
		menu = (ListView) findViewById(R.id.listmenu);
		layType = (MenuButton) findViewById(R.id.type);
		layDistrict = (MenuButtons) findViewById(R.id.district);
		layType.setOnClickListener(this);
		layDistrict.setOnClickListener(this);
		btn_notify.setOnClickListener(this);
		// Both header buttons start unchecked with their default captions, which are restored
		// again when the other menu is used.
		layType.setChecked(false);
		layType.setText("综合排序");
		layDistrict.setChecked(false);
		layDistrict.setText("筛选");
		mask = findViewById(R.id.mask);
		mask.setOnClickListener(this);

		RadioGroup rag = (RadioGroup) findViewById(R.id.merchant_frg_radioBtn_group);
		radio3 = (RadioButton) findViewById(R.id.merchant_frg_rb3);
		radio4 = (RadioButton) findViewById(R.id.merchant_frg_rb4);
		// Each tab opens MainActivity with a tab index in extra "i" (radio3 gives 2, radio4 gives
		// 3, anything else gives 0), then finishes this screen.
		rag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (radio3.getId() == checkedId) {
					Intent intent = new Intent(MerchantActivity.this,
							MainActivity.class);
					intent.putExtra("i", 2);
					startActivity(intent);
					finish();
				} else if (radio4.getId() == checkedId) {
					Intent intent = new Intent(MerchantActivity.this,
							MainActivity.class);
					intent.putExtra("i", 3);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(MerchantActivity.this,
							MainActivity.class);
					intent.putExtra("i", 0);
					startActivity(intent);
					finish();
				}
			}
		});
		data = new ArrayList<Merchant>();

		layTip = (LinearLayout) findViewById(R.id.activity_seek_tishi);
		tvSearchContent = (TextView) findViewById(R.id.activity_seek_tishi_txt);
		etSearch = (EditText) findViewById(R.id.merchant_frg_seek);
		// Tapping the field shows the clear icon; initSeek hides it again when a search starts.
		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgClear.setVisibility(View.VISIBLE);
			}
		});
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchStr = etSearch.getText().toString();
				// An empty query only shows a toast, and no request is sent.
				if (searchStr.equals("")) {
					Toast.makeText(MerchantActivity.this, "搜索的内容不能为空!",
							Toast.LENGTH_LONG).show();
				} else {
					initSeek();
				}
			}
		});

		imgClear = (ImageView) findViewById(R.id.close);
		imgClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});

		listView = (XListView) findViewById(R.id.merchant_frg_listView);
		merchantListAdapter = new MerchantListAdapter(this, data);
		listView.setAdapter(merchantListAdapter);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		// Both pull gestures start disabled, and initJudgeData keeps load-more off, changing only
		// its footer text.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		// The first load uses type "distance" and the whole-city district, so the first list is
		// sorted by distance.
		initJsonMerchant();

		handler = new Handler();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				layTip.setVisibility(View.GONE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
		// PauseOnScrollListener pauses image loading while the list is scrolled and while it is
		// flung.
		listView.setOnScrollListener(new PauseOnScrollListener(
				MyApplication.imageloader, true, true));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location runs only while the screen is in front; both requests read Common.latitude and
		// Common.longitude.
		Common.startLocation(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Common.closeLocation();
	}

	/**
	 * Hides the content frame behind the loading view until initJudgeData restores it.
	 */
	private void showLoadView() {
		loadView.setVisibility(View.VISIBLE);
		pro_status = true;
		if (frameLayout.getVisibility() == View.VISIBLE) {
			frameLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Both menu lists are rebuilt from resources on every click, so each menu listener below
		// captures its own fresh list.
		final List<String> listData1 = new ArrayList<String>();
		final List<String> listData2 = new ArrayList<String>();
		initList(listData1, listData2);
		switch (v.getId()) {
		case R.id.btn_notify:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("i", 0);
			startActivity(intent);
			finish();
			break;
		case R.id.type:
			// A tap while the menu is open closes it, whichever list it was showing, and
			// re-enables the merchant list.
			if (menu.getVisibility() == View.VISIBLE) {
				menu.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
				layDistrict.setChecked(false);
				layType.setChecked(false);
				if (listView.isEnabled() == false) {
					listView.setEnabled(true);
				}
			} else {
				layType.setChecked(true);
				menu.setVisibility(View.VISIBLE);
				mask.setVisibility(View.VISIBLE);
				layDistrict.setChecked(false);

				// The current caption is handed to MenuAdapter along with the options.
				String tvType = layType.getText();
				menuAdapter = new MenuAdapter(MerchantActivity.this, listData1,
						tvType);
				menu.setAdapter(menuAdapter);

				// The merchant list stays disabled while the menu is open, so its rows cannot be
				// tapped under the drop-down.
				listView.setEnabled(false);
				menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						layType.setText(listData1.get(position));
						layType.setChecked(false);
						menu.setVisibility(View.GONE);
						// A sort choice resets the filter caption and the district to whole city,
						// so sort and district are never sent together.
						layDistrict.setText("筛选");
						mask.setVisibility(View.GONE);
						listView.setEnabled(true);

						// Stores the chosen label; initJsonMerchant turns it into an API token.
						type = listData1.get(position);
						district = "全城";
						showLoadView();
						if (data.size() > 0) {
							data.removeAll(data);
						}
						initJsonMerchant();
					}
				});
			}
			break;
		case R.id.district:
			if (menu.getVisibility() == View.VISIBLE) {
				menu.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
				layDistrict.setChecked(false);
				layType.setChecked(false);
				if (listView.isEnabled() == false) {
					listView.setEnabled(true);
				}
			} else {
				layDistrict.setChecked(true);
				menu.setVisibility(View.VISIBLE);
				layType.setChecked(false);
				mask.setVisibility(View.VISIBLE);
				String tvDistrict = layDistrict.getText();
				menuAdapter = new MenuAdapter(MerchantActivity.this, listData2,
						tvDistrict);
				menu.setAdapter(menuAdapter);

				listView.setEnabled(false);
				menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						layDistrict.setText(listData2.get(position));
						layDistrict.setChecked(false);
						menu.setVisibility(View.GONE);
						layType.setText("综合排序");
						mask.setVisibility(View.GONE);
						listView.setEnabled(true);

						// A district choice forces type "default" and resets the sort caption.
						type = "default";
						district = listData2.get(position);
						showLoadView();
						if (data.size() > 0) {
							data.removeAll(data);
						}
						initJsonMerchant();
					}
				});
			}
			break;
		// Tapping the mask closes the menu without changing the query.
		case R.id.mask:
			menu.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			listView.setEnabled(true);
			layType.setChecked(false);
			layDistrict.setChecked(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the tip with the quoted query only when msg equals the search-failure text; runnable
	 * hides it 8000 ms later.
	 */
	private void initTishi() {
		if ("搜索失败".equals(msg)) {
			layTip.setVisibility(View.VISIBLE);
			handler.postDelayed(runnable, 8000);
			tvSearchContent.setText("\"" + searchStr + "\"");
		} else {
			layTip.setVisibility(View.GONE);
		}
	}

	private void initSeek() {
		showLoadView();
		imgClear.setVisibility(View.GONE);

		try {
			// URL-encodes the query as UTF-8 for the GET string; for example "a b" becomes "a+b".
			shopName = URLEncoder.encode(searchStr, "utf-8");
			searchStr.getBytes("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Search results replace the whole current list.
		data.removeAll(data);

		HttpUtils_2
				.getRequest(
						"https://api.merchant.example/index.php/Seller/searchSeller?sname="
								+ shopName + "&latitude="
								+ Common.latitude + "&longitude="
								+ Common.longitude, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject object = new JSONObject(response);
									String code = object.getString("code");
									msg = object.getString("msg");
									if (code.equals("0")) {

									}

									JSONArray array = object
											.optJSONArray("obj");
									// A response without "obj" adds nothing, so initJudgeData then
									// shows the empty view.
									for (int i = 0; array != null && i < array.length(); i++) {
										Map<String, String> map = new HashMap<String, String>();
										JSONObject json = array
												.optJSONObject(i);
										Merchant merchant = new Merchant();
										// The search text is handed to fromJson along with the
										// coordinates.
										merchant.fromJson(json,
												Common.longitude,
												Common.latitude, searchStr);
										data.add(merchant);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// msg is set only when "code" parses, so a response without it
								// leaves the previous msg to decide the tip.
								initTishi();

								merchantListAdapter.notifyDataSetChanged();
								initJudgeData();

							}
						});
	}

	/**
	 * The way-spinner array fills listData1 (the sort menu) and the city-spinner array fills
	 * listData2 (the filter menu).
	 */
	private void initList(List<String> listData1, List<String> listData2) {
		String[] level2 = getResources().getStringArray(
				R.array.merchant_city_spinner);
		String[] level1 = getResources().getStringArray(
				R.array.merchant_way_spinner);
		for (int i = 0; i < level1.length; i++) {
			listData1.add(level1[i]);
		}
		for (int i = 0; i < level2.length; i++) {
			listData2.add(level2[i]);
		}
	}

	/**
	 * 商家列表网络请求
	 */
	private void initJsonMerchant() {
		showLoadView();
		try {
			// Maps the three sort labels to the tokens "comment", "default" and "distance". Any
			// other value, such as the "default" set by the filter, passes through unchanged.
			if (type.equals("好评优先")) {
				type = "comment";
			} else if (type.equals("智能排序")) {
				type = "default";
			} else if (type.equals("离我最近")) {
				type = "distance";
			}
			// The encoded district is stored back into the field and then sent as a parameter.
			district = URLEncoder.encode(district, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("district", district);
		// Coordinates are sent as strings built by concatenation.
		params.put("latitude", Common.latitude + "");
		params.put("longitude", Common.longitude + "");

		HttpUtils_2.postRequest(
				"https://api.merchant.example/index.php/Seller/getSellerList",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.getString("code");
							if (code.equals("1")) {

							}
							JSONArray array = jsonObject.optJSONArray("obj");
							// Without an "obj" array, the loading view is still cleared, but the
							// adapter is not notified and no sort is done.
							if (array == null) {
								initJudgeData();
								return;
							}
							for (int i = 0; i < array.length(); i++) {
								Map<String, String> map = new HashMap<String, String>();
								JSONObject json = array.optJSONObject(i);
								Merchant merchant = new Merchant();
								merchant.fromJson(json, Common.longitude, Common.latitude, "");
								data.add(merchant);
							}
							// Only distance results are sorted on the client, in ascending jl
							// order by MyCompartor.
							if (type.equals("distance")) {
								MyCompartor mc = new MyCompartor();
								Collections.sort(data, mc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						merchantListAdapter.notifyDataSetChanged();
						initJudgeData();

					}
				}, params);
	}

	/**
	 * Chooses the view by count: 0 shows the empty view, 1 or 2 show the list without footer text,
	 * and 3 or more show the list with footer text. For example, 2 results give
	 * setPullLoadText(false).
	 */
	private void initJudgeData() {
		if (pro_status) {
			loadView.setVisibility(View.GONE);
			frameLayout.setVisibility(View.VISIBLE);
		}
		if (data.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else if (data.size() > 0 && data.size() < 3) {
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Plays R.anim.tran on the tapped row, then starts SellerActivity 300 ms later, so the
		// animation runs before the screen changes.
		Animation mAnimation = AnimationUtils.loadAnimation(MerchantActivity.this, R.anim.tran);
		
		view.startAnimation(mAnimation);
		
		// position - 1 skips the list header
		String sid = data.get(position - 1).sid;
		String sname = data.get(position - 1).sname;
		final Intent intent = new Intent(this, SellerActivity.class);
		// SellerActivity receives the merchant's sid as "id", its sname as "name", and 0 as "i".
		intent.putExtra("id", sid);
		intent.putExtra("i", 0);
		intent.putExtra("name", sname);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
			}
		}, 300);
	}

	/**
	 * Stops both pull indicators and sets the refresh-time caption.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Fetches nothing new: after 2000 ms it re-notifies the adapter with the current data and
		// stops the indicators.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				merchantListAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Only re-notifies the adapter after 2000 ms; no request is made.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				merchantListAdapter.notifyDataSetChanged();
			}
		}, 2000);
	}

	class MyCompartor implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			Merchant sdto1 = (Merchant) o1;
			Merchant sdto2 = (Merchant) o2;
			// 按距离升序
			return sdto1.jl > sdto2.jl ? 1 : sdto1.jl < sdto2.jl ? -1 : 0;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open menu; only when the menu is hidden does it return to
		// MainActivity with tab 0.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menu.getVisibility() == View.VISIBLE) {
				menu.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
				layDistrict.setChecked(false);
				layType.setChecked(false);
			} else {
				Intent intent = new Intent(MerchantActivity.this,
						MainActivity.class);
				intent.putExtra("i", 0);
				startActivity(intent);
				finish();
			}
		}
		return false;
	}
}
