/*
 * Shows a list of merchants that can be sorted by a chosen order, filtered by district, or
 * narrowed by a name search, and each of these empties the shared data list and refills it from a
 * server response. The two menu buttons open one shared dropdown ListView together with a mask.
 * Picking an item stores the choice in type or district and calls initJsonMerchant, which posts
 * those values with the current Common latitude and longitude. A search goes through initSeek as a
 * GET request instead. Both response handlers parse Merchant entries into data, refresh the
 * adapter and call initJudgeData to swap the loader, list and empty view, and tapping a row opens
 * SellerActivity for that merchant after a short animation.
 */
package com.alrilor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.location.LocationClient;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.SellerActivity;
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
 * 全部商家
 */
public class SellerFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Host activity, cast in onAttach; attaching this fragment to anything other than a
     * MainActivity throws a ClassCastException there.
     */
    private MainActivity activity;

    private Bundle bundle;
    /**
     * mask is an overlay shown together with the dropdown menu, and tapping it closes the menu
     * (see onClick); noDataView takes the list's place when data is empty.
     */
    private View view, mask, noDataView;
    private RelativeLayout loadView;
    private FrameLayout frameLayout;
    /**
     * searchStr is the raw search text and shopName its URL-encoded form sent in the query; msg
     * holds the last message returned by the search request and is checked by initTishi.
     */
    private String shopName, searchStr,msg;
    private LinearLayout layTip;
    private XListView listView;
    private EditText etSearch;
    private Button btnSearch;
    private MenuButton layType;
    private MenuButtons layDistrict;
    private ImageView imgClear;
    private ListView menu;
    private TextView tvSearchContent, tvToMain;
    private MenuAdapter menuAdapter;
    private MerchantListAdapter merchantListAdapter;
    /**
     * Set to true by showLoadView; initJudgeData hides the loader and shows the content frame only
     * when it is true.
     */
    private boolean pro_status = false;//进度条状态
    private Handler handler;
    /**
     * Sort key sent as the type parameter; it holds either a menu label or an API key, because
     * initJsonMerchant replaces the labels it knows with their keys before sending.
     */
    private String type = "default";
    /**
     * District filter sent with the list request; it resets to the whole-city entry whenever a new
     * sort order is picked, and initJsonMerchant URL-encodes it in place.
     */
    private String district = "全城";

    /**
     * Backing list handed to merchantListAdapter; every reload empties and refills this same list
     * in place and then calls notifyDataSetChanged.
     */
    List<Merchant> data;
    private LocationClient client = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the view is kept in a field because findByid looks up every
        // child through it in onActivityCreated.
        view = inflater.inflate(R.layout.merchant_fragment_h, null);
        //开启定位
        Common.startLocation(getActivity());
        return view;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before initData, which gives listView an adapter and starts the
        // first request, and before onCkeck attaches listeners to them.
        findByid();
        Common.startLocation(activity);
        initData();
        onCkeck();
    }

    public void onPause() {
        super.onPause();
        // Stops the location updates started in onCreateView and onActivityCreated; later requests
        // read whatever Common.latitude and Common.longitude hold at that moment.
        Common.closeLocation();
    }

    /**
     * Wires the click, search and scroll listeners; it must run after findByid so that every view
     * field is already set.
     */
    private void onCkeck() {
        tvToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("i", 0);
                startActivity(intent);
            }
        });
        //搜索按钮
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search field reveals the clear icon, and initSeek hides it again
                // when a search runs.
                imgClear.setVisibility(View.VISIBLE);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSeek();
            }
        });
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        //滚动时隐藏搜索提示
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the search tip that initTishi shows.
                layTip.setVisibility(View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tran);
                view.startAnimation(mAnimation);
                // Row positions are one ahead of data indexes, so row 1 maps to data.get(0); the
                // same offset is used for both sid and sname.
                String sid = data.get(position - 1).sid;
                String sname = data.get(position - 1).sname;
                final Intent intent = new Intent(getActivity(), SellerActivity.class);
                //sid
                intent.putExtra("id", sid);
                // Passes the field i, which this class leaves at 0.
                intent.putExtra("i", i);
                //sname
                intent.putExtra("name", sname);
                Handler handler = new Handler();
                // Starting the activity 300 ms later lets the row animation play before the screen
                // changes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                }, 300);
            }
        });
        // Wraps onScrollListener in the image loader's PauseOnScrollListener; the two flags keep
        // images loading while dragging and pause loading during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(MyApplication.imageloader, false, true, onScrollListener));
    }

    /**
     * Shows the loading view, hides the content frame, and records in pro_status that a load was
     * shown so initJudgeData will undo it.
     */
    private void showLoadView() {
        Log.i("abc","asagadg>>>2");
        loadView.setVisibility(View.VISIBLE);
        pro_status = true;
        if (frameLayout.getVisibility() == View.VISIBLE) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // data must exist before initJsonMerchant runs, since its response handler adds merchants
        // to it.
        data = new ArrayList<Merchant>();
        initJsonMerchant();
        merchantListAdapter = new MerchantListAdapter(getActivity(), data);
        listView.setAdapter(merchantListAdapter);
        // handler is created here and is used later by initTishi and by the refresh and load-more
        // callbacks.
        handler = new Handler();
    }

    private void findByid() {
        noDataView = view.findViewById(R.id.merchant_frg_textView);
        loadView = (RelativeLayout) view.findViewById(R.id.load_gif);
        tvToMain = (TextView) view.findViewById(R.id.toMain);
        frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);
        menu = (ListView) view.findViewById(R.id.listmenu);
        layType = (MenuButton) view.findViewById(R.id.type);
        layDistrict = (MenuButtons) view.findViewById(R.id.district);
        layTip = (LinearLayout) view.findViewById(R.id.activity_seek_tishi);
        tvSearchContent = (TextView) view.findViewById(R.id.activity_seek_tishi_txt);
        etSearch = (EditText) view.findViewById(R.id.merchant_frg_seek);
        btnSearch = (Button) view.findViewById(R.id.btn_search);
        imgClear = (ImageView) view.findViewById(R.id.close);
        listView = (XListView) view.findViewById(R.id.merchant_frg_listView);
        listView.setDivider(null);
        listView.setPullLoadEnable(false);//上拉加载
        listView.setPullRefreshEnable(false);//下拉刷新
        // This fragment receives XListView's refresh and load-more callbacks, even though both
        // gestures are turned off just above.
        listView.setXListViewListener(this);
        layType.setOnClickListener(this);
        layDistrict.setOnClickListener(this);
        // Both menu buttons start unchecked with their default labels, and each menu's item
        // handler restores the other button's default label.
        layType.setChecked(false);
        layType.setText("综合排序");
        layDistrict.setChecked(false);
        layDistrict.setText("筛选");
        mask = view.findViewById(R.id.mask);
        mask.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Both option lists are rebuilt from resources on every click, and the item listeners
        // below capture them as final locals.
        final List<String> listData1 = new ArrayList<String>();
        final List<String> listData2 = new ArrayList<String>();
        initList(listData1, listData2);
        switch (v.getId()) {
            case R.id.type:
                // When the dropdown is already open, either button closes it, even if the other
                // button opened it, and re-enables the merchant list.
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                    layDistrict.setChecked(false);
                    layType.setChecked(false);
                    if (!listView.isEnabled()) {
                        listView.setEnabled(true);
                    }
                    break;
                }

                layType.setChecked(true);
                menu.setVisibility(View.VISIBLE);
                mask.setVisibility(View.VISIBLE);
                layDistrict.setChecked(false);

                String tvType = layType.getText();

                menuAdapter = new MenuAdapter(getActivity(), listData1, tvType);
                menu.setAdapter(menuAdapter);
                // The merchant list is disabled while the dropdown is open, so taps reach only the
                // menu.
                listView.setEnabled(false);
                menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        layType.setText(listData1.get(position));
                        layType.setChecked(false);
                        menu.setVisibility(View.GONE);
                        layDistrict.setText("筛选");
                        mask.setVisibility(View.GONE);
                        listView.setEnabled(true);
                        // The label is stored as it is; initJsonMerchant converts the labels it
                        // knows, so picking 离我最近 sends type=distance and then sorts the results by
                        // distance.
                        type = listData1.get(position);
                        // A new sort order drops any district filter, which matches the reset of
                        // the district label above.
                        district = "全城";
                        showLoadView();
                        if (data.size() > 0) {
                            // Empties the shared list in place, keeping the adapter's backing
                            // list, before the new request fills it again.
                            data.removeAll(data);
                        }
                        initJsonMerchant();
                    }
                });
                break;
            case R.id.district:
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                    layDistrict.setChecked(false);
                    layType.setChecked(false);
                    if (!listView.isEnabled()) {
                        listView.setEnabled(true);
                    }
                    break;
                }
                layDistrict.setChecked(true);
                menu.setVisibility(View.VISIBLE);
                layType.setChecked(false);
                mask.setVisibility(View.VISIBLE);

                String tvDistrict = layDistrict.getText();

                menuAdapter = new MenuAdapter(getActivity(), listData2, tvDistrict);
                menu.setAdapter(menuAdapter);
                listView.setEnabled(false);
                menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        layDistrict.setText(listData2.get(position));
                        layDistrict.setChecked(false);
                        menu.setVisibility(View.GONE);
                        layType.setText("综合排序");
                        mask.setVisibility(View.GONE);
                        listView.setEnabled(true);
                        type = "deafult";
                        // A district choice resets the sort label to its default, and the chosen
                        // entry becomes the district parameter.
                        district = listData2.get(position);
                        showLoadView();
                        if (data.size() > 0) {
                            data.removeAll(data);
                        }
                        initJsonMerchant();
                    }
                });
                break;
            // Tapping the mask closes the dropdown without changing the current choice.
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

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                //SCROLL_STATE_IDLE：当屏幕停止滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                    view.getLastVisiblePosition();
                    view.getCount();

            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };
    //定义运行的任务
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            layTip.setVisibility(View.GONE);
        }
    };

    int i = 0;

    /**
     * Shows the tip with the quoted search text only when the response message equals the failure
     * text, and schedules runnable to hide it; any other message hides the tip at once.
     */
    private void initTishi() {
        if ("搜索失败".equals(msg)) {
            handler.postDelayed(runnable, 8000);
            layTip.setVisibility(View.VISIBLE);
            tvSearchContent.setText('"' + searchStr + '"');
        } else {
            layTip.setVisibility(View.GONE);
        }
    }

    //搜索框事件
    private void initSeek() {
        imgClear.setVisibility(View.GONE);
        searchStr = etSearch.getText().toString();
        try {
            // The text goes straight into the query string, so it is URL-encoded first; for
            // example, a space becomes +.
            shopName = URLEncoder.encode(searchStr, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty input only shows a toast, and the list and loader stay as they were.
        if (searchStr.equals("")) {
            Toast.makeText(getActivity(), "搜索的内容不能为空!", Toast.LENGTH_LONG).show();
        } else {
            showLoadView();
            // Search results replace the current list rather than being added to it.
            data.removeAll(data);
            HttpUtils_2.getRequest("https://api.shop.example/index.php/Seller/searchSeller?sname=" + shopName + "&latitude=" + String.valueOf(Common.latitude) + "&longitude=" + String.valueOf(Common.longitude), new Response.Listener<String>() {
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("code");
                        msg = object.getString("msg");
                        if (code.equals("0")) {
                        }
                        JSONArray array = object.optJSONArray("obj");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject json = array.optJSONObject(i);
                            Merchant merchant = new Merchant();
                            // The search text is passed to fromJson along with the current
                            // coordinates, whereas the list request passes an empty string.
                            merchant.fromJson(json, Common.longitude, Common.latitude, searchStr);
                            data.add(merchant);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when JSON parsing fails, so the loader is still hidden and the
                    // no-data view appears if nothing was added.
                    initTishi();
                    merchantListAdapter.notifyDataSetChanged();
                    initJudgeData();
                }
            });
        }
    }

    //初始化menu
    private void initList(List<String> listData1, List<String> listData2) {
        // level1 fills the sort menu and level2 the district menu, in resource order.
        String[] level2 = getResources().getStringArray(R.array.merchant_city_spinner);
        String[] level1 = getResources().getStringArray(R.array.merchant_way_spinner);
        for (int i = 0; i < level1.length; i++) {
            listData1.add(level1[i]);
        }
        for (int i = 0; i < level2.length; i++) {
            listData2.add(level2[i]);
        }
    }

    //加载json并解析
    private void initJsonMerchant() {
        Log.i("abc","asagadg>>>1");
        // Shows the loader before the request; callers that already called showLoadView simply
        // repeat it.
        showLoadView();
        try {
            // Maps the three known menu labels to API sort keys; any other value, including a key
            // left by an earlier call, passes through unchanged.
            if (type.equals("好评优先")) {
                type = "comment";
            } else if (type.equals("智能排序")) {
                type = "default";
            } else if (type.equals("离我最近")) {
                type = "distance";
            }
            district = URLEncoder.encode(district, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("district", district);
        params.put("latitude", String.valueOf(Common.latitude));
        params.put("longitude", String.valueOf(Common.longitude));
        // Sent as a POST with the params map, unlike the search, which builds a GET URL.
        HttpUtils_2.postRequest("https://api.shop.example/index.php/Seller/getSellerList", new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String string_code = jsonObject.getString("code");
                    if (string_code.equals("1")) {
                    }
                    JSONArray array = jsonObject.optJSONArray("obj");
                    // A missing obj array still reaches initJudgeData, so the loader is hidden
                    // and, with data empty, the no-data view shows.
                    if (array == null) {
                        initJudgeData();
                        return;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject json = array.optJSONObject(i);
                        Merchant merchant = new Merchant();
                        merchant.fromJson(json, Common.longitude, Common.latitude, "");
                        data.add(merchant);
                    }
                    // The server's order is kept except for distance, where MyCompartor sorts the
                    // nearest merchants first.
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

    //距离排序
    class MyCompartor implements Comparator {
        /**
         * Orders merchants by jl in ascending order; for example, jl 1.2 against 3.5 returns -1,
         * so the 1.2 merchant comes first, and equal values return 0.
         */
        @Override
        public int compare(Object o1, Object o2) {
            Merchant sdto1 = (Merchant) o1;
            Merchant sdto2 = (Merchant) o2;
            if (sdto1.jl > sdto2.jl) {
                return 1;
            } else if (sdto1.jl < sdto2.jl) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    //判断数据大小
    private void initJudgeData() {
        // Undoes only a loader that showLoadView displayed.
        if (pro_status) {
            loadView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
        // Zero merchants shows the no-data view; one or two show the list without the load-more
        // text, and three or more show it with that text, while load-more itself stays off in
        // every case.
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

    //刷新状态
    private void onLoad() {
        // Ends both XListView progress states and stamps the refresh time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    //ListView下拉刷新
    public void onRefresh() {
        // A refresh only redraws the existing data after 2 seconds and makes no new request.
        handler.postDelayed(new Runnable() {
            public void run() {
                merchantListAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    //ListView上拉加载
    public void onLoadMore() {
        // Load-more redraws the existing data after 2 seconds without fetching more.
        handler.postDelayed(new Runnable() {
            public void run() {
                merchantListAdapter.notifyDataSetChanged();

            }
        }, 2000);
    }

}
