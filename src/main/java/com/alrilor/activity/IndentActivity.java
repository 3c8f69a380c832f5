/*
 * Shows an order confirmation screen for a product passed in through intent extras, lets the user
 * attach a voucher, and submits the order. onCreate reads the extras, fills the labels, shows a
 * progress dialog and asks the server how many vouchers the user holds. onResume re-reads the
 * chosen voucher from the "youhuiInfo" preferences whenever the screen comes to the front, and
 * onDestroy removes those keys. Confirming compares xianjia1 against the voucher's least_cost: it
 * either posts the order and opens PaymentActivity with the returned order_id, or goes back to
 * SellerCommonActivity. Back navigation picks SellerCommonActivity or SellerPurchaseActivity
 * depending on pagination.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.tool.StringUtils;
import com.alrilor.view.BaseDialog;
import com.alrilor.view.ProgressDialogView;
import com.alrilor.view.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndentActivity extends Activity implements View.OnClickListener {
    private Button btn_queding;
	private String pid;//商品id
	private String pname;//商品名字
	private String sid;//商家id
	private String sname;//商家名字
	private String num;//商品数量
	private String money;//支付金额
	/**
	 * Parsed as an integer and compared with least_cost in onResume and when confirming.
	 */
	private String xianjia1;
	/**
	 * pagination "1" sends back-navigation to SellerCommonActivity and any other value to
	 * SellerPurchaseActivity; isfirst "1" shows the tvisFirst label.
	 */
	private String pagination,isfirst;
	List<Map<String, String>> data;
	// 定单Id
	private String order_id;
	private String dingdanhao;
	private TextView tvisFirst;
	/**
	 * Set to false right after the dialog is shown, so the voucher-count callback dismisses it.
	 */
	private boolean isShowPro = true;
	private ProgressDialogView progress;
	SharedPreferences preferences;
	private TextView kabao_num,youhui_info;
	private ImageView kaobao_imageview;
	private LinearLayout kabao_linearlayout1 ,kabao_linearlayout;
	/**
	 * The voucher fields are loaded in onResume. least_cost defaults to "0", so the minimum-spend
	 * check passes when no voucher is chosen.
	 */
	private String count,kaBao_meony,card_id,card_code,least_cost,kabao_sid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indent);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);//添加页面到集合  方便管理
		//接收传递过来的数据
		Intent intent=getIntent();
		pid=intent.getStringExtra("pid");
		pname=intent.getStringExtra("pname");
		sid=intent.getStringExtra("sid");
		sname=intent.getStringExtra("sname");
		num=intent.getStringExtra("num");
		money=intent.getStringExtra("money");
		xianjia1 =  intent.getStringExtra("xianjia1");
		pagination=intent.getStringExtra("pagination");
		isfirst=intent.getStringExtra("isfirst");
		
		data=new ArrayList<Map<String,String>>();
		progress = new ProgressDialogView(IndentActivity.this,"正在加载...");

		View btn_notify = findViewById(R.id.activity_indent_btn_notify);
		TextView sname_text = (TextView) findViewById(R.id.activity_indent_sname);
		TextView pname_text = (TextView) findViewById(R.id.activity_indent_pname);
		TextView num_text = (TextView) findViewById(R.id.activity_indent_num);
		TextView money_text = (TextView) findViewById(R.id.activity_indent_money);
		btn_queding=(Button) findViewById(R.id.activity_indent_btn_queding);
		
		// 订单状态
		tvisFirst = (TextView) findViewById(R.id.isFirst);
		youhui_info = (TextView) findViewById(R.id.youhui_info);
		youhui_info.setText("使用代金券");
		
		kabao_num = (TextView) findViewById(R.id.kabao_num);
		kabao_linearlayout = (LinearLayout) findViewById(R.id.kabao_linearlayout);
		kabao_linearlayout1 = (LinearLayout) findViewById(R.id.kabao_linearlayout1);
		kaobao_imageview = (ImageView) findViewById(R.id.kaobao_imageview);
		
		
		// The dialog stays up until initKaBaoNum's response has been parsed.
		progress.show();
		isShowPro = false;
		// 确认卡包数量
		initKaBaoNum();
		
		
		btn_notify.setOnClickListener(this);
		btn_queding.setOnClickListener(this);
		kabao_linearlayout1.setOnClickListener(this);

		sname_text.setText(sname);
		pname_text.setText(pname);
		num_text.setText(num);
		money_text.setText("￥"+money+"元");
		// When isfirst is null or empty, tvisFirst keeps whatever visibility the layout gives it.
		if(!StringUtils.isEmpty(isfirst)) {
			if(isfirst.equals("1")) {
				tvisFirst.setVisibility(View.VISIBLE);
			} else {
				tvisFirst.setVisibility(View.GONE);
			}
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Assigned here rather than in onCreate; onDestroy relies on this field having been set.
		preferences = getSharedPreferences("youhuiInfo", Context.MODE_PRIVATE);
		kaBao_meony = preferences.getString("money", "0");
		card_id = preferences.getString("card_id", "");
		card_code = preferences.getString("card_code", "");
		least_cost = preferences.getString("least_cost", "0");
		kabao_sid = preferences.getString("sid", "0");
		// "0" is both the default and the meaning of "no voucher chosen", so the count and arrow
		// stay visible.
		if (kaBao_meony.equals("0")) {
			youhui_info.setText("使用代金券");
			kabao_num.setVisibility(View.VISIBLE);
			kaobao_imageview.setVisibility(View.VISIBLE);
		} else {
			// For example, xianjia1 "30" with least_cost "50" fails the check and shows the
			// minimum-spend message instead of the discount.
			if (Integer.parseInt(xianjia1) >= Integer.parseInt(least_cost)) {
				kabao_num.setVisibility(View.GONE);
				kaobao_imageview.setVisibility(View.GONE);
				youhui_info.setText("已选择：" + kaBao_meony + "元现金抵扣券（减免金额" + kaBao_meony+ "元）");
			} else {
				kabao_num.setVisibility(View.GONE);
				kaobao_imageview.setVisibility(View.GONE);
				youhui_info.setText("该代金券最低消费需为" + least_cost +"元，请重新选择服务项目");
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the voucher choice so the next order starts without one.
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove("money");
		edit.remove("card_id");
		edit.remove("card_code");
		edit.remove("least_cost");
		edit.remove("sid");
		edit.commit();
	}
	
    /**
	 * 确认卡包数量
	 */
	private void initKaBaoNum() {
        // Fetches the voucher count to decide whether the voucher rows are shown.
        String url01="https://api.service.example/index.php/Coupon/getCouponCount";
        HttpUtils_2.getRequest(url01, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                    	String jsonobj = jsonObject.getString("obj");
                    	JSONObject obj=new JSONObject(jsonobj);
                    	count = obj.getString("count");
                    	// A count of "0", or a code other than "1", hides both voucher rows, so
                    	// the voucher list cannot be opened.
                    	if(count.equals("0")) {
				        	kabao_linearlayout.setVisibility(View.GONE);
				        	kabao_linearlayout1.setVisibility(View.GONE);
				        } else {
				        	kabao_linearlayout.setVisibility(View.VISIBLE);
				        	kabao_linearlayout1.setVisibility(View.VISIBLE);
				        	kabao_num.setText(count);
				        }
                    	if(!isShowPro) {
            				progress.dismiss();
            			}
                    }else{//状态不为1，数据获取失败
                    	kabao_linearlayout.setVisibility(View.GONE);
                    	kabao_linearlayout1.setVisibility(View.GONE);
                    	if(!isShowPro) {
            				progress.dismiss();
            			}
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });		
	}

	
	/**
	 * 提交订单
	 */
	private void initData(){
		// 客户姓名
		String username= Sqlite.queryUserName();
		//获取登录用户名(手机)
		String name= Sqlite.queryUseruName();
		//判断用户名是否为空，，如果为空，则等于登录名
		if(username==null||username.equals("")){
			username=name;
		}
		// card_id and card_code come from onResume and are empty strings when no voucher was
		// picked.
		Map<String, String> params = new HashMap<String, String>();
		params.put("customer_name", username);
		params.put("customer_phone", name);
		params.put("card_id", card_id);
		params.put("card_code", card_code);
        HttpUtils_2.postRequest("https://api.service.example/index.php/Order/submit", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if (code.equals("1")) {
                    	String obj = jsonObject.getString("obj");
                    	JSONObject jsonobj = new JSONObject(obj);
                    	order_id = jsonobj.getString("order_id");
                		dingdanhao = jsonobj.getString("dingdanhao");
                    } else{
                    	// Shows the server msg after a fixed prefix. The return skips initIntent,
                    	// so the user stays on this screen.
                    	final TipDialog dialog = new TipDialog(IndentActivity.this, "该代金券仅" + msg);
        				dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {
        					@Override
        					public void onConfirm(Object data) {
        						// After the tip is confirmed, both the confirm button and the
        						// voucher row stop responding to clicks.
        						btn_queding.setClickable(false);
        						kabao_linearlayout1.setClickable(false);
        					}
        				});
        				dialog.show();
        				return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After a code of "1", order_id has been set from the response before payment
                // opens.
                initIntent();
            }
        }, params);
	}
	
	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_indent_btn_notify:
			// Uses the same branching as onKeyDown: "1" returns to SellerCommonActivity with pid,
			// sid and sname, and anything else returns to SellerPurchaseActivity with pid passed
			// as "id".
			if(pagination.equals("1")){
				Intent intent=new Intent(IndentActivity.this,SellerCommonActivity.class);
				intent.putExtra("pid", pid);
				intent.putExtra("sid", sid);
				intent.putExtra("sname", sname);
				startActivity(intent);
				finish();
			}else{
				Intent intent=new Intent(IndentActivity.this,SellerPurchaseActivity.class);
				intent.putExtra("id", pid);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.kabao_linearlayout1: // 跳转卡包页面
			Intent intent=new Intent(IndentActivity.this,YouHuiQuanList.class);
			startActivity(intent);
			break;
		case R.id.activity_indent_btn_queding:
			// Repeats onResume's check. If no voucher is chosen, least_cost is "0" and the order
			// is submitted.
			if(Integer.parseInt(xianjia1)>=Integer.parseInt(least_cost)) {
				initData();
			} else {
				Intent intent_pname=new Intent(IndentActivity.this,SellerCommonActivity.class);
				intent_pname.putExtra("pid", pid);
				intent_pname.putExtra("sid", sid);
				intent_pname.putExtra("sname", sname);
				startActivity(intent_pname);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Opens payment for the submitted order and closes this screen.
	 */
	private void initIntent(){
		Intent intent=new Intent(IndentActivity.this,PaymentActivity.class);
		intent.putExtra("order_id", order_id);
		// Passes pagination "0" as a fixed value, whatever this screen received.
		intent.putExtra("pagination", "0");
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled like the notify button, replacing this screen with the seller
		// page.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(pagination.equals("1")){
				Intent intent=new Intent(IndentActivity.this,SellerCommonActivity.class);
				intent.putExtra("pid", pid);
				intent.putExtra("sid", sid);
				intent.putExtra("sname", sname);
				startActivity(intent);
				finish();
			}else{
				Intent intent=new Intent(IndentActivity.this,SellerPurchaseActivity.class);
				intent.putExtra("id", pid);
				startActivity(intent);
				finish();
			}
		}
		// Returns false for every key, including back after navigating.
		return false;
	}

}
