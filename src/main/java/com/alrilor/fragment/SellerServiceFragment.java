/*
 * Lists the services of one merchant, whose id and name arrive in the fragment arguments.
 * onCreateView binds the views, hands data to SellerServiceAdapter and calls initJsonService. That
 * method fetches the merchant's products by sid, turns each one into a string map, and then
 * refreshes the adapter and the empty view. Tapping a row opens SellerPurchaseActivity for
 * products of type 1 and SellerCommonActivity for all other products.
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
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.alrilor.activity.R;
import com.alrilor.activity.SellerCommonActivity;
import com.alrilor.activity.SellerPurchaseActivity;
import com.alrilor.adapter.SellerServiceAdapter;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellerServiceFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Holds one map per product with the keys pid, name, image, yuanjia, xianjia, amount and type;
     * initJsonService fills it and onItemClick reads it by position.
     */
    List<Map<String, String>> data;
    SellerServiceAdapter adapter;
    private String sid;
    private XListView listView;
    private Handler handler;
    private View noDataView;
    private RelativeLayout loadview;
    /**
     * Set by showLoadView; the response handler swaps the loader for the list or the empty view
     * only when it is true.
     */
    private boolean status = false;
    private String sname;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sellerhome_fragment, null);
        loadview = (RelativeLayout) view.findViewById(R.id.loadview);
        data = new ArrayList<>();
        // The arguments must carry id and name; a fragment created without arguments throws a
        // NullPointerException here.
        Bundle bundle = getArguments();
        sid = bundle.getString("id");
        sname = bundle.getString("name");
        listView = (XListView) view.findViewById(R.id.sellerhome_frg_listView);
        noDataView = view.findViewById(R.id.fragment_item_textView);
        listView.setOnItemClickListener(this);
        adapter = new SellerServiceAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(false);//是否开启下拉刷新
        listView.setPullLoadEnable(false);//是否开启上拉加载
        listView.setXListViewListener(this);
        listView.setDivider(null);
        handler = new Handler();
        // The request starts as soon as the view is built, so data and adapter must already exist
        // at this point.
        initJsonService();
        return view;
    }

    private void showLoadView() {
        loadview.setVisibility(View.VISIBLE);
        status = true;
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
        }
    }

    private void initJsonService() {
        showLoadView();
        String url = "https://api.shop.example/index.php/Product/getServiceItems?sid=" + sid;
        HttpUtils_2.getRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    String code = object.getString("code");
                    // Any code other than 1 ends loading with the no-data view and leaves data
                    // untouched.
                    if (!code.equals("1")) {
                        if (status) {
                            loadview.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    JSONObject obj = object.getJSONObject("obj");

                    JSONArray array = obj.getJSONArray("product");

                    for (int i = 0; i < array.length(); i++) {
                        Map<String, String> cache = new HashMap<String, String>();
                        JSONObject product = array.optJSONObject(i);
                        String pid = product.getString("product_id");
                        String name = product.getString("pname");
                        String image = product.getString("ppic");
                        String yuanjia = product.getString("yuanjia");
                        String xianjia = product.getString("xianjia");
                        String type = product.getString("type");
                        // amount is read only for type 1 products; other products store an empty
                        // string so that every map has the same keys.
                        String amount;
                        if (type.equals("1")) {
                            amount = product.getString("amount");
                        } else {
                            amount = "";
                        }
                        cache.put("pid", pid);
                        cache.put("name", name);
                        cache.put("image", image);
                        cache.put("yuanjia", yuanjia);
                        cache.put("xianjia", xianjia);
                        cache.put("amount", amount);
                        cache.put("type", type);
                        data.add(cache);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // Passes the product count, which equals data.size() because data starts empty and
                // is filled only by this one request.
                initJudgeData(data.size());
                if (status) {
                    loadview.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row positions are one ahead of data indexes, so position 1 is data.get(0).
        String pid = data.get(position - 1).get("pid");
        String sid = getArguments().getString("id");
        // Type 1 products go to the purchase screen with only the product id; all others go to
        // SellerCommonActivity with the product id, merchant id and merchant name.
        if (data.get(position - 1).get("type").equals("1")) {
            Intent intent = new Intent(getActivity(), SellerPurchaseActivity.class);
            //购买产品
            intent.putExtra("id", pid);
            startActivity(intent);
        } else {

            //login 判断跳转
            Intent intent = new Intent(getActivity(), SellerCommonActivity.class);
            intent.putExtra("login", -1);
            //pid
            intent.putExtra("pid", pid);
            //sid
            intent.putExtra("sid", sid);
            //sname
            intent.putExtra("sname", sname);
            startActivity(intent);
        }
    }

    //判断数据大小
    private void initJudgeData(int json_array) {
        // More than four products turns on the load-more text while load-more itself stays
        // disabled; zero products hides the list and shows the no-data view.
        if (json_array > 4) {
            listView.setPullLoadEnable(false);
            listView.setPullLoadText(true);
        }
        if (data.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    //刷新状态
    private void onLoad() {
        // Ends both XListView progress states and stamps the refresh time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    //ListView下拉刷新
    public void onRefresh() {
        // Both gestures are turned off in onCreateView; if they fire anyway, they only redraw the
        // current data after 2 seconds and reset the list's indicators.
        handler.postDelayed(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    //ListView上拉加载
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }
}
