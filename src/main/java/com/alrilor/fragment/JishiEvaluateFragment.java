/*
 * Lists the evaluations the customer has written about technicians, with a pull-down refresh and a
 * paged load keyed by the last technician id. Each response is parsed into one HashMap per
 * evaluation, holding plain text fields plus an image count and numbered thumbnail URLs. These
 * maps go into the shared data list that JishiEvaluateAdapter renders. After each response,
 * initJudgeData picks between the list and the empty-state view by how many maps data holds.
 * Refresh and load-more are both run on the fragment's Handler after a two-second delay, then end
 * the list's refresh and load states through onLoad.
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
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.R;
import com.alrilor.adapter.JishiEvaluateAdapter;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 技师评价状态 
 */
public class JishiEvaluateFragment extends Fragment implements XListView.IXListViewListener {

	List<Map<String, Object>> data;
	private JishiEvaluateAdapter adapter;
	private Handler handler;
	private XListView listView;
	private View textView;
	private TextView tvToMain, tvNodata;
	private int json_array;
	@Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_listview, null);
        
        tvNodata = (TextView) view.findViewById(R.id.fragment_item_text);
        tvNodata.setText("您还没有对技师评价过");
        tvToMain = (TextView) view.findViewById(R.id.toMain);
        tvToMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("i", 0);
				startActivity(intent);
				getActivity().finish();
			}
		});
        // listView and textView are looked up before the first request is sent, because the
        // response handler writes to both.
        listView = (XListView) view.findViewById(R.id.fragment_item_listview_list);
        textView = view.findViewById(R.id.fragment_item_textView);
        data = new ArrayList<Map<String,Object>>();
        initJsonNotConsume(0, "");
        adapter = new JishiEvaluateAdapter(data, getActivity());
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // A null divider removes the separator lines between evaluation rows.
        listView.setDivider(null);
        handler = new Handler();
        return view;
    }
	/**
	 * key 0 fetches the first page of evaluations, and key 1 appends "&jid=" with the given id to
	 * page past it. Any other key leaves url null.
	 */
	private void initJsonNotConsume(int key, String jid) {
		 String url = null;
			switch (key) {
			case 0:
				url = "https://api.example/index.php/Comment/getMyCommentJ";
				break;
			case 1:
				url = "https://api.example/index.php/Comment/getMyCommentJ&jid="+jid;
				break;
			}
			HttpUtils_2.getRequest(url, new Response.Listener<String>() {
				// Entry count of this response only, passed to initJudgeData.
				private int json_array;

				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.getString("code");
						// A code other than "1" shows the empty-state view but does not return.
						// Parsing still runs, and a missing or non-array "obj" ends up in the
						// catch below.
						if (!code.equals("1")) {
							listView.setVisibility(View.GONE);
							textView.setVisibility(View.VISIBLE);
						}
						JSONArray array = jsonObject.getJSONArray("obj");
						json_array = array.length();
						for (int i = 0; i < array.length(); i++) {
							// One map per evaluation; its keys are the names the adapter reads the
							// fields by.
							Map<String, Object> cache = new HashMap<String, Object>();
							
							JSONObject object = array.optJSONObject(i);
							
							// getString throws when a key is missing. The catch then ends the
							// loop, so evaluations already added stay in data and later ones are
							// dropped.
							String book_id = object.getString("book_id");
							String comment_id = object.getString("comment_id");
							String comment_photo = object.getString("comment_photo");
							// A JSON null comes back from getString as the text "null", which
							// marks an evaluation without photos. Otherwise the same key is read
							// again as an array. For example, two photos give image_num 2 plus
							// keys image0 and image1 holding their thumb_photo_url values.
							if (!comment_photo.equals("null")) {
								JSONArray jsonArray = object.getJSONArray("comment_photo");
								cache.put("image_num", jsonArray.length());
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jObject = jsonArray.optJSONObject(j);
									String image = jObject.getString("thumb_photo_url");
									cache.put("image"+j, image);
								}
							}else {
								cache.put("image_num", 0);
							}
							String content = object.getString("content");
							String gonghao = object.getString("gonghao");
							String jishi_reply = object.getString("jishi_reply");
							String jmain_pic = object.getString("jmain_pic");
							String jname = object.getString("jname");
							String pname = object.getString("pname");
							String sname = object.getString("sname");
							String status = object.getString("status");
							String time = object.getString("time");
							String score = object.getString("score");
							String jid = object.getString("jid");
							
							cache.put("book_id", book_id);
							cache.put("gonghao", gonghao);
							cache.put("comment_id", comment_id);
							cache.put("jishi_reply", jishi_reply);
							cache.put("content", content);
							cache.put("comment_photo", comment_photo);
							cache.put("jmain_pic", jmain_pic);
							cache.put("jname", jname);
							cache.put("pname", pname);
							cache.put("sname", sname);
							cache.put("status", status);
							cache.put("time", time);
							cache.put("score", score);
							cache.put("jid", jid);
							
							data.add(cache);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after success and after any caught exception, so the adapter always
					// sees whatever was appended.
					adapter.notifyDataSetChanged();
					initJudgeData(json_array);
				}
			});
		
	}
	/**
	 * Picks the view by data.size(). With 0 it shows the empty-state view. With 1 or 2 it shows
	 * the list with setPullLoadText(false), so 2 items gives false. With 3 or more it shows the
	 * list with setPullLoadText(true). Pull-load is turned off in every case.
	 */
	private void initJudgeData(int json_array) {
		listView.setPullLoadEnable(false);
    	listView.setPullLoadText(true);
		if (data.size()==0) {
			listView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}else if(data.size()>0&&data.size()<3){
			listView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			listView.setPullLoadEnable(false);
			listView.setPullLoadText(false);
		}else{
			listView.setPullLoadEnable(false);
			listView.setPullLoadText(true);
			listView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		}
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
	        	   // Empties the shared list and notifies the adapter before asking for the first
	        	   // page again.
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
		// The map value is cast back to String. This needs at least one loaded evaluation, since
		// an empty list makes data.get(-1) throw.
		String jid = (String) data.get(data.size()-1).get("jid");
		initJsonNotConsume(1, jid);
	}
}
