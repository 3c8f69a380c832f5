/*
 * Shows one product of a seller, with prices, an image and three text tabs, and lets a logged-in
 * user pick a quantity and start an order. The starting intent supplies the product and seller
 * ids, the seller name and a login mode, while the login status stored in Sqlite decides whether
 * the product is loaded. initView wires the widgets, initData fetches the details into fields, and
 * initAddXinxi copies them into the views. The buy button then calls initSubmit, which opens
 * IndentActivity when the server accepts. The unit price in money is shared by the quantity
 * callback and the order intent.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.AddAndSubView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerCommonActivity extends Activity implements View.OnClickListener,AddAndSubView.Callback{
	View btn_notify;
	private ImageView iv;//大图片
	private String pid;//产品id
	private TextView name;//商品名
	private TextView rb_text;//显示商品信息
	private Button goumai;
	private RadioGroup rgs;
	private RadioButton radio1,radio2,radio3;
	private AddAndSubView addAndSubView;
	private TextView xianjia,yuanjia;
	/**
	 * Parsed from xianjia1 in initData; 0 until the details arrive, so a total computed before
	 * then is 0.
	 */
	private float money;//现价(单价)
	private TextView total;
	private String sid;//商家id
	private String sname;//商家名称
	private String pname;//商品名称
	private String pname1;
	private String yuanjia1;
	private String xianjia1;
	private String p_time1;
	private String ppic1;
	private String p_intro;//产品描述
	private String p_function;//产品功能
	private String order_info;//注意事项
	private String sid1;
	private int login;
	private boolean pro_status = true;
	private String isfirst;
	
	private String vipDisaccount1;
	private String isvip1;
	
	private RelativeLayout load_gif_seller_service;
	
	
	private View line1,line2,line3;
	private View layout_bottom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellercommon);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);

		btn_notify = findViewById(R.id.activity_sellercommon_btn_notify);
		btn_notify.setOnClickListener(this);
		
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		View view = findViewById(R.id.activity_sellercommon_view);
		layout_bottom = findViewById(R.id.layout_bottom);
		
		View view_login = findViewById(R.id.activity_sellercommon_login_view);
		TextView btn_login = (TextView) findViewById(R.id.activity_sellercommon_login);
		
		load_gif_seller_service = (RelativeLayout) findViewById(R.id.load_gif_seller_service);
		
		Intent intent = getIntent();
		pid = intent.getStringExtra("pid");
		sid = intent.getStringExtra("sid");
		// Login mode: -1 sends the user to login when the stored status is "0", 0 shows a login
		// prompt in place of the product, and other values do neither.
		login = intent.getIntExtra("login", 0);
		sname = intent.getStringExtra("sname");
		
		if (login == -1) {
			String q = Sqlite.queryStatus();
			if (q.equals("0")) {
				Intent intent1 = new Intent(SellerCommonActivity.this, LoginActivity.class);//跳到登录页面
				// Passes index 3 and the product id, seller id and seller name on to the login
				// screen.
				intent1.putExtra("index", 3);
				intent1.putExtra("pid", pid);
				intent1.putExtra("sid", sid);
				intent1.putExtra("sname", sname);
				startActivity(intent1);
				// finish does not end onCreate; the status check below still runs and, with status
				// "0", loads nothing.
				finish();
			}
		}else if (login == 0) {
			view.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.GONE);
			view_login.setVisibility(View.VISIBLE);
			btn_login.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(SellerCommonActivity.this, LoginActivity.class);//跳到登录页面
					intent1.putExtra("index", 3);
					intent1.putExtra("pid", pid);
					intent1.putExtra("sid", sid);
					intent1.putExtra("sname", sname);
					startActivity(intent1);
					finish();
				}
			});
		}
		
		//登录状态为"1"时显示商品信息并加载数据
		String q = Sqlite.queryStatus();
		// Runs for every login mode, so a user with stored status "1" sees the product even when
		// the mode was 0.
		if (q.equals("1")) {
			view_login.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
			
			// initView must come before initData, because the reply handler writes into the views
			// that initView looks up.
			initView();
			initData();
		}
	}

	private void initView() {//控件初始化
		name = (TextView) findViewById(R.id.activity_sellercommon_name);
		iv = (ImageView) findViewById(R.id.activity_sellercommon_iv);
		addAndSubView = (AddAndSubView) findViewById(R.id.activity_sellercommon_addsub);
		goumai = (Button) findViewById(R.id.activity_sellercommon_btn_goumai);
		xianjia = (TextView) findViewById(R.id.activity_sellercommon_xianjia);
		yuanjia = (TextView) findViewById(R.id.activity_sellercommon_yuanjia);
		total = (TextView) findViewById(R.id.activity_sellercommon_total);
		goumai.setOnClickListener(this);
		addAndSubView.setmCallback(this);
		rb_text = (TextView) findViewById(R.id.activity_sellercommon_rb_text);
		
		/*修改RadioButton 点击事件*/
		rgs = (RadioGroup) findViewById(R.id.activity_sellercommon_radioBtn_group);
		radio1 = (RadioButton) findViewById(R.id.activity_sellercommon_rb1);
		radio2 = (RadioButton) findViewById(R.id.activity_sellercommon_rb2);
		radio3 = (RadioButton) findViewById(R.id.activity_sellercommon_rb3);
		// Draws the original price struck through.
		yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
		rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Until the details arrive the three texts are null, so a tab click before then
				// shows empty text.
				if (radio1.getId() == checkedId) {
					rb_text.setText(p_intro);
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					line3.setVisibility(View.GONE);
				}
				if (radio2.getId() == checkedId) {
					rb_text.setText(p_function);
					line2.setVisibility(View.VISIBLE);
					line1.setVisibility(View.GONE);
					line3.setVisibility(View.GONE);
				}
				if (radio3.getId() == checkedId) {
					rb_text.setText(order_info);
					line3.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
				}
			}
		});
	}
	//请求数据
	private void initData() {
		// The loading overlay stays up until the reply is parsed or parsing fails.
		load_gif_seller_service.setVisibility(View.VISIBLE);
		Map<String,String> params = new HashMap<String,String>();
		params.put("sid", sid);
		params.put("product_id", pid);
		// Sends sid and product_id as request parameters.
		HttpUtils_2.postRequest("https://api.service.example/index.php/Customer/getServiceDetail",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String code = json.getString("code");
					if (code.equals("1")) {
						
					}
					// obj is read as a string and parsed again, which accepts either a nested JSON
					// object or a string holding one.
					String obj = json.getString("obj");
					JSONObject json2 = new JSONObject(obj);
					pname1 = json2.getString("pname");
					yuanjia1 = json2.getString("yuanjia");
					xianjia1 = json2.getString("xianjia");
					p_time1 = json2.getString("p_time");
					ppic1 = json2.getString("ppic");
					p_intro = json2.getString("p_intro");
					p_function = json2.getString("p_function");
					order_info = json2.getString("order_info");
					sid1 = json2.getString("sid");
					isfirst = json2.getString("isfirst");
					
					isvip1 = json2.getString("isvip");
					vipDisaccount1 = json2.getString("vipDisaccount");
					
					//赋值给全局变量（money为单价）
					money = Float.parseFloat(xianjia1);
				} catch (JSONException e) {
					e.printStackTrace();
					// 没有取到商品：不显示空信息，也不能购买
					load_gif_seller_service.setVisibility(View.GONE);
					layout_bottom.setVisibility(View.GONE);
					return;
				}
				// Reached only when every field parsed.
				initAddXinxi();
				load_gif_seller_service.setVisibility(View.GONE);
			}

			
		}, params);
	}
	/**
	 * 添加信息
	 */
	private void initAddXinxi() {
		rb_text.setText(p_intro);
		name.setText(pname1);
		// Prices show the server strings as sent, each prefixed with the yuan sign.
		yuanjia.setText("￥"+yuanjia1);
		xianjia.setText("￥"+xianjia1+"  ");
		// total starts as the raw unit-price string; click later replaces it with money times the
		// count.
		total.setText(xianjia1);
		// The image URL is the image host followed by the ppic path from the reply.
		MyApplication.imageloader.displayImage("https://img.service.example"+
				ppic1, iv, MyApplication.options);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_sellercommon_btn_notify:
			finish();
			break;
		case R.id.activity_sellercommon_btn_goumai:
			// The quantity is read at the moment of the tap.
			int num = addAndSubView.getNum();
			//先进行订单提交
			initSubmit(pid,num);
			break;

		default:
			break;
		}
		
	}
	private void initSubmit(final String pid, final int num) {
		// Sends the product id and count as a GET query before the order screen is opened.
		HttpUtils_2.getRequest("https://api.service.example/index.php/Order/firstSubmit?product_id="+pid+"&num="+num, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					// Only code "1" moves on; any other code or a parse error leaves the user on
					// this page with no message.
					if (code.equals("1")) {
						
						Intent intent = new Intent(SellerCommonActivity.this, IndentActivity.class);
						pname = pname1;
						intent.putExtra("isfirst", isfirst);
						intent.putExtra("pid", pid);
						intent.putExtra("sid", sid);
						intent.putExtra("pname", pname);
						intent.putExtra("sname", sname);
						intent.putExtra("num", num+"");
						// The order amount is money times num as float text; a unit price of 25.5
						// and a count of 2 give "51.0".
						intent.putExtra("money", money*num+"");
						intent.putExtra("xianjia1", xianjia1+"");
						intent.putExtra("pagination", "1");
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
				
			}
		});
		
	}
	@Override
	public void click(View v) {//增减按钮的接口
		int s = addAndSubView.getNum();
		// Recomputes the total on each add or subtract; money 12.0 and a count of 3 show "36.0".
		total.setText(""+money*s);
	}
	public boolean onKeyDown(int kewCode, KeyEvent event){
		if (kewCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returns false for every key; back just finishes the page.
		return false;
	}
}
