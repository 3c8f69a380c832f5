/*
 * Payment summary for one order. The order_id from the intent is sent to HttpUrls.PAYMENT, obj is
 * parsed into a Payment, and its fields fill the text views, with yuanjia struck through. The
 * content stays hidden behind the loading view until parsing succeeds. The pay button passes
 * order_id to WebViewPaypal as "order_id_p", while the on-screen back button and the hardware back
 * key both go through back().
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.entity.Payment;
import com.alrilor.network.HttpUrls;
import com.alrilor.network.HttpUtils_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单付款
 */
public class PaymentActivity extends Activity implements View.OnClickListener {
	private String order_id;
	/**
	 * Compared with "1" in back(). "0" and other strings just finish the screen.
	 */
	private String pagination;// "0" 从确认订单进入，"1" 从订单列表进入
	private RelativeLayout loadView;
	private LinearLayout layoutContent;
	private TextView dingdanhao, sname, pname, num, yuanjia, money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		pagination = intent.getStringExtra("pagination");
		loadView = (RelativeLayout) findViewById(R.id.loadview);
		layoutContent = (LinearLayout) findViewById(R.id.content);
		dingdanhao = (TextView) findViewById(R.id.activity_payment_dingdanhao);
		sname = (TextView) findViewById(R.id.activity_payment_sname);
		pname = (TextView) findViewById(R.id.activity_payment_pname);
		num = (TextView) findViewById(R.id.activity_payment_num);
		yuanjia = (TextView) findViewById(R.id.activity_payment_yuanjia);
		money = (TextView) findViewById(R.id.activity_payment_money);
		findViewById(R.id.activity_payment_btn_notify).setOnClickListener(this);
		findViewById(R.id.activity_payment_btn_pay).setOnClickListener(this);
		initJson();
	}

	private void initJson() {
		loadView.setVisibility(View.VISIBLE);
		layoutContent.setVisibility(View.GONE);
		HttpUtils_2.getRequest(HttpUrls.PAYMENT + "?order_id=" + order_id, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// On a failed code the spinner is hidden but the content stays GONE, so no
					// half-filled fields are shown.
					if (!jsonObject.getString("code").equals("1")) {
						loadView.setVisibility(View.GONE);
						return;
					}
					Payment payment = new Payment();
					payment.fromJson(jsonObject.optJSONObject("obj"));
					dingdanhao.setText(payment.number);
					sname.setText(payment.sname);
					pname.setText(payment.pname);
					num.setText(payment.num + "份");
					// The strike-through marks yuanjia as the crossed-out price shown next to
					// money.
					yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					yuanjia.setText(payment.yuanjia + "元");
					money.setText("￥" + payment.feihuiyuanjia + "元");
				} catch (JSONException e) {
					e.printStackTrace();
					// Returning here skips the lines below, so the loading view stays visible
					// after a parse error, unlike the failed-code branch.
					return;
				}
				loadView.setVisibility(View.GONE);
				layoutContent.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_payment_btn_notify:
			back();
			break;
		case R.id.activity_payment_btn_pay:
			Intent intent = new Intent(this, WebViewPaypal.class);
			intent.putExtra("order_id_p", order_id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 从订单列表进入时回到订单页面
	private void back() {
		// When opened from the order list ("1"), MainActivity is started on tab index 2 before
		// finishing. Otherwise finishing returns to the screen below in the back stack.
		if (pagination.equals("1")) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("i", 2);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it takes the same route as the on-screen back button; other
		// keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
