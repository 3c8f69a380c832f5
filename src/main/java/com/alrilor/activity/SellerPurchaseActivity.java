/*
 * Shows one discounted product's details and starts its purchase. onCreate takes the product id
 * from the launching Intent, looks up the views and requests the product JSON. The response is
 * flattened into a single map stored as data.get(0), and every later step reads from that map.
 * Once it exists, initAddXinxi fills the header fields and wires the buttons, and initAddWebView
 * renders the HTML description. Tapping buy checks the stored login status, then either asks the
 * server whether the order may go ahead and opens the order screen, or sends the user to the login
 * screen with this product id.
 */
package com.alrilor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.adapter.NullListAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.BaseDialog;
import com.alrilor.view.MyScrollView;
import com.alrilor.view.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户下订单（特卖商品列表的商品详情页）
 */
@SuppressLint("SetJavaScriptEnabled")
public class SellerPurchaseActivity extends Activity implements MyScrollView.OnScrollListener {
	
	View lijiqianggou;
	private String pid;
	private String id;
	private RelativeLayout loadview_seller_purchase;
	private int mPro_status;
	
	
	ImageView imageView;
	TextView sname_tv,pname_tv,yuanjia,xianjia,fenshu,jianjie1,jianjie2,dizhi;
	Button jieshao_btn;
	private String pname,sname,money;
	/**
	 * Holds at most one map of product fields, and every reader uses index 0. Code that reads it
	 * must therefore run only after the response handler in initJsonXinxi has added that map.
	 */
	List<Map<String, Object>> data;
	String code,msg;
	/**
	 * The floating buy bar state is static, so it is shared by every instance of this page, not
	 * owned by one.
	 */
	private static View suspendView;
	private static WindowManager.LayoutParams suspendLayoutParams;
	private TextView tvyuanjia, tvxianjia, tvBuy;
	WebView webView;
	TextView textView,ksTime,jsTime;
	/**
	 * 0 means the short intro jianjie1 is visible and 1 means the full intro jianjie2 is visible.
	 * Only the jieshao_btn listener flips it.
	 */
	int js_btn_status=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellerpurchase);
		MyApplication.getInstance().addActivity(this);
		//设置顶部状态栏颜色
	    MyApplication.initSystemBar(this);
	    if (MyApplication.getInstance().getLabel().equals("1")) {
			Toast.makeText(this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		mPro_status = 1;
		View btn = findViewById(R.id.activity_sellerpurchase_btn_notify);
		// The loading overlay must be found before initSeller runs, because initJsonXinxi makes
		// the overlay visible as its first step.
		loadview_seller_purchase = (RelativeLayout) findViewById(R.id.loadview_seller_purchase);
		LayoutInflater flater = LayoutInflater.from(this);
		data = new ArrayList<Map<String,Object>>();
		Intent intent=getIntent();
		// The product id arrives as a String extra. When the extra is absent it is null, and
		// string concatenation then puts the text null into the request URLs.
		id=intent.getStringExtra("id");
		// Starts the product request and then binds the views. The response handler writes into
		// those view fields, so all the lookups must be done before it runs.
		initSeller();
		
		
		NullListAdapter jsonadapter=new NullListAdapter();
		
		//返回键
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}

	/**
	 * Called from page JavaScript with the body height in CSS pixels, for example 500. It is
	 * multiplied by the screen density, so at density 3.0 the WebView becomes 1500 px tall and
	 * spans the full screen width. Bridge calls arrive off the UI thread, so the layout change is
	 * posted to it.
	 */
	@JavascriptInterface
	public void resize(final float height){ 
	    runOnUiThread(new Runnable() { 
	        public void run() { 
	            webView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int)(height*getResources().getDisplayMetrics().density))); 
	            } 
	        }); 
	} 
	
	
	/**
	 * 
	 * 添加html
	 */
	private void initAddWebView() {
		// Only the last call takes effect, so the page opens at 170 percent.
		webView.setInitialScale(200);
		webView.setInitialScale(170);
		// Renders the server-supplied HTML string directly. With a null base URL, relative paths
		// in it resolve against about:blank, not a site.
		webView.loadDataWithBaseURL(null, (String) data.get(0).get("content"), "text/html", "utf-8", null); 
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		// Asks the page to report its body height through a bridge object named MyApp, so that
		// resize can fit the WebView to the content.
		webView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)"); 
		 
		webSettings.setTextZoom(100);
		
		// 通用设置
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		
		// Concatenating with an empty string turns a missing key into the text null instead of
		// throwing.
		textView.setText(data.get(0).get("order_info")+"");
		ksTime.setText(data.get(0).get("start_use_time")+"");
		jsTime.setText(data.get(0).get("end_use_time")+"");
	}

	/**
	 * The request is sent first, but its response is handled later, after the view fields below
	 * are assigned.
	 */
	private void initSeller() {
		initJsonXinxi();
		imageView=(ImageView) findViewById(R.id.sellerpurchase_list_item1_iv);
		sname_tv = (TextView) findViewById(R.id.sellerpurchase_list_item1_name);
		pname_tv = (TextView) findViewById(R.id.sellerpurchase_list_item1_title);
		yuanjia = (TextView) findViewById(R.id.sellerpurchase_list_item1_yuanjia);
		xianjia = (TextView) findViewById(R.id.sellerpurchase_list_item1_xianjia);
		fenshu = (TextView) findViewById(R.id.sellerpurchase_list_item1_num);
		jianjie1 = (TextView) findViewById(R.id.sellerpurchase_list_item1_jieshao1);
		jianjie2 = (TextView) findViewById(R.id.sellerpurchase_list_item1_jieshao2);
		jieshao_btn = (Button) findViewById(R.id.sellerpurchase_list_item1_jieshao_btn);
		dizhi = (TextView) findViewById(R.id.sellerpurchase_list_item1_dizhi);
		lijiqianggou = (TextView) findViewById(R.id.sellerpurchase_list_item1_btn);
		stelView = findViewById(R.id.sellerpurchase_list_item1_phone);
		
		webView = (WebView) findViewById(R.id.sellerpurchase_list_item2_webView);
		
		textView = (TextView) findViewById(R.id.sellerpurchase_list_item2_text);
		ksTime = (TextView) findViewById(R.id.sellerpurchase_list_item2_kstime);
		jsTime = (TextView) findViewById(R.id.sellerpurchase_list_item2_jstime);
	}

	/**
	 * Runs only from the response handler once data holds the map. It fills the header, caches the
	 * name and price fields, and attaches the intro, buy and phone listeners.
	 */
	private void initAddXinxi() {
		if(mPro_status==1){
			mPro_status=0;
		}
		yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //删除线
		// The relative ppic path is prefixed with the image host to build the full image URL.
		MyApplication.imageloader.displayImage("https://img.shop.example"+(String)data.get(0).get("ppic"), imageView, MyApplication.options);
		
		sname_tv.setText(data.get(0).get("sname")+"");
		pname_tv.setText(data.get(0).get("pname")+"");
		yuanjia.setText(data.get(0).get("yuanjia")+"元");
		xianjia.setText(data.get(0).get("xianjia")+"");
		fenshu.setText("剩余"+data.get(0).get("amount")+"份");
		jianjie1.setText(data.get(0).get("intro")+"");
		jianjie2.setText(data.get(0).get("intro")+"");
		
		// Address parts are joined with no separator, for example city A, district B and street C
		// show as ABC.
		dizhi.setText(data.get(0).get("city")+""+data.get(0).get("district")+""+data.get(0).get("street")+"");
		
		pname = data.get(0).get("pname")+"";
		sname = data.get(0).get("sname")+"";
		money = data.get(0).get("xianjia")+"";//总金额
		// initSubmit builds its URL from pid, so purchase requests carry the id only after this
		// line has run.
		pid=id;
		
		
		
		//展开或收起简介
		jieshao_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(js_btn_status==0){
					js_btn_status=1;
					jieshao_btn.setBackgroundResource(R.drawable.to_up);
					jianjie1.setVisibility(View.GONE);
					jianjie2.setVisibility(View.VISIBLE);
				}else {
					js_btn_status=0;
					jieshao_btn.setBackgroundResource(R.drawable.to_down);
					jianjie1.setVisibility(View.VISIBLE);
					jianjie2.setVisibility(View.GONE);
				}
			}
		});
		
		//立即抢购
		lijiqianggou.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A stored status of "0" is what SetActivity writes on sign-out, so any other
				// value counts as logged in. A logged-out user is sent to login with index 2 and
				// this product id, and this page closes.
				if(!Sqlite.queryStatus().equals("0")){
					initSubmit(pid,1);
				}else {
					Intent intent=new Intent(SellerPurchaseActivity.this,LoginActivity.class);
					intent.putExtra("index", 2);
					intent.putExtra("id", id);
					startActivity(intent);
					finish();
				}
			}
			
		});
		

		//拨打商家电话
		stelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. The user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+data.get(0).get("stel")));
				startActivity(intent);
			}
		});		
	
	
	}
	
	/**
	 * Sends the quantity num along with pid for a first-order check. The code field of the reply
	 * decides between showing the server's refusal message and moving to the order screen.
	 */
	private void initSubmit(String id,final int num){
		HttpUtils_2.getRequest("https://api.shop.example/index.php/Order/firstSubmit?product_id="+pid+"&num="+num, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					
					// Code "0" means the server refused. Its msg is shown in a dialog whose
					// confirm handler takes no further action, and the user stays on this page.
					if(code.equals("0")){
						TipDialog dialog = new TipDialog(SellerPurchaseActivity.this, msg);
						dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {
							
							@Override
							public void onConfirm(Object object) {
							}
						});;
						dialog.show();
				}else{
					// Quantity is fixed at "1" and money equals the unit price, so for xianjia
					// 19.9 both xianjia1 and money carry 19.9. This page closes after the order
					// screen opens.
					Intent intent=new Intent(SellerPurchaseActivity.this,IndentActivity.class);
					pname = data.get(0).get("pname")+"";
					intent.putExtra("pid", pid);
					intent.putExtra("pname", pname);
					intent.putExtra("sname", data.get(0).get("sname")+"");
					intent.putExtra("num", "1");
					intent.putExtra("xianjia1", data.get(0).get("xianjia")+"");//单价
					intent.putExtra("money", data.get(0).get("xianjia")+"");
					intent.putExtra("pagination", "2");
					intent.putExtra("isfirst", data.get(0).get("isfirst").toString());
					intent.putExtra("qianggou", 1);
					startActivity(intent);
					finish();
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Shows the loading overlay and fetches the product. getString throws if any listed key is
	 * missing. If obj itself is absent, optJSONObject returns null and the first read fails.
	 * Either way the catch discards the whole map and data stays empty.
	 */
	private void initJsonXinxi(){
			loadview_seller_purchase.setVisibility(View.VISIBLE);
			HttpUtils_2.getRequest("https://api.shop.example/index.php/Product/getCheap?product_id="+id, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					
					String code = jsonObject.getString("code");
					if(code.equals("1")){
						
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject jsonXinxiobj = jsonObject.optJSONObject("obj");
					String sname = jsonXinxiobj.getString("sname");
					String type = jsonXinxiobj.getString("type");
					String intro = jsonXinxiobj.getString("intro");
					String city = jsonXinxiobj.getString("city");
					String district = jsonXinxiobj.getString("district");
					String ppic = jsonXinxiobj.getString("ppic");
					String street = jsonXinxiobj.getString("street");
					String stel = jsonXinxiobj.getString("stel");
					String pname = jsonXinxiobj.getString("pname");
					String yuanjia = jsonXinxiobj.getString("yuanjia");
					String xianjia = jsonXinxiobj.getString("xianjia");
					String amount = jsonXinxiobj.getString("amount");
					String quota = jsonXinxiobj.getString("quota");
					String p_intro = jsonXinxiobj.getString("p_intro");
					String content = jsonXinxiobj.getString("content");
					String order_info = jsonXinxiobj.getString("order_info");
					String start_use_time = jsonXinxiobj.getString("start_use_time");
					String end_use_time = jsonXinxiobj.getString("end_use_time");
					
					String isfirst = jsonXinxiobj.getString("isfirst");
					String islogin = jsonXinxiobj.getString("islogin");
					
					map.put("sname", sname);
					map.put("type", type);
					map.put("intro", intro);

					map.put("city", city);
					map.put("district", district);
					map.put("ppic", ppic);

					map.put("street", street);
					map.put("stel", stel);
					map.put("pname", pname);

					map.put("yuanjia", yuanjia);
					map.put("xianjia", xianjia);
					map.put("amount", amount);
					map.put("quota", quota);
					map.put("p_intro", p_intro);
					map.put("content", content);
					map.put("order_info", order_info);
					map.put("start_use_time", start_use_time);
					map.put("end_use_time", end_use_time);

					map.put("isfirst", isfirst);
					map.put("islogin", islogin);
					data.add(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The details are filled only when the map was added. A failed parse leaves the
				// views in their layout defaults.
				if (data.size() > 0) {
					initAddXinxi();
					initAddWebView();
				}
				// The overlay is hidden whether parsing succeeded or failed.
				loadview_seller_purchase.setVisibility(View.GONE);
			}
		});
	}
	
	
	
	/**
	 * Back closes the page. Every key returns false, so none of them is marked as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
	
	View stelView;
	private int screenWidth;
	private int myScrollViewTop;
	
	
	private int buyLayoutTop ,buyLayoutHeight;
	
	
	/**
	 * Once the scroll offset reaches buyLayoutTop and no floating bar is active, the bar's prices
	 * and buy action are set from data.get(0). The buy action uses the same login check as the
	 * main buy button. Scrolling back above that offset clears the bar.
	 */
	@Override
	public void onScroll(int scrollY) {

		if (scrollY >= buyLayoutTop) {
			if (suspendView == null) {

				tvyuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tvyuanjia.setText(data.get(0).get("yuanjia") + "元");
				tvxianjia.setText(data.get(0).get("xianjia") + "");
				tvBuy.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!Sqlite.queryStatus().equals("0")){
							initSubmit(pid,1);
						}else {
							Intent intent=new Intent(SellerPurchaseActivity.this,LoginActivity.class);
							intent.putExtra("index", 2);
							intent.putExtra("id", id);
							startActivity(intent);
							finish();
							removeSuspend();
						}
					}
				});
				
			}

		} else if (suspendView != null) {
			removeSuspend();
		}
	}

	/**
	 * Because suspendView is static, the reference is dropped whenever the page pauses, so it does
	 * not outlive this screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		removeSuspend();
	}
	
	/**
	 * Only clears the reference. Calling it again does nothing.
	 */
	private void removeSuspend() {
		if (suspendView != null) {
			suspendView = null;
		}
	}
	
}
