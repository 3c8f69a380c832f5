/*
 * Lists discounted products in a pull-to-refresh list topped by an image header. onCreate binds
 * FlashSaleAdapter to the shared data list, then initJson fetches the products once. The response
 * is turned into one string map per product, appended to that list, and the adapter is notified.
 * initJudgeData then sets the footer and makes the list visible. Refresh and load-more never
 * refetch; they only renotify the adapter after a delay. Both the on-screen back control and the
 * hardware back key route by h_position: 1 opens MainActivity with extra "i" = 0, 2 opens
 * PrivilegeActivity, and any other value does nothing.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.adapter.FlashSaleAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时抢购
 *
 */
public class FlashSaleActivity extends Activity implements  View.OnClickListener, XListView.IXListViewListener {
    private XListView list;
    private Handler handler;
    private FlashSaleAdapter adapter;
    /**
     * The same instance the adapter was given, so appending to it and then calling
     * notifyDataSetChanged updates the rows without a new adapter.
     */
    List<Map<String, String>> data;
    /**
     * Decides where back navigation goes; only 1 and 2 have a target.
     */
    private int h_position;
    /**
     * Loading overlay, visible while the request is in flight and hidden when the response is
     * handled.
     */
    private RelativeLayout loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        MyApplication.initSystemBar(this);//修改状态栏
        MyApplication.getInstance().addActivity(this);//网络状态提示
        if (MyApplication.getInstance().getLabel()
                .equals("1")) {
            Toast.makeText(this, "网络已断开，请检查网络设置",
                    Toast.LENGTH_LONG).show();
        }

        data = new ArrayList<Map<String, String>>();
        loadView = (RelativeLayout) findViewById(R.id.loadview);
        View btn = findViewById(R.id.activity_listview_btn_notify);
        TextView title = (TextView) findViewById(R.id.activity_listview_title);
        list = (XListView) findViewById(R.id.activity_listview_listView);
        title.setText("限时抢购");
        btn.setOnClickListener(this);
        // Defaults to 0 when the caller passes no extra, and 0 makes both back paths do nothing.
        h_position = getIntent().getIntExtra("h_position", 0);

        // Load-more starts disabled, and every branch of initJudgeData keeps it disabled.
        list.setPullLoadEnable(false);
        list.setXListViewListener(this);
        // Created on the main thread in onCreate, so the delayed runnables in onRefresh and
        // onLoadMore run on the UI thread and may touch views.
        handler = new Handler();
        // The header is added before setAdapter below, so it sits above the product rows.
        initAddHead();

        adapter = new FlashSaleAdapter(FlashSaleActivity.this, data);
        list.setAdapter(adapter);
        initJson();
    }

    /**
     * Hides the list while loading; only initJudgeData makes it visible again.
     */
    private void showLoadView() {
        loadView.setVisibility(View.VISIBLE);
        if (list.getVisibility()== View.VISIBLE) {
            list.setVisibility(View.GONE);
        }
    }

    private void initAddHead() {
        View itemView = LayoutInflater.from(this).inflate(
                R.layout.head_image_item, null);
        ImageView iv = (ImageView) itemView.findViewById(R.id.head_image_item_iv);
        String url = "https://cdn.service.example/app/images/xs_04.png";
        MyApplication.imageloader.displayImage(url, iv,
                MyApplication.options);
        list.addHeaderView(itemView);
    }


    private void initJson() {
        showLoadView();
        String url = "https://api.service.example/index.php/Product/cheapProduct";
        HttpUtils_2.getRequest(url, new Response.Listener<String>() {
            // Passed unchanged to initJudgeData after parsing.
            private int json_array = 0;
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // Any code other than "1" yields an empty array, so no rows are added, yet the
                    // overlay is still hidden and initJudgeData still runs.
                    JSONArray array = code.equals("1") ? jsonObject.optJSONArray("obj") : new JSONArray();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element becomes one map with eight keys. The server's product_id is
                        // stored under "id"; the other keys keep the server's names.
                        Map<String, String> cache = new HashMap<String, String>();
                        JSONObject json = array.optJSONObject(i);
                        // getString throws if a field is missing, which jumps to the catch and
                        // ends the loop. For example, if the third element lacks "amount", the
                        // first two rows stay in data and the rest are dropped.
                        String id = json.getString("product_id");
                        String sname = json.getString("sname");
                        String district = json.getString("district");
                        String pname = json.getString("pname");
                        String ppic = json.getString("ppic");
                        String yuanjia = json.getString("yuanjia");
                        String xianjia = json.getString("xianjia");
                        String amount = json.getString("amount");
                        cache.put("id", id);
                        cache.put("sname", sname);
                        cache.put("district", district);
                        cache.put("pname", pname);
                        cache.put("ppic", ppic);
                        cache.put("yuanjia", yuanjia);
                        cache.put("xianjia", xianjia);
                        cache.put("amount", amount);
                        data.add(cache);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so that even a parse failure updates the list and
                // removes the loading overlay.
                adapter.notifyDataSetChanged();
                loadView.setVisibility(View.GONE);
                initJudgeData(json_array);
            }

        });

    }

    /**
     * 判断加载数据的情况
     * @param json_array
     */
    private void initJudgeData(int json_array) {
        // Case order: a json_array above 4 only sets the footer text. Otherwise 1–2 rows show the
        // list with setPullLoadText(false). Any other count, such as 0 or 5 rows, shows the list
        // with setPullLoadText(true).
        if (json_array > 4) {
            list.setPullLoadEnable(false);
            list.setPullLoadText(true);
        } else if (data.size() > 0 && data.size() < 3) {
            list.setVisibility(View.VISIBLE);
            list.setPullLoadEnable(false);//底部不显示
            list.setPullLoadText(false);
        } else {
            list.setPullLoadEnable(false);//底部不显示
            list.setPullLoadText(true);
            list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_listview_btn_notify) {
            if (h_position == 1) {
                Intent intent = new Intent(this,MainActivity.class);
                intent.putExtra("i", 0);
                startActivity(intent);
                finish();
            } else if (h_position == 2) {
                Intent intent1 = new Intent(this, PrivilegeActivity.class);
                startActivity(intent1);
                finish();
            }

        }
    }

    /**
     * Ends both the refresh and the load-more animations and sets the refresh time label.
     */
    private void onLoad() {
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms and only renotifies the adapter; no request is sent, so the rows stay the
        // same.
        handler.postDelayed(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    //点击物理键盘返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, and h_position values other than 1 or 2, fall through to the false return.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (h_position == 1) {
                Intent intent = new Intent(this,MainActivity.class);
                intent.putExtra("i", 0);
                startActivity(intent);
                finish();
            } else if (h_position == 2) {
                Intent intent1 = new Intent(this, PrivilegeActivity.class);
                startActivity(intent1);
                finish();
            }
        }
        return false;
    }
}
