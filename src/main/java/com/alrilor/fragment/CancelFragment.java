/*
 * Shows cancelled bookings in a pull-to-refresh list loaded from the server, with a favourite
 * toggle on each row. onCreateView gives the adapter two index-aligned lists, data and status.
 * initJson fetches a page and appends to both lists, then initJudgeData picks between the list and
 * the empty message. Refresh clears the lists and reloads page one, while load-more requests the
 * next page by the last item's jid. The click method flips a row's flag and sends a matching
 * request.
 */
package com.alrilor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.R;
import com.alrilor.adapter.CancelAdapter;
import com.alrilor.entity.Cancel;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelFragment extends Fragment implements XListView.IXListViewListener,CancelAdapter.CancelCallback{
    /**
     * Empty-state view, shown when there is nothing to list or the server rejects the request.
     */
    private View textView;
    List<Cancel> data;
    /**
     * Favourite flag for each row, kept at the same index as data; the adapter reads both lists by
     * position.
     */
    List<Integer> status;
    private XListView listView;
    private CancelAdapter adapter;
    private Handler handler;
    private boolean pro_status = false;
    private RelativeLayout loadView;
    private TextView tvToMain;
    private TextView tvNodata;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_listview, null);
        {
            loadView=(RelativeLayout)view.findViewById(R.id.loadview);
            data = new ArrayList<Cancel>();
            tvNodata=(TextView)view.findViewById(R.id.fragment_item_text);
            tvNodata.setText("您还没有已取消的预约");
            tvToMain=(TextView)view.findViewById(R.id.toMain);
            tvToMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("i",0);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
            status = new ArrayList<Integer>();
            textView = view.findViewById(R.id.fragment_item_textView);
            listView = (XListView) view.findViewById(R.id.fragment_item_listview_list);

            // The adapter gets these same list instances, so appending to them and calling
            // notifyDataSetChanged is how new rows appear.
            adapter = new CancelAdapter(data,status,getActivity(),this);
            listView.setAdapter(adapter);
            listView.setXListViewListener(this);
            listView.setPullLoadEnable(false);
            initJson(0,"");
            handler = new Handler();

        }

        return view;

    }
    private void showLoadView(){
        loadView.setVisibility(View.VISIBLE);
        pro_status = true;
        if(listView.getVisibility() ==View.VISIBLE){
            listView.setVisibility(View.GONE);
        }
        if(textView.getVisibility() == View.VISIBLE){
            textView.setVisibility(View.GONE);
        }
    }
    /**
     * Key 0 selects the first-page URL and key 1 appends the given jid as a paging cursor; any
     * other key leaves url null.
     */
    private void initJson(int key , String jid){
        showLoadView();
        String url = null;
        switch (key){
            case 0:
                url = "https://spa.example/index.php/Book/notUsed";
                break;
            case 1:
                url = "https://spa.example/index.php/Book/notUsed&jid="+jid;
                break;
        }
        HttpUtils_2.getRequest(url, new Response.Listener<String>() {
            private int json_array = 0;
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A code other than "1" hides the loader, shows the empty message and returns
                    // without notifying the adapter or calling initJudgeData.
                    if(!jsonObject.getString("code").equals("1")){
                        loadView.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        return;
                    }
                    JSONArray array = jsonObject.optJSONArray("obj");
                    // Recorded before the loop, so initJudgeData still receives the batch size if
                    // parsing stops partway.
                    json_array = array.length();
                    if(json_array > 0){
                        for(int i = 0; i < array.length();i++){
                            JSONObject json = array.optJSONObject(i);
                            Cancel cancel = new Cancel();
                            cancel.fromJson(json);
                            // Added together with data so both lists grow in step and index i of
                            // status matches row i.
                            status.add(json.getInt("isfavorite"));
                            data.add(cancel);
                        }
                    }else{
                        listView.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // On a parse error the rows already added stay in the list, and the code below
                    // still refreshes the view.
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                initJudgeData(json_array);
            }
        });
    }
    /**
     * Visibility depends on the total number of rows in data, while json_array is only the count
     * of this batch.
     */
    private void initJudgeData(int json_array){
        if(pro_status){
            loadView.setVisibility(View.GONE);
        }
        if(data.size() ==0){
            listView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
        // A batch of 9 or more rows disables pull-to-load and calls setPullLoadText(true); a batch
        // of 8 or fewer changes neither.
        if(json_array > 8){
            listView.setPullLoadEnable(false);
            listView.setPullLoadText(true);
        }
    }
    /**
     * Requires data to be non-empty, since an empty list makes data.get(-1) throw.
     */
    private void initAdd(){
        String jid = data.get(data.size()-1).jid;
        initJson(1,jid);
    }
    private void onLoad() {
        //加载更多相关
        listView.stopRefresh();
        listView.stopLoadMore();
        //显示一个字符串
        listView.setRefreshTime("刚刚");
    }
    @Override
    public void onRefresh() {


        // After a 2-second delay, both lists are emptied before page one is reloaded, so the
        // response does not append to stale rows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                data.removeAll(data);
                status.clear();
                initJson(0,"");
                listView.setPullLoadText(false);
                // onLoad runs right after the request is sent, not when the response arrives.
                onLoad();
            }
        }, 2000);


    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAdd();
                onLoad();
            }
        }, 2000);

    }

    @Override
    public void click(View v, final int position) {
        // Any value other than 0 counts as favourited and is switched back to 0.
        if(status.get(position) == 0){
            // The local flag flips before the request is sent and stays flipped whatever the
            // server returns, since both responses are ignored.
            status.set(position,1);
            String url = "https://spa.example/index.php/Customer/favorite?jid="+data.get(position).jid;
            HttpUtils_2.getRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }

            });
        }else{
            status.set(position,0);
            String url = "https://spa.example/index.php/Customer/notFavoriteJishi?jid="+data.get(position).jid;
            HttpUtils_2.getRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }
            });
        }
        adapter.notifyDataSetChanged();
    }
}
