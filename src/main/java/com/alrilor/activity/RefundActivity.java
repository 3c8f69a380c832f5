/*
 * Shows one order passed in through the launching Intent and lets the user ask for a refund on it.
 * onCreate reads the order extras, fills the four text views, and wires six row layouts so that
 * tapping a row checks the radio button in the same position through onClick. The refund button
 * shows a progress dialog and sends a GET request carrying only coid. The JSON reply's code
 * decides where the confirm dialog leads: the main screen for "1", the order details screen
 * otherwise. The back button and the hardware back key both reopen the order details screen with
 * the same coid and finish this one.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.BaseDialog;
import com.alrilor.view.ProgressDialogView;
import com.alrilor.view.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends Activity implements View.OnClickListener {

	private TextView tvOrderNum;// 订单号
	private TextView tvProductName;// 商品名称
	private TextView tvCount;// 商品数量
	private TextView tvMoney;// 商品价格
	/**
	 * Order id taken from the Intent: it is the only value sent in the refund request, and every
	 * path back to IndentDetailsActivity passes it on.
	 */
	private String coid;
	private String pname;
	private String num;
	private String shishoujia;
	private Button btnTuikuan;
	View btnBack;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	private LinearLayout layout5;
	private LinearLayout layout6;
	private RadioButton rad1;
	private RadioButton rad2;
	private RadioButton rad3;
	private RadioButton rad4;
	private RadioButton rad5;
	private RadioButton rad6;
	/**
	 * Read from the "uuid" extra and only displayed, never sent.
	 */
	private String orderNum;
	/**
	 * Created anew on each refund tap; the response callback dismisses whichever instance was
	 * created last.
	 */
	ProgressDialogView mPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuikuan);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		Intent intent = this.getIntent();
		coid = intent.getStringExtra("coid");
		pname = intent.getStringExtra("pname");
		num = intent.getStringExtra("num");
		shishoujia = intent.getStringExtra("shishoujia");
		orderNum = intent.getStringExtra("uuid");

		tvOrderNum = (TextView) findViewById(R.id.activity_tuikuan_dindanhao);
		tvProductName = (TextView) findViewById(R.id.activity_tuikuan_pname);
		tvCount = (TextView) findViewById(R.id.activity_indentdetails_quanma);
		tvMoney = (TextView) findViewById(R.id.activity_tuikuan_money);
		btnTuikuan = (Button) findViewById(R.id.activity_tuikuan_btn);
		btnBack = findViewById(R.id.activity_tuikuan_btn_notify);

		layout1 = (LinearLayout) findViewById(R.id.left1);
		layout2 = (LinearLayout) findViewById(R.id.left2);
		layout3 = (LinearLayout) findViewById(R.id.left3);
		layout4 = (LinearLayout) findViewById(R.id.left4);
		layout5 = (LinearLayout) findViewById(R.id.left5);
		layout6 = (LinearLayout) findViewById(R.id.left6);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);

		rad1 = (RadioButton) findViewById(R.id.rad1);
		rad2 = (RadioButton) findViewById(R.id.rad2);
		rad3 = (RadioButton) findViewById(R.id.rad3);
		rad4 = (RadioButton) findViewById(R.id.rad4);
		rad5 = (RadioButton) findViewById(R.id.rad5);
		rad6 = (RadioButton) findViewById(R.id.rad6);

		tvOrderNum.setText(orderNum);
		tvProductName.setText(pname);
		tvCount.setText(num);
		tvMoney.setText(shishoujia);
		btnTuikuan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPro = new ProgressDialogView(RefundActivity.this, "正在退款...");
				mPro.show();
				HttpUtils_2
						.getRequest(
								"https://api.example/index.php/Payment/refund?coid="
										+ coid, new Response.Listener<String>() {
									public void onResponse(String response) {
										String msg;
										JSONObject jsonObject;
										try {
											jsonObject = new JSONObject(response);
											// getString throws JSONException when "code" or "msg"
											// is absent or the body is not JSON; the catch then
											// dismisses the progress dialog and shows nothing
											// else.
											String code = jsonObject.getString("code");
											msg = jsonObject.getString("msg");
											mPro.dismiss();

											// Any code other than "1", such as "0", is treated as
											// a failure, and confirming the server's message
											// returns to the order details for the same coid.
											if (!code.equals("1")) {
												TipDialog dialog = new TipDialog(
														RefundActivity.this, msg);
												dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {
													public void onConfirm(Object object) {
														Intent intent = new Intent(
																RefundActivity.this,
																IndentDetailsActivity.class);
														intent.putExtra("coid", coid);
														startActivity(intent);
														finish();
													}
												});
												dialog.show();

											} else {
												TipDialog dialog = new TipDialog(
														RefundActivity.this, msg);
												dialog.setOnConfirmListener(new BaseDialog.OnConfirmListener() {
													public void onConfirm(Object object) {
														Intent intent = new Intent(
																RefundActivity.this,
																MainActivity.class);
														// Opens MainActivity with extra "i" set to 1, in
														// contrast to the 0 used after registration.
														intent.putExtra("i", 1);
														startActivity(intent);
														finish();
													}
												});
												dialog.show();
											}

										} catch (JSONException e) {
											e.printStackTrace();
											mPro.dismiss();
										}
									}

								});

			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RefundActivity.this,
						IndentDetailsActivity.class);
				intent.putExtra("coid", coid);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Handles only the six row layouts by id, checking the matching radio button; nothing here
	 * unchecks the others.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			rad1.setChecked(true);

			break;
		case R.id.left2:
			rad2.setChecked(true);
			break;
		case R.id.left3:
			rad3.setChecked(true);

			break;
		case R.id.left4:
			rad4.setChecked(true);

			break;
		case R.id.left5:
			rad5.setChecked(true);

			break;
		case R.id.left6:
			rad6.setChecked(true);

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the order details instead of the previous screen in the stack.
			Intent intent = new Intent(RefundActivity.this, IndentDetailsActivity.class);
			intent.putExtra("coid", coid);
			startActivity(intent);
			finish();
		}
		// Returns false without calling super for every key, so Activity's default onKeyDown
		// handling never runs here.
		return false;
	}
}
