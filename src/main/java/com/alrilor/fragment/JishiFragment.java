/*
 * Shows the technicians of one seller inside SellerActivity, but only when the customer holds an
 * unconsumed order at that seller. onCreateView reads the seller's "id" and "name" arguments and
 * checks a status flag stored in the local database. Unless that flag is "0", initData fetches the
 * seller details. If the seller has technicians, getNotConsumeID searches the unconsumed orders
 * for one whose sname matches, keeps its coid and loads the first page through initJson. The
 * response's "page" HTML is scanned by initJudgeData for the next-page link, which is stored in
 * jsurl for load-more. Whenever no order matches, or the seller has no technicians, initViewhh
 * shows a panel whose button asks SellerActivity to switch fragments.
 */
package com.alrilor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.alrilor.activity.JishiActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.SellerActivity;
import com.alrilor.adapter.SellerJishiListAdapter;
import com.alrilor.db.Sqlite;
import com.alrilor.entity.NotConsume;
import com.alrilor.entity.SellerJishi;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技师的列表
 */
public class JishiFragment extends Fragment implements OnItemClickListener,
		XListView.IXListViewListener {
	private XListView listView;
	private SellerActivity activity;
	// 用于取得商家的id
	private String sid, jishi_count;
	List<SellerJishi> data;
	private SellerJishiListAdapter adapter;
	private String jsurl;
	private Handler handler;
	SellerJishi sellerJishi;
	Button btn;
	LayoutInflater inflater;
	private RelativeLayout loadview;
	private View textView;
	private boolean status = false;
	private String coid;
	private String sname;
	private LinearLayout no_showview;
	List<NotConsume> cdata;
	private String orderSname;
	private String bookid;
	int index_hh;
	private boolean isshowl=false;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		// toFragment below relies on this reference.
		this.activity = (SellerActivity)activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		data = new ArrayList<SellerJishi>();
		cdata = new ArrayList<NotConsume>();
		View view = inflater.inflate(R.layout.fragment_item_listview, null);
		
		loadview = (RelativeLayout) view.findViewById(R.id.loadview);
		listView = (XListView) view.findViewById(R.id.fragment_item_listview_list);
		no_showview = (LinearLayout) view.findViewById(R.id.no_showview);
		btn = (Button) view.findViewById(R.id.jishi_list_item3_btn);
		
		// Arguments must be present and carry "id" and "name"; a null bundle throws
		// NullPointerException here.
		Bundle bundle = getArguments();
		sid = bundle.getString("id");
		sname = bundle.getString("name");
		listView.setHeaderDividersEnabled(true);
		listView.setDivider(null);
		adapter = new SellerJishiListAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		// Only paging by load-more is offered; the pull-down refresh gesture is turned off.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		// 本地数据库保存的状态标志
		String query = Sqlite.queryStatus();
		// A stored flag of "0" skips all network loading and shows the no-show panel straight
		// away.
		if (query.equals("0")) {
			listView.setVisibility(View.GONE);
			no_showview.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", sid);
					// Passes the seller id on to SellerActivity.toFragment with index 1.
					activity.toFragment(bundle, 1);
				}
			});
		}else {
			initData();
		}
		handler = new Handler();
		return view;
	}
	private void getNotConsumeID() {
		String url = "https://api.example/index.php/Order/notConsumedOrders";
		HttpUtils_2.getRequest(url, new Response.Listener<String>() {
			private int json_array;

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						JSONArray array = jsonObject.optJSONArray("obj");
						json_array = array.length();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.optJSONObject(i);
							NotConsume notConsume = new NotConsume();
							notConsume.fromJson(json);
							cdata.add(notConsume);
						}
						// Stops at the first order whose sname equals this seller's name and keeps
						// its coid. isshowl is reset to false for each non-matching order, so
						// after the loop it is true only if a match was found. bookid ends up as
						// the book_id of the last order checked.
						for (int i = 0; i < cdata.size(); i++) {
							orderSname = cdata.get(i).sname;
							bookid = cdata.get(i).book_id;
							if (orderSname.equals(sname)) {
								coid = cdata.get(i).coid;
								isshowl = true;
								break;
							}else if(!orderSname.equals(sname)){
								isshowl = false;
							}
						}
						if (isshowl) {
							initJson(0, "");
						}else{
							initViewhh();
						}
					} else {
						// On a non-"1" code the list is hidden and neither the technician list nor
						// the panel is loaded.
						listView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	protected void initViewhh() {
		no_showview.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", sid);
				activity.toFragment(bundle, 1);
			}
		});
	}
	/**
	 * The loading overlay stays up until the seller details come back with code "1". On any other
	 * code, or on a parse error, it stays visible.
	 */
	private void showLoadView() {
        loadview.setVisibility(View.VISIBLE);// 显示加载UI
        status = true;
        if (listView.getVisibility()==View.VISIBLE) {
        	listView.setVisibility(View.GONE);
		}
    }
	
	private void initData() {
		showLoadView();
		HttpUtils_2.getSellerDetailsView(sid, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject json = jsonObject.optJSONObject("obj");
						// jishi_count is compared as text; "0" means there are no technicians to
						// list, so only the panel is shown.
						jishi_count = json.getString("jishi_count");
						loadview.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						if (jishi_count.equals("0")) {
							initViewhh();
						}else {
							getNotConsumeID();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void initView(String status, LayoutInflater inflater) {
		if (status.equals("1")) {
			if (status.equals("0")) {
				listView.setPullLoadEnable(false);
				listView.setPullRefreshEnable(false);
				View view = inflater.inflate(R.layout.jishi_list_item3, null);
				Button btn = (Button) view.findViewById(R.id.jishi_list_item3_btn);
				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", sid);
						activity.toFragment(bundle, 1);
					}
				});
			}
		}else {
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			View view = inflater.inflate(R.layout.jishi_list_item3, null);
			Button btn = (Button) view.findViewById(R.id.jishi_list_item3_btn);
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", sid);
					activity.toFragment(bundle, 1);
				}
			});
			listView.addHeaderView(view);
		}
	}
	/**
	 * Key 0 builds the first-page URL from sid. Key 1 puts the host in front of jsurl, the
	 * relative link taken from the previous page's pagination HTML.
	 */
	private void initJson(int key, String jsurl) {
		listView.setVisibility(View.VISIBLE);
		String url = null;
		switch (key) {
		case 0:
			url = "https://api.example/index.php/Jishi/getJishiList/sid/" + sid;
			break;
		case 1:
			url = "https://api.example" + jsurl;
			break;
		}
		HttpUtils_2.getRequest(url, new Response.Listener<String>() {
			// Starts empty. If the parse fails before "page" is read, initJudgeData receives "",
			// finds no link, and jsurl becomes empty.
			private String page = "";

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						JSONObject json_Object = jsonObject.optJSONObject("obj");
						// A missing or non-object "obj" is given the "<div></div>" value that
						// initJudgeData treats as having no further page.
						page = json_Object == null ? "<div></div>" : json_Object.getString("page");
						// An "obj" of "0" means no technicians, so nothing is appended. A missing
						// "obj" makes getString throw, and control goes to the catch.
						if (!jsonObject.getString("obj").equals("0")) {
							JSONArray array = json_Object.optJSONArray("jishi_list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.optJSONObject(i);
								sellerJishi = new SellerJishi();
								sellerJishi.fromJson(json);
								data.add(sellerJishi);
							}
						} 
					} else {
						// A non-"1" code returns before the adapter or initJudgeData runs, so
						// jsurl keeps its earlier value.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				initJudgeData(page);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Plays R.anim.tran on the tapped row, then waits 300 ms before starting JishiActivity so
		// the animation has time to play.
		Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tran);
		view.startAnimation(mAnimation);
		final Intent intent = new Intent(getActivity(), JishiActivity.class);
		// Row positions are shifted down by one before indexing data, so position 1 maps to
		// data.get(0).
		intent.putExtra("id", data.get(position - 1).jid);
		intent.putExtra("gonghao", data.get(position - 1).gonghao);
		intent.putExtra("pagination", "1");
		intent.putExtra("pre","1");
		// coid is the order id found in getNotConsumeID. Technicians are only loaded after such a
		// match, so it is set whenever rows exist.
		intent.putExtra("coid", coid);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(intent);
			}
		}, 300);
	}

	/**
	 * Group 2 captures the href of a div link whose text is ">>"; every match is appended. For
	 * example, '<div><a href="/list/p/2">>></a></div>' gives jsurl "/list/p/2", and no match gives
	 * "". The "<div></div>" value instead turns pull-load off.
	 */
	private void initJudgeData(String page) {
		if (!page.equals("<div></div>")) {
			StringBuilder resultName = new StringBuilder();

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

		// If nothing was loaded the list is hidden.
		if (data.size() == 0) {
			listView.setVisibility(View.GONE);
		}
	}

	private void initAddPl() {
		initJson(1, jsurl);
	}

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
				// Empties data and refetches whatever jsurl currently holds, not the first-page
				// URL.
				data.removeAll(data);
				initJson(1, jsurl);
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
				initAddPl();
				// This notify runs as soon as the request is sent, before any response arrives;
				// initJson's handler notifies again after appending the new page.
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
}
