/*
 * Loads one order's details by the "coid" intent extra and displays them. A loading view covers
 * the content until the response arrives. The listener copies the JSON fields into a map appended
 * to data, and initAdd fills the labels, price strike-through, validity and refund rows and
 * product image from data.get(0). The click handlers read the same map to start a refund, dial the
 * merchant, or leave. Leaving, by button or back key, opens MainActivity with extra "i" set to 2.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUtils_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndentDetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds parsed order maps; every reader uses index 0.
	 */
	List<Map<String, String>> data;
	/**
	 * Sent as the query parameter of the detail request and forwarded to RefundActivity.
	 */
	private String coid;//订单id
	private RelativeLayout loadView;// 正在加载
	private LinearLayout layoutContent;//主布局
	private TextView sname,pname,yuanjia,xianjia,time,quanma,pname2,dizhi,num,money,zongjiazhi,youhuijia,sstk;
	private ImageView iv;
	private TextView activity_indentdetails_timeout;
	private LinearLayout layoutValidity, layoutTuikuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indentdetails);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		// Must exist before initJson runs, because the response listener appends to it.
		data=new ArrayList<Map<String,String>>();
		coid=getIntent().getStringExtra("coid");
		//控件初始化
		loadView = (RelativeLayout) findViewById(R.id.loadview);
		layoutContent = (LinearLayout) findViewById(R.id.content);
		// 请求网络数据
		initJson(coid);
		// initJson is called both before and after these lookups. Each successful response appends
		// another map to data, while initAdd keeps reading index 0.
		View btn=findViewById(R.id.activity_indentdetails_btn_notify);
		iv = (ImageView) findViewById(R.id.activity_indentdetails_iv);
		sname=(TextView) findViewById(R.id.activity_indentdetails_sname);
		pname=(TextView) findViewById(R.id.activity_indentdetails_pname);
		yuanjia=(TextView) findViewById(R.id.activity_indentdetails_yuanjia);
		xianjia=(TextView) findViewById(R.id.activity_indentdetails_xianjia);
		time=(TextView) findViewById(R.id.activity_indentdetails_time);
		activity_indentdetails_timeout = (TextView) findViewById(R.id.activity_indentdetails_timeout);
		quanma=(TextView) findViewById(R.id.activity_indentdetails_quanma);
		dizhi=(TextView) findViewById(R.id.activity_indentdetails_dizhi);
		ImageView  phone=(ImageView) findViewById(R.id.activity_indentdetails_phone);
		pname2=(TextView) findViewById(R.id.activity_indentdetails_pname2);
		num=(TextView) findViewById(R.id.activity_indentdetails_num);
		money=(TextView) findViewById(R.id.activity_indentdetails_money);
		zongjiazhi=(TextView) findViewById(R.id.activity_indentdetails_zongjiazhi);
		youhuijia=(TextView) findViewById(R.id.activity_indentdetails_youhuijia);
		layoutValidity = (LinearLayout) findViewById(R.id.youxiaoqi);
		// 退款
		layoutTuikuan = (LinearLayout) findViewById(R.id.layout_tuikuan);
		sstk=(TextView) findViewById(R.id.suishituikuan);
		btn.setOnClickListener(this);
		dizhi.setOnClickListener(this);
		phone.setOnClickListener(this);
		// 退款 
		layoutTuikuan.setOnClickListener(this);
		// 请求网络数据
		initJson(coid);
	}

	/**
	 * Shows the loading view and hides the content, if it was visible, until a response is
	 * handled.
	 */
	private void showLoadView() {
		loadView.setVisibility(View.VISIBLE);
		if (layoutContent.getVisibility() == View.VISIBLE) {
			layoutContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求数据
	 */
	private void initJson(String coid) {
		showLoadView();
		// coid is appended directly to the query string.
		String url="https://api.service.example/index.php/Order/orderDetail?coid=" + coid;
		HttpUtils_2.getRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						Map<String, String> map=new HashMap<>();
						// A missing "obj" makes optJSONObject return null rather than throw.
						JSONObject jsonobj = jsonObject.optJSONObject("obj");
						
						String sname = jsonobj.getString("sname");//商家名字
						String pname = jsonobj.getString("pname");//商品名字
						String ppic = jsonobj.getString("ppic");//商品图片
						String co_status = jsonobj.getString("co_status");//消费状态
						String shishoujia = jsonobj.getString("shishoujia");//实收总价
						String book_id = jsonobj.getString("book_id");//定单号
						String product_id = jsonobj.getString("product_id");//商品id
						String type = jsonobj.getString("type");//卡包类型
						String yuanjia = jsonobj.getString("yuanjia");//原价
						// Despite the field name, "status" carries the purchase quantity, shown
						// with "份" and sent as "num" for refunds.
						String status = jsonobj.getString("status");//购买数量
						String uuid = jsonobj.getString("uuid");//卡包二维码
						String stel = jsonobj.getString("stel");//商家电话
						String city = jsonobj.getString("city");//商家地址城区
						String district = jsonobj.getString("district");//商家地址区域
						String street = jsonobj.getString("street");//商家地址街道
						String end_use_time;
						// end_use_time is read only when type is not "0". Otherwise it is left
						// empty, and initAdd hides the validity row.
						if(!type.equals("0")){
							end_use_time = jsonobj.getString("end_use_time");//有效期
						}else{
							end_use_time = "";
						}
						
						map.put("sname", sname);
						map.put("pname", pname);
						map.put("ppic", ppic);
						map.put("co_status", co_status);
						map.put("shishoujia", shishoujia);
						map.put("book_id", book_id);
						map.put("product_id", product_id);
						map.put("type", type);
						map.put("yuanjia", yuanjia);
						map.put("status", status);
						map.put("uuid", uuid);
						map.put("stel", stel);
						map.put("city", city);
						map.put("district", district);
						map.put("street", street);
						map.put("end_use_time", end_use_time);
						data.add(map);
					} else {
						// A code other than "1" returns before the loading view is hidden, so
						// content never appears.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loadView.setVisibility(View.GONE);
				// After a JSONException nothing was added, so this returns with both the loading
				// view and the content hidden.
				if (data.size() == 0) {
					return;
				}

				layoutContent.setVisibility(View.VISIBLE);
				//初始化数据
				initAdd();
			}
		});
	}
	
	
	//初始化数据
	private void initAdd(){
		//中划线
		yuanjia.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG); 
		// Each label reads from the first parsed map.
		sname.setText(data.get(0).get("sname"));
		pname.setText(data.get(0).get("pname"));
		yuanjia.setText(data.get(0).get("yuanjia")+"元");
		xianjia.setText(data.get(0).get("shishoujia")+"元");
		// An empty end_use_time, set for type "0", hides the validity row.
		if(data.get(0).get("end_use_time").equals("")){
			// 设置有效期布局隐藏
			layoutValidity.setVisibility(View.GONE);
		}else{
			//判断过期显示
			if (data.get(0).get("co_status").equals("-4")) {
				time.setText(data.get(0).get("end_use_time"));
				activity_indentdetails_timeout.setVisibility(View.VISIBLE);
			} else {
				time.setText(data.get(0).get("end_use_time"));
			}
		}
		// Type "2" hides the refund row and labels the order non-refundable; other types show the
		// row, which opens RefundActivity.
		if(data.get(0).get("type").equals("2")){
			layoutTuikuan.setVisibility(View.GONE);
			sstk.setText("不可退款");
		}else{
			layoutTuikuan.setVisibility(View.VISIBLE);
			sstk.setText("可退款");//隨時可以退款
		}
		quanma.setText(data.get(0).get("uuid"));
		pname2.setText(data.get(0).get("pname"));
		// Joins city, district and street with no separator.
		dizhi.setText(data.get(0).get("city")+data.get(0).get("district")+data.get(0).get("street"));
		num.setText(data.get(0).get("status")+"份");
		money.setText(data.get(0).get("yuanjia"));
		zongjiazhi.setText(data.get(0).get("yuanjia"));
		youhuijia.setText(data.get(0).get("shishoujia"));
		// Builds the image URL by prefixing the host to the ppic path.
		MyApplication.imageloader.displayImage("https://img.service.example"+data.get(0).get("ppic"), iv,MyApplication.options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_indentdetails_btn_notify:
			Intent re=new Intent(this,MainActivity.class);
			re.putExtra("i", 2);// 跳转到全部页面
			startActivity(re);
			finish();
			break;
		// 退款
		case R.id.layout_tuikuan:
			Intent intent = new Intent(IndentDetailsActivity.this, RefundActivity.class);
			//保存商品数据
			intent.putExtra("coid", coid);
			// Forwards the first map's name, quantity, paid total and code to the refund screen
			// along with coid.
			intent.putExtra("pname",data.get(0).get("pname"));
			intent.putExtra("num", data.get(0).get("status"));
			intent.putExtra("shishoujia", data.get(0).get("shishoujia"));
			intent.putExtra("uuid", data.get(0).get("uuid"));
			//跳转
			startActivity(intent);
			finish();
			break;
		case R.id.activity_indentdetails_phone:
			// Opens the dialer with the merchant's phone filled in; the user still has to place
			// the call.
			Intent intent2=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+data.get(0).get("stel")));
			startActivity(intent2);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the notify button: it returns to MainActivity with "i" set
		// to 2.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent re=new Intent(this,MainActivity.class);
			re.putExtra("i", 2);// 跳转到全部页面
			startActivity(re);
			finish();
		}
		// Returns false for every key.
		return false;
	}

}
