/*
 * Builds the "me" account tab inside MainActivity. Once the activity exists, it wires each tile to
 * a single click handler. It then reads the stored login flag from Sqlite to show either the
 * logged-out panel (login and register buttons) or the logged-in panel (account name), and sends
 * three order-count requests whose responses fill the badge TextViews. The login_status field, set
 * in initData, steers onClick. When it is false, most tiles open LoginActivity and close the host.
 * When it is true, they open a feature screen or ask MainActivity to switch to its order page with
 * a chosen sub-tab.
 */
package com.alrilor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.activity.CheckYouHuiQuanList;
import com.alrilor.activity.CollectActivity;
import com.alrilor.activity.EvaluateActivity;
import com.alrilor.activity.LoginActivity;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.MessageActivity;
import com.alrilor.activity.MoreActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.RegisterActivity;
import com.alrilor.activity.ReservationActivity;
import com.alrilor.activity.SetActivity;
import com.alrilor.db.Sqlite;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
@SuppressLint("CommitPrefEdits")
public class MeFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, set in onCreateView; findByid resolves every widget against it,
     * so it must exist before onActivityCreated runs.
     */
    private View view;
    /**
     * Host cast to MainActivity in onAttach; onClick relies on it for toFragment and
     * getNewVersion, and the cast throws ClassCastException under any other host.
     */
    private MainActivity activity;
    private View but;     //个人信息
    private View dingdan; //订单
    private View shoucang; //收藏
    private View yuyue; //预约
    private View pingjia; //评价
    private View xinxi;  //消息
    private View shezhi; //设置
    private View update; // 检查更新
    private View me_frg_daijinquan;
    private RoundedImageView home_grid_item_iv;
    private TextView account;
    private Button btn_login, btn_zhuce;//登录按钮
    private View loginView;//未登陆View
    private View dlcgView;//登录成功View
    private TextView wei_xiaofei_num,//合计未消费数量
            yixiaofei_num,//合计已消费数量
            weifukuang_num;//合计未付款
    /**
     * Starts true but is overwritten by initData from the Sqlite login flag before any tile can be
     * clicked; every gated branch in onClick reads it.
     */
    private boolean login_status = true;
    //未消费的数据 订单
    private View me_weixiaofei;
    //以消费的数据 订单
    private View me_yixiaofei;
    /**
     * Running count for the unconsumed badge, reset to 0 each time a successful response arrives
     * so repeated responses do not accumulate.
     */
    private int dnum = 0;
    /**
     * Count of consumed orders not yet evaluated, reset on each successful consumed-orders
     * response.
     */
    private int dnum1 = 0;

    //未付款
    private View me_weifukuan;
    //退款
    private View me_tuikuan;
    //更多选项
    private View more_btn;

    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the framework adds the returned view itself.
        view = inflater.inflate(R.layout.me_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findByid must run before initData because initData touches the fields it assigns; both
        // depend on view, which onCreateView has already set.
        findByid();
        initData();
    }

    /*
    * 一开始应该初始化数据
    * */
    private void initData () {

        // A stored status of "0" means logged out; any other string, including an empty one, takes
        // the logged-in branch.
        if (Sqlite.queryStatus().equals("0")) {
            wei_xiaofei_num.setVisibility(View.GONE);
            yixiaofei_num.setVisibility(View.GONE);
            weifukuang_num.setVisibility(View.GONE);
            login_status = false;
            loginView.setVisibility(View.VISIBLE);
            dlcgView.setVisibility(View.GONE);
            // The login and register buttons get this listener only in the logged-out branch, and
            // dlcgView only in the logged-in branch, so each panel reacts only while it is shown.
            btn_login.setOnClickListener(this);
            btn_zhuce.setOnClickListener(this);
        } else {
            wei_xiaofei_num.setVisibility(View.VISIBLE);
            yixiaofei_num.setVisibility(View.VISIBLE);
            weifukuang_num.setVisibility(View.VISIBLE);
            login_status = true;
            loginView.setVisibility(View.GONE);
            dlcgView.setVisibility(View.VISIBLE);
            dlcgView.setOnClickListener(this);
            // When no display name is stored, the fallback value is masked to its first 3 and last
            // 4 characters, e.g. "13812345678" becomes "138****5678"; a value shorter than 4
            // characters makes substring throw StringIndexOutOfBoundsException.
            String username = Sqlite.queryUserName();
            if (username.equals("")) {
                username = Sqlite.queryUseruName();
                username = username.substring(0, 3) + "****" + username.substring(username.length() - 4, username.length());
            }
            account.setText(username);
        }


        // Runs in both branches, so the count requests go out even when logged out; a response
        // with a nonzero count makes its badge visible again despite the GONE set above.
        initNum();//初始化 未消费和已消费数量和未付款
    }

    //绑定
    private void findByid () {
        // Each tile found here is given this fragment as its listener, so onClick tells them apart
        // only by view id.
        loginView = view.findViewById(R.id.me_frg_wdl);
        dlcgView = view.findViewById(R.id.me_frg_dlcg);
        btn_login = (Button) view.findViewById(R.id.me_frg_btn_login);
        btn_zhuce = (Button) view.findViewById(R.id.me_frg_btn_zhuce);
        home_grid_item_iv = (RoundedImageView) view.findViewById(R.id.home_grid_item_iv);
        account = (TextView) view.findViewById(R.id.me_frg_zhanghao);//显示账号
        wei_xiaofei_num = (TextView) view.findViewById(R.id.wei_xiaofei_num);//未消费数量
        yixiaofei_num = (TextView) view.findViewById(R.id.yixiaofei_num);//已消费数量
        weifukuang_num = (TextView) view.findViewById(R.id.weifukuang_num);//未付数量
        but = view.findViewById(R.id.me_frg_zhanghu);
        dingdan = view.findViewById(R.id.me_frg_dingdan);
        yuyue = view.findViewById(R.id.me_frg_yuyue);
        shoucang = view.findViewById(R.id.me_frg_shoucang);
        pingjia = view.findViewById(R.id.me_frg_pingjia);
        xinxi = view.findViewById(R.id.me_frg_xinxi);
        shezhi = view.findViewById(R.id.me_frg_shezhi);
        update = view.findViewById(R.id.me_frg_update);
        me_frg_daijinquan = view.findViewById(R.id.me_frg_daijinquan);  //点击代金券
        me_weifukuan = view.findViewById(R.id.me_weifukuan);  //未付款
        me_weixiaofei = view.findViewById(R.id.me_weixiaofei);  //未消费
        me_yixiaofei = view.findViewById(R.id.me_yixiaofei);  //已消费
        me_tuikuan = view.findViewById(R.id.me_tuikuan);  //退款
        more_btn = view.findViewById(R.id.more_btn);  //更多选项

        // 设置个人信息点击事件
        but.setOnClickListener(this);
        // 设置订单点击事件
        dingdan.setOnClickListener(this);
        // 设置预约点击事件
        yuyue.setOnClickListener(this);
        //设置收藏点击事件
        shoucang.setOnClickListener(this);
        //评价
        pingjia.setOnClickListener(this);
        //设置消息点击事件
        xinxi.setOnClickListener(this);
        //设置设置中心点击事件
        shezhi.setOnClickListener(this);
        //设置检查更新点击事件
        update.setOnClickListener(this);
        me_frg_daijinquan.setOnClickListener(this);//点击代金券
        me_weifukuan.setOnClickListener(this);//点击未付款
        me_weixiaofei.setOnClickListener(this);//点击未消费
        me_yixiaofei.setOnClickListener(this);//点击已消费
        me_tuikuan.setOnClickListener(this);//点击退款
        more_btn.setOnClickListener(this);//点击更多选项
    }


    // 订单各状态数量数据的写入
    private void initNum () {
        String json_url = "https://api.spa-booking.example/index.php/Customer/getOrderStatus";
        HttpUtils_2.getRequest(json_url, new Response.Listener<String>() {
            @Override
            public void onResponse (String response) {
            }
        });


        // 未消费服务个数量请求
        String json_url_1 = "https://api.spa-booking.example/index.php/Order/notConsumedOrders";
        // Unconsumed count: only entries whose status is not -4 and whose book_id reads as the
        // string "null" are counted.
        HttpUtils_2.getRequest(json_url_1, new Response.Listener<String>() {
            @Override
            public void onResponse (String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code "1" updates the badge; other codes leave it as initData set it,
                    // and a missing "code" key throws JSONException, caught below.
                    if (jsonObject.getString("code").equals("1")) {
                        JSONArray array = jsonObject.optJSONArray("obj");
                        dnum = 0;
                        // The loop below never runs for an empty array, so the badge is hidden
                        // here instead.
                        if (array.length() == 0) {
                            wei_xiaofei_num.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            String book_id = json.getString("book_id");
                            String status = json.getString("status");
                            // Example: items (status 1, book_id null), (status -4, book_id null),
                            // (status 2, book_id "7") give dnum 1. A non-numeric status raises
                            // NumberFormatException, which the JSONException handler does not
                            // catch.
                            if (!(Integer.parseInt(status) == -4)) {
                                if (book_id.equals("null")) {
                                    dnum++;
                                }
                            }
                            // The badge is refreshed after every element, so its final state
                            // matches the full count once the loop ends.
                            if (dnum == 0) {
                                wei_xiaofei_num.setVisibility(View.GONE);
                            } else {
                                wei_xiaofei_num.setVisibility(View.VISIBLE);
                                wei_xiaofei_num.setText(dnum + "");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 已消费服务个数量请求
         */
        String json_url_2 = "https://api.spa-booking.example/index.php/Order/consumedOrders";
        HttpUtils_2.getRequest(json_url_2, new Response.Listener<String>() {

            @Override
            public void onResponse (String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("1")) {
                        JSONArray array = jsonObject.optJSONArray("obj");
                        dnum1 = 0;
                        if (array.length() == 0) {
                            yixiaofei_num.setVisibility(View.GONE);

                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            // Items whose "yipingjia" is "1" are skipped; example flags "1", "0",
                            // "0" give a badge of 2.
                            String evaluated = json.getString("yipingjia");
                            if (!evaluated.equals("1")) {

                                dnum1++;
                                if (dnum1 == 0) {
                                    yixiaofei_num.setVisibility(View.GONE);

                                } else {
                                    yixiaofei_num.setVisibility(View.VISIBLE);
                                    yixiaofei_num.setText(dnum1 + "");

                                    // 显示
                                }
                            } else if (dnum1 == 0) {
                                yixiaofei_num.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // 未付款个数量请求
        String json_url_3 = "https://api.spa-booking.example/index.php/Order/notPayOrders";
        // Unpaid count: the badge shows the raw array length with no filtering, e.g. 3 entries
        // show "3", and 0 hides it.
        HttpUtils_2.getRequest(json_url_3, new Response.Listener<String>() {

            private int json_array;

            @Override
            public void onResponse (String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("1")) {

                        JSONArray array = jsonObject.optJSONArray("obj");
                        json_array = array.length();
                        if (json_array == 0) {
                            weifukuang_num.setVisibility(View.GONE);
                        } else {
                            weifukuang_num.setVisibility(View.VISIBLE);
                            weifukuang_num.setText(json_array + "");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //保存宿主MainActivity的引用
    @Override
    public void onAttach (Activity activity) {
        super.onAttach(activity);
        // Stores the host so click handlers can call MainActivity methods; this overload receives
        // the Activity directly.
        this.activity = (MainActivity) activity;
    }

    private void initAccount (View view) {
        account = (TextView) view.findViewById(R.id.me_frg_zhanghao);

    }

    @Override
    public void onClick (View v) {
        Intent intent;
        // Ids come from findByid plus the panel views wired in initData; unmatched ids fall to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.me_frg_yuyue:
                // Logged-out pattern shared by most tiles: open LoginActivity with extra index 1
                // and finish the host activity.
                if (login_status == false) {

                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    getActivity().finish();
                } else if (login_status == true) {
                    intent = new Intent(getActivity(), ReservationActivity.class);
                    // Logged in: opens ReservationActivity with h_position 2, keeping the host
                    // alive.
                    intent.putExtra("h_position", 2);
                    startActivity(intent);
                }
                break;
            case R.id.me_frg_btn_zhuce:
                //点击注册按钮
                intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.me_frg_btn_login:
                //点击登陆按钮
                intent = new Intent(getActivity(), LoginActivity.class);
                // The login button passes index 5, unlike the gated tiles, which pass 1.
                intent.putExtra("index", 5);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.me_frg_dlcg:
                //点击登陆成功的View  跳转设置页面
                if (login_status == false) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    getActivity().finish();
                } else if (login_status == true) {
                    // Tapping the logged-in panel opens SetActivity and finishes the host, whereas
                    // the settings tile below opens it without finishing.
                    intent = new Intent(getActivity(), SetActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
                break;
            case R.id.me_frg_dingdan:
                //点击订单按钮
                if (login_status == false) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    getActivity().finish();
                }

                break;
            // The four order shortcuts send order_tab 1 (unconsumed), 2 (consumed), 3 (unpaid) or
            // 4 (refund) to MainActivity.toFragment with page 2.
            case R.id.me_weixiaofei: {

                //点击未消费
                if (login_status == false) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    getActivity().finish();
                } else if (login_status == true) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("order_tab", 1);
                    activity.toFragment(bundle, 2);
                }
            }
            break;

            case R.id.me_yixiaofei: {

                //点击已消费
                if (login_status == false) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    getActivity().finish();
                } else if (login_status == true) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("order_tab", 2);
                    activity.toFragment(bundle, 2);

                }
            }
            break;
            case R.id.me_weifukuan: {
                //点击未付款
                if (login_status == false) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    getActivity().finish();
                } else if (login_status == true) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("order_tab", 3);
                    activity.toFragment(bundle, 2);

                }
            }
            break;
            case R.id.me_tuikuan: {

                //点击退款
                if (login_status == false) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    getActivity().finish();
                } else if (login_status == true) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("order_tab", 4);
                    activity.toFragment(bundle, 2);
                }
            }
            break;

            case R.id.me_frg_daijinquan: {

                //点击代金券
                if (login_status == false) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    getActivity().finish();
                } else if (login_status == true) {
                    intent = new Intent(getActivity(), CheckYouHuiQuanList.class);
                    startActivity(intent);
                }
            }
            break;

            case R.id.me_frg_shoucang:
                //点击收藏
                if (login_status == false) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    getActivity().finish();
                } else if (login_status == true) {
                    intent = new Intent(getActivity(), CollectActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.me_frg_pingjia:
                //点击评价
                if (login_status == false) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    getActivity().finish();
                } else if (login_status == true) {
                    intent = new Intent(getActivity(), EvaluateActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.me_frg_xinxi:
                //点击消息
                if (login_status == false) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    getActivity().finish();
                } else if (login_status == true) {
                    intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.me_frg_shezhi:
                //点击设置
                if (login_status == false) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    getActivity().finish();
                } else if (login_status == true) {
                    intent = new Intent(getActivity(), SetActivity.class);
                    startActivity(intent);
                }
                break;

            // Not gated by login_status: MoreActivity opens whether or not the user is logged in.
            case R.id.more_btn:
                //点击更多选项
                intent = new Intent(getActivity(), MoreActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);

                break;


            // Delegates to the host; depends on activity having been set in onAttach.
            case R.id.me_frg_update:
                //点击更新
                activity.getNewVersion();
                break;

            default:
                break;
        }


    }

    @Override
    public void onResume () {
        super.onResume();
    }
}
