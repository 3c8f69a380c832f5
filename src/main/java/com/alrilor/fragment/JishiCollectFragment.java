/*
 * Shows the technicians the customer has added to favourites in a pull-down list, and opens a
 * technician's page when a row is tapped. onCreateView wires up the views and sends the first
 * request. Each response is parsed into JiShiCollect entries and appended to the shared data list,
 * which the adapter renders. initJudgeData then chooses between the list and the empty-state view.
 * Refresh empties data and asks for the first page again, while load-more sends the jid of the
 * last entry; both run on the fragment's Handler two seconds after the gesture.
 */
package com.alrilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.activity.JishiActivity;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.R;
import com.alrilor.adapter.JishiCollectAdapter;
import com.alrilor.entity.JiShiCollect;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;
import com.alrilor.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	技师收藏
 */
public class JishiCollectFragment extends Fragment implements OnItemClickListener, IXListViewListener {
	private XListView listView;
	private View textView;
	List<JiShiCollect> data;
	private JishiCollectAdapter adapter;
	private Handler handler;
	private TextView tvToMain, tvNodata;
	@Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_listview, null);
        
        data = new ArrayList<JiShiCollect>();
        
        tvNodata = (TextView) view.findViewById(R.id.fragment_item_text);
        tvNodata.setText("您还没有收藏过技师");
        tvToMain = (TextView) view.findViewById(R.id.toMain);
        // Leaves this screen for MainActivity and finishes the hosting activity, so Back does not
        // return to an empty favourites page.
        tvToMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("i", 0);
				startActivity(intent);
				getActivity().finish();
			}
		});
        
        initJsonNotConsume(0, "");
        listView = (XListView) view.findViewById(R.id.fragment_item_listview_list);
        textView = view.findViewById(R.id.fragment_item_textView);
        adapter = new JishiCollectAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        handler = new Handler();
        return view;
    }
	
	/**
	 * key 0 requests the first page, and key 1 appends "&jid=" plus the given technician id to ask
	 * for the entries after it. Any other key leaves url null.
	 */
	private void initJsonNotConsume(int key, String jid) {
		String url = null;
		switch (key) {
		case 0:
			url = "https://api.example/index.php/Customer/getJishiFavorite";
			break;
		case 1:
			url = "https://api.example/index.php/Customer/getJishiFavorite&jid="+jid;
			break;
		}
		HttpUtils_2.getRequest(url, new Response.Listener<String>() {
			// Count of entries in this response, handed to initJudgeData. It stays 0 if parsing
			// fails before the array is read.
			private int json_array;
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					// Only code "1" carries an "obj" array. Any other code switches straight to
					// the empty-state view and returns, so the adapter is not notified.
					if (code.equals("1")) {
						JSONArray array = jsonObject.optJSONArray("obj");
						json_array = array.length();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.optJSONObject(i);
							JiShiCollect notConsume = new JiShiCollect();
							notConsume.fromJson(json);
							data.add(notConsume);
						}
					// 如果没有数据就隐藏 并显示没有数据的样式
					}else{
						listView.setVisibility(View.GONE);
						textView.setVisibility(View.VISIBLE);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after a successful parse and also after a JSONException, so entries
				// added before the failure are still shown.
				adapter.notifyDataSetChanged();
				initJudgeData(json_array);
			}
		});
		
	}
	
	/**
	 * A batch of more than 8 entries turns pull-load off and calls setPullLoadText(true): 10
	 * entries triggers both calls, 5 triggers neither. An empty data list always swaps in the
	 * empty-state view.
	 */
	private void initJudgeData(int json_array) {
		if (json_array>8) {
			listView.setPullLoadEnable(false);
        	listView.setPullLoadText(true);
		}
		if (data.size()==0) {
			listView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), JishiActivity.class);
		// The row position is shifted down by one before indexing data, so position 1 maps to
		// data.get(0).
		intent.putExtra("id", data.get(position-1).jid);
		intent.putExtra("gonghao", data.get(position-1).gonghao);
		intent.putExtra("pre","1");
		startActivity(intent);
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
	        	   // Removing the list from itself empties it, and the adapter is told before the
	        	   // reload so old rows vanish at once.
	        	   data.removeAll(data);
	        	   adapter.notifyDataSetChanged();
	        	   initJsonNotConsume(0, "");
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
		// Needs at least one loaded entry; on an empty list data.get(-1) throws
		// IndexOutOfBoundsException.
		String jid = data.get(data.size()-1).jid;
		initJsonNotConsume(1, jid);
	}
}
