/*
 * Builds the home screen as one scrolling list whose header rows are, in order, a rotating seller
 * banner, a grid of shortcut tiles and a pager of popular technicians, with discounted products as
 * the list rows below. Banner and product data are read from the ACache disk cache when present;
 * otherwise they are fetched over HTTP, and the raw response is cached for the next visit.
 * Technician data is fetched on every view creation. Each network callback fills one of the shared
 * lists data_vp, data_iv or data_hy, then configures the banner, notifies the pager adapter or
 * sets the list adapter. The banner's automatic turning starts in onResume and stops in onDestroy,
 * which also closes the location service started when the view is created.
 */
package com.alrilor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Response;
import com.alrilor.activity.FlashSaleActivity;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.MerchantActivity;
import com.alrilor.activity.MessageActivity;
import com.alrilor.activity.OnlineActivity;
import com.alrilor.activity.PrivilegeActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.RenQiJiShiActivity;
import com.alrilor.activity.ZuiXingNewS;
import com.alrilor.adapter.HomeJSAdapter;
import com.alrilor.adapter.HomeYouHuiAdapter;
import com.alrilor.adapter.NullListAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.HomeJishi;
import com.alrilor.lunbo.CBViewHolderCreator;
import com.alrilor.lunbo.ConvenientBanner;
import com.alrilor.lunbo.ConvenientBanner.PageIndicatorAlign;
import com.alrilor.lunbo.ConvenientBanner.Transformer;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.tool.Common;
import com.alrilor.view.XListView;
import com.alrilor.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements IXListViewListener {
	/**
	 * Rows for the banner (data_vp) and the product list (data_hy), each a map whose keys are put
	 * explicitly from fields of the JSON responses.
	 */
	private List<Map<String, String>> data_vp, data_hy;
	/**
	 * Passed to the pager adapter in initJsonJishi; the technician response appends to it and then
	 * notifies that adapter.
	 */
	private List<HomeJishi> data_iv;
	private HomeJSAdapter jsAdapter;
	private XListView listView;
	private HomeYouHuiAdapter adapter;
	/**
	 * Set in onAttach, which the framework calls before onCreateView, so the sliding-menu click
	 * can use it.
	 */
	private MainActivity activity;
	/**
	 * The two page indicator views under the technician pager, indexed directly by page position.
	 */
	private ArrayList<View> dots;
	/**
	 * Press animation shared by the shortcut tiles; each click replays it and navigates 300 ms
	 * later.
	 */
	Animation mAnimation;
	private View layDot, layNull, noDataView;
	private LinearLayout laySliding, home_news_btn;
	ACache mCache;
	private ConvenientBanner convenientBanner;// 顶部广告栏控件
	private ViewPager mPager;
	/**
	 * Created on the main thread in onCreateView, so the delayed refresh and load-more runnables
	 * run there.
	 */
	private Handler handlerh;
	/**
	 * Placeholder adapter used while the product list has no cached data and its request is
	 * pending.
	 */
	private NullListAdapter homeLvAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, null);
		ShareSDK.initSDK(getActivity());
		mCache = ACache.get(getActivity());// 缓存
		// Location tracking begins here and is closed again in onDestroy.
		Common.startLocation(getActivity());
		laySliding = (LinearLayout) view
				.findViewById(R.id.sliding_menu);
		laySliding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activity.toSliding();
			}
		});
		// The lists are created anew for each view, so a recreated view starts empty rather than
		// duplicating rows from an earlier one.
		data_vp = new ArrayList<Map<String, String>>();
		data_iv = new ArrayList<HomeJishi>();
		data_hy = new ArrayList<Map<String, String>>();
		mAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.tran);
		noDataView = view.findViewById(R.id.merchant_frg_textView);
		listView = (XListView) view.findViewById(R.id.home_frg_listView);
		home_news_btn = (LinearLayout) view.findViewById(R.id.home_news_btn);
		home_news_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MessageActivity.class);
				startActivity(intent);
			}
		});
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(null);
		homeLvAdapter = new NullListAdapter();
		// Order matters: each of the first three calls adds a header to listView, and headers
		// stack in the order added, so the banner sits above the tiles and the tiles above the
		// technician pager; initYouHui then sets the list adapter.
		initVPView(inflater);
		initJsonBtnView(inflater);
		initJsonJishi(inflater);
		initYouHui(inflater);
		// Pull-to-refresh and load-more both start disabled; initJudgeData keeps load-more
		// disabled once the products arrive.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		handlerh = new Handler();
		// The two true flags pause image loading while the list is scrolled and while it is flung.
		listView.setOnScrollListener(new PauseOnScrollListener(
				MyApplication.imageloader, true, true));
		return view;
	}

	/**
	 * 下拉刷新：延时刷新列表后停止
	 */
	@Override
	public void onRefresh() {
		// No request is made; after 2000 ms the product adapter redraws the rows it already holds
		// and onLoad stops the indicator.
		handlerh.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 上拉加载：延时刷新列表后停止
	 */
	@Override
	public void onLoadMore() {
		// Same as onRefresh: the product adapter, which is assigned only once product data has
		// been parsed, is redrawn after 2000 ms.
		handlerh.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 刷新时停止
	 */
	private void onLoad() {
		// Both indicators are stopped because this one method ends either a refresh or a
		// load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * 优惠商品列表
	 */
	private void initYouHui(LayoutInflater inflater) {
		// A cached response under this key takes the synchronous path below; null means nothing is
		// stored or the stored entry has expired.
		String string = mCache.getAsString("test_key2");
		if (string == null) {
			// Gives the list an adapter at once so its headers show while the request is pending;
			// the response later replaces it.
			listView.setAdapter(homeLvAdapter);
		}
		if (string != null) {
			try {
				JSONObject obj = new JSONObject(string);
				String code = obj.getString("code");
				if (code.equals("1")) {
				}
				// optJSONArray yields null when obj is absent or not an array, and the loop
				// condition turns that into zero rows.
				JSONArray json_array = obj.optJSONArray("obj");
			        View view1 = inflater.inflate(R.layout.home_youhui_list, null);
				for (int i = 0; json_array != null && i < json_array.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject json_obj = json_array.optJSONObject(i);
					// getString throws JSONException when a key is missing, which ends the loop;
					// rows already added stay in data_hy, but the adapter lines after the loop are
					// skipped.
					String id = json_obj.getString("product_id");
					String sname = json_obj.getString("sname");
					String district = json_obj.getString("district");
					String pname = json_obj.getString("pname");
					String ppic = json_obj.getString("ppic");
					String yuanjia = json_obj.getString("yuanjia");
					String xianjia = json_obj.getString("xianjia");
					String amount = json_obj.getString("amount");
					map.put("id", id);
					map.put("sname", sname);
					map.put("district", district);
					map.put("pname", pname);
					map.put("ppic", ppic);
					map.put("yuanjia", yuanjia);
					map.put("xianjia", xianjia);
					map.put("amount", amount);
					data_hy.add(map);
				}
				adapter = new HomeYouHuiAdapter(getActivity(),
						data_hy);
				listView.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs outside the try, so the footer state follows however many rows were read even
			// when parsing stopped early.
			initJudgeData(data_hy.size());

		} else {
			/*
			 * 优惠好店
			 */
			String youhuiUrl = "https://spa.host.example/index.php/Product/cheapProduct";
			HttpUtils_2.getRequest(youhuiUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(final String string) {
					// The raw body is cached for 30 seconds before it is parsed, so a view created
					// again within that window takes the cached branch instead of a new request.
					mCache.put("test_key2", string, 30);
					try {
						JSONObject obj = new JSONObject(string);
						String code = obj.getString("code");
						if (code.equals("1")) {
						}
						JSONArray json_array = obj.optJSONArray("obj");
						for (int i = 0; json_array != null && i < json_array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject json_obj = json_array.optJSONObject(i);
							String id = json_obj.getString("product_id");
							String sname = json_obj.getString("sname");
							String district = json_obj.getString("district");
							String pname = json_obj.getString("pname");
							String ppic = json_obj.getString("ppic");
							String yuanjia = json_obj.getString("yuanjia");
							String xianjia = json_obj.getString("xianjia");
							String amount = json_obj.getString("amount");
							map.put("id", id);
							map.put("sname", sname);
							map.put("district", district);
							map.put("pname", pname);
							map.put("ppic", ppic);
							map.put("yuanjia", yuanjia);
							map.put("xianjia", xianjia);
							map.put("amount", amount);
							data_hy.add(map);
						}
						// Replaces the placeholder adapter set earlier; it wraps the same data_hy
						// list that was just filled.
						adapter = new HomeYouHuiAdapter(getActivity(),
								data_hy);
						listView.setAdapter(adapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					initJudgeData(data_hy.size());
				}
			});
		}
	}

	/**
	 * Chooses footer text and list visibility from the product count; every branch keeps load-more
	 * off. For example, 6 rows take the first branch, 2 rows take the second with
	 * setPullLoadText(false), and 0, 3 or 4 rows fall to the last branch, which passes true like
	 * the first. The second test reads data_hy.size() instead of the argument; both callers pass
	 * that size, so the two agree.
	 */
	protected void initJudgeData(int json_array) {
		if (json_array > 4) {
			listView.setPullLoadEnable(false);
			listView.setPullLoadText(true);
		} else if (data_hy.size() > 0 && data_hy.size() < 3) {
			listView.setVisibility(View.VISIBLE);
			listView.setPullLoadEnable(false);
			listView.setPullLoadText(false);
		} else {
			listView.setPullLoadEnable(false);
			listView.setPullLoadText(true);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * vp滑动商家
	 */
	private void initVPView(LayoutInflater inflater) {
		// The banner header is added to listView at the end whichever source supplies the data, so
		// on a cache miss it is in place before the response configures it.
		View view1 = inflater.inflate(R.layout.home_viewpager_item, null);
		// 初始化顶部广告栏控件
		convenientBanner = (ConvenientBanner) view1
				.findViewById(R.id.convenientBanner);
		// Cached banner JSON is kept for 300 seconds, ten times the product list's 30.
		String string = mCache.getAsString("test_key1");
		if (string != null) {
			try {
				JSONObject obj = new JSONObject(string);
				String code = obj.getString("code");
				if (code.equals("1")) {
				}
				JSONArray json_array = obj.optJSONArray("obj");
				currentInt = json_array == null ? 0 : json_array.length();
				for (int i = 0; json_array != null && i < json_array.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject json_obj = json_array.optJSONObject(i);
					String id = json_obj.getString("sid");
					String mainpic = json_obj.getString("mainpic");
					String name = json_obj.getString("sname");
					map.put("id", id);
					map.put("name", name);
					map.put("mainpic", mainpic);
					data_vp.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// setPages takes the holder factory and data_vp, so each page is drawn by a
			// HomeVpView; the indicator drawables are given as unselected, then selected.
			convenientBanner
					.setPages(new CBViewHolderCreator<HomeVpView>() {
						@Override
						public HomeVpView createHolder() {
							return new HomeVpView();
						}
					}, data_vp)
					// 设置其他指示器的位置
					.setPageIndicator(
							new int[] { R.drawable.dot_unselected,
									R.drawable.dot_selected })
					.setPageIndicatorAlign(
							PageIndicatorAlign.CENTER_HORIZONTAL)
					.setPageTransformer(Transformer.DefaultTransformer);
		} else {
			// 首页广告栏
			String vpUrl = "https://spa.host.example/index.php/Seller/getHotSeller";

			HttpUtils_2.getRequest(vpUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(final String string) {
					// Cached before parsing, so a view created within the next 300 seconds skips
					// this request.
					mCache.put("test_key1", string, 300);
					try {
						JSONObject obj = new JSONObject(string);
						String code = obj.getString("code");
						if (code.equals("1")) {
						}
						JSONArray json_array = obj.optJSONArray("obj");
						currentInt = json_array == null ? 0 : json_array.length();
						for (int i = 0; json_array != null && i < json_array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject json_obj = json_array.optJSONObject(i);
							String id = json_obj.getString("sid");
							String mainpic = json_obj.getString("mainpic");
							String name = json_obj.getString("sname");
							map.put("id", id);
							map.put("name", name);
							map.put("mainpic", mainpic);
							data_vp.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Same configuration as the cached branch, applied only once the response has
					// been parsed.
					convenientBanner
							.setPages(
									new CBViewHolderCreator<HomeVpView>() {
										@Override
										public HomeVpView createHolder() {
											return new HomeVpView();
										}
									}, data_vp)
							// 设置其他指示器的位置
							.setPageIndicator(
									new int[] { R.drawable.dot_unselected,
											R.drawable.dot_selected })
							.setPageIndicatorAlign(
									PageIndicatorAlign.CENTER_HORIZONTAL)
							.setPageTransformer(Transformer.DefaultTransformer);
				}
			});
		}
		listView.addHeaderView(view1);
	}

	/**
	 * 广告栏Runcycle
	 */
	@Override
	public void onResume() {
		// convenientBanner is assigned in onCreateView, which runs before onResume; automatic
		// paging every 5000 ms begins each time the fragment resumes.
		super.onResume();
		// 开始自动翻页
		convenientBanner.startTurning(5000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops banner turning and closes the location service started in onCreateView.
		convenientBanner.stopTurning();
		Common.closeLocation();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	
	private int currentInt = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		this.activity = (MainActivity) activity;
	}

	/**
	 * Index of the dot currently highlighted; it starts at 0 to match the first dot being set blue
	 * when the pager is built.
	 */
	private int oldPosition = 0;

	// 首页热门技师
	private void initJsonJishi(LayoutInflater inflater) {
		// Builds the technician header, whose pager is filled by a request that, unlike the banner
		// and product data, is not cached.
		View itemView = inflater.inflate(R.layout.home_jishi, null);
		mPager = (ViewPager) itemView.findViewById(R.id.vp_jishi);// 技师列表
		layDot = itemView.findViewById(R.id.lay_dot);
		layNull = itemView.findViewById(R.id.laynull);
		jsAdapter = new HomeJSAdapter(data_iv, getChildFragmentManager());
		mPager.setAdapter(jsAdapter);
		dots = new ArrayList<View>();
		dots.add(itemView.findViewById(R.id.dot_1));
		dots.add(itemView.findViewById(R.id.dot_2));
		// The first dot starts highlighted, matching oldPosition's initial 0.
		dots.get(0).setBackgroundResource(R.drawable.switch_blue);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Moves the highlight from the old dot to the new one; position indexes dots
				// directly, so each page needs a matching dot in the list.
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.switch_slider);
				dots.get(position).setBackgroundResource(R.drawable.switch_blue);
				oldPosition = position;
			}
		});
		String js_url = "https://spa.host.example/index.php/Jishi/getHotJishi";
		HttpUtils_2.getRequest(js_url, new Response.Listener<String>() {
			@Override
			public void onResponse(final String string) {
				try {
					JSONObject obj = new JSONObject(string);
					String code = obj.getString("code");
					// A code other than "1" returns early, leaving the dots, layNull and the
					// adapter as they were.
					if (!code.equals("1")) {
						return;
					}
					JSONArray json_array = obj.optJSONArray("obj");
					currentInt = json_array.length();
					for (int i = 0; i < json_array.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject json_obj = json_array.optJSONObject(i);
						HomeJishi item = new HomeJishi();
						// Entries are appended to data_iv, the list the pager adapter was built
						// with.
						item.fromJsonSector(json_obj);
						data_iv.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The threshold matches JSAdapterFragment's split after six entries: 7 technicians
				// give a second page, so the dots are shown; 6 or fewer hide the dots and show
				// layNull instead.
				if (data_iv.size() < 7) {
					layDot.setVisibility(View.GONE);
					layNull.setVisibility(View.VISIBLE);
				} else {
					layDot.setVisibility(View.VISIBLE);
					layNull.setVisibility(View.GONE);
				}
				// Runs after the catch, so the pager refreshes with whatever entries were parsed
				// before any error.
				jsAdapter.notifyDataSetChanged();
			}
		});
		// Added as a header at once; the pager fills when the response arrives.
		listView.addHeaderView(itemView);

	}

	// 默认顶部分类节目
	private void initJsonBtnView(LayoutInflater inflater) {
		// Six shortcut tiles; each click plays mAnimation and opens its screen 300 ms later, so
		// the animation is seen before the switch.
		View itemView = inflater.inflate(R.layout.home_btn_item_h, null);
		final View nearby_chamber = itemView
				.findViewById(R.id.home_btn_nearby_chamber);// 周边商家

		final View home_btn_order_jishi = itemView
				.findViewById(R.id.home_btn_order_jishi);// 及时技师

		final View home_btn_favorable = itemView
				.findViewById(R.id.home_btn_favorable);// 优惠活动

		final View home_btn_total_serve = itemView
				.findViewById(R.id.home_btn_total_serve);// 俱乐部会员
		final View home_bt_renqi_jishi = itemView
				.findViewById(R.id.home_bt_renqi_jishi);
		final View zuixin_gonggao = itemView
				.findViewById(R.id.home_btn_zuixin_gonggao);

		nearby_chamber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nearby_chamber.startAnimation(mAnimation);
				// A new Handler is made on the main thread for each click; after starting the next
				// screen the host activity is finished, so it leaves the back stack.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(getActivity(),
								MerchantActivity.class);// 周边SPA界面
						getActivity().startActivity(intent);
						getActivity().finish();
					}
				}, 300);
			}
		});
		home_btn_order_jishi.setOnClickListener(new OnClickListener() {// 及时技师

					@Override
					public void onClick(View v) {
						home_btn_order_jishi.startAnimation(mAnimation);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(getActivity(), OnlineActivity.class);
								startActivity(intent);
								getActivity().finish();
							}
						}, 300);

					}
				});

		home_btn_favorable.setOnClickListener(new OnClickListener() {// 优惠活动
					@Override
					public void onClick(View v) {
						home_btn_favorable.startAnimation(mAnimation);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(getActivity(), FlashSaleActivity.class);
								intent.putExtra("h_position", 1);
								startActivity(intent);
								getActivity().finish();
							}
						}, 300);

					}
				});

		home_btn_total_serve.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						home_btn_total_serve.startAnimation(mAnimation);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(getActivity(), PrivilegeActivity.class);
								startActivity(intent);
								getActivity().finish();
							}
						}, 300);
					}
				});

		home_bt_renqi_jishi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				home_bt_renqi_jishi.startAnimation(mAnimation);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// 人气技师
						Intent intent = new Intent(getActivity(), RenQiJiShiActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
				}, 300);

			}
		});
		// Unlike the other five tiles, this one does not finish the host activity, so going back
		// returns to the home screen.
		zuixin_gonggao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 最新公告
				zuixin_gonggao.startAnimation(mAnimation);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(getActivity(), ZuiXingNewS.class);
						startActivity(intent);
					}
				}, 300);

			}
		});
		// Added after the banner header and before the technician header, so the tiles sit between
		// them.
		listView.addHeaderView(itemView);
	}
}
