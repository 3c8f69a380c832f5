/*
 * Shows the user's favourite merchants inside CollectActivity as a pull-to-refresh XListView.
 * onCreateView starts the merchant request, which appends parsed MerchantCollect rows to data (the
 * same list the adapter holds) and reports the row count to the host. It then switches between the
 * loading view, the list and the empty text. A second request, also run in onResume, only reports
 * a count from another favourites endpoint to the host. Refresh clears data and reloads after 2
 * seconds. Tapping a row opens SellerActivity for that merchant and finishes the host.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.activity.CollectActivity;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.SellerActivity;
import com.alrilor.adapter.MerchantCollectAdapter;
import com.alrilor.entity.MerchantCollect;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务商Fragment
 */
public class MerchantCollectFragment extends Fragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Shared by reference with the adapter and changed in place, so notifyDataSetChanged shows the
	 * new rows without re-setting the adapter.
	 */
	private List<MerchantCollect> data;
	private MerchantCollectAdapter adapter;
	private XListView listView;
	private int json_array;
	private int json_array1;
	private Handler handler;
	private TextView tvToMain;
	private TextView tvNodata;
	private RelativeLayout loadView;
	/**
	 * Set by showLoadView; initJudgeData hides the loading view only when this is true.
	 */
	private boolean pro_status = false;
	private View textView;
	private CollectActivity activity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be CollectActivity; both count callbacks call its show methods.
		this.activity = (CollectActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_listview, null);
		loadView = (RelativeLayout) view.findViewById(R.id.loadview);
		tvNodata = (TextView) view.findViewById(R.id.fragment_item_text);
		tvNodata.setText("您还没有收藏过商家");
		tvToMain = (TextView) view.findViewById(R.id.toMain);
		tvToMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MainActivity.class);
				intent.putExtra("i", 0);
				startActivity(intent);
				getActivity().finish();
			}
		});
		// Created before the request is sent and before the adapter, because the response handler
		// appends to it.
		data = new ArrayList<MerchantCollect>();
		listView = (XListView) view.findViewById(R.id.fragment_item_listview_list);
		textView = view.findViewById(R.id.fragment_item_textView);
		// The response is delivered asynchronously, after this method has returned, so the adapter
		// created below already exists when the handler calls notifyDataSetChanged.
		initJsonNotConsume(0, "");
		initData();
		adapter = new MerchantCollectAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		// Pull-to-load is switched off from the start; only pull-to-refresh is enabled here.
		listView.setPullLoadEnable(false);
		handler = new Handler();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reruns only the count request; on first display it therefore runs twice, once from
		// onCreateView and once here.
		initData();
	}
	private void showLoadView() {
		loadView.setVisibility(View.VISIBLE);
		pro_status = true;
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
		}
		if (textView.getVisibility() == View.VISIBLE) {
			textView.setVisibility(View.GONE);
		}
	}
	private void initData() {
		String json_url = "https://api.spa-booking.example/index.php/Customer/getJishiFavorite";
		HttpUtils_2.getRequest(json_url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							JSONObject jsonObject = new JSONObject(response);
							// A non-"1" code shows the empty text only when no merchant rows are
							// loaded yet.
							if (jsonObject.getString("code").equals("1")) {

								JSONArray array = jsonObject.optJSONArray("obj");
								json_array1 = array.length();
								activity.showJishiFavoriteCount(json_array1);
							} else if (data.size() == 0) {
								listView.setVisibility(View.GONE);
								textView.setVisibility(View.VISIBLE);
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initJsonNotConsume(int key, String sid) {
		showLoadView();
		String json_url = null;
		// Key 0 requests the whole list; key 1 adds the given sid to the request; any other key
		// leaves the address null.
		switch (key) {

		case 0:
			json_url = "https://api.spa-booking.example/index.php/Customer/getSellerFavorite";
			break;
		case 1:
			json_url = "https://api.spa-booking.example/index.php/Customer/getSellerFavorite&sid="
					+ sid;
			break;
		}
		HttpUtils_2.getRequest(json_url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("1")) {
								JSONArray array = jsonObject.optJSONArray("obj");
								json_array = array.length();
								activity.showSellerFavoriteCount(json_array);
								for (int i = 0; i < array.length(); i++) {
									JSONObject json = array.optJSONObject(i);
									MerchantCollect notConsume = new MerchantCollect();
									notConsume.fromJson(json);
									data.add(notConsume);
								}
							} else {
								loadView.setVisibility(View.GONE);
								listView.setVisibility(View.GONE);
								textView.setVisibility(View.VISIBLE);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Also reached after a JSONException, in which case json_array keeps its
						// previous value.
						adapter.notifyDataSetChanged();
						initJudgeData(json_array);
					}
				});
	}
	private void initJudgeData(int json_array) {
		if (pro_status) {
			loadView.setVisibility(View.GONE);
		}
		if (data.size() == 0) {
			listView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);

		} else {
			listView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		}
		// More than 8 rows, e.g. 9, keeps load-more off and turns on the XListView load text.
		if (json_array > 8) {
			listView.setPullLoadEnable(false);
			listView.setPullLoadText(true);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), SellerActivity.class);
		intent.putExtra("collect", 1);
		// Position is shifted down by one, so list position 1 maps to data index 0.
		intent.putExtra("id", data.get(position-1).sid);
		intent.putExtra("name", data.get(position-1).sname);
		startActivity(intent);
		activity.finish();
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
				// Empties data in place so the adapter sees the cleared list before the reload
				// appends fresh rows.
				data.removeAll(data);
				initJsonNotConsume(0, "");
				// Stops the refresh indicator right after the request is sent, not when its
				// response arrives.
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
				onLoad();
			}
		}, 2000);
	}
	private void initAddPl() {
		// Takes the sid of the last loaded row; with data empty, get throws
		// IndexOutOfBoundsException.
		String sid = data.get(data.size() - 1).sid;
		initJsonNotConsume(1, sid);
	}
}
