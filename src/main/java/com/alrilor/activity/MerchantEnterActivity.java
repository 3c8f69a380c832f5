/*
 * Collects a merchant's name, size, contact name, phone and address, then submits them through
 * HttpUtilsPost.sendMerchantInfo. initData reads the fields, parses the optional size as a float
 * and sends only when the four text fields are filled. The response's status string goes to
 * initPd, which shows a success or failure toast and closes the screen in both cases.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.network.HttpUtilsPost;
import com.alrilor.tool.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantEnterActivity extends Activity {
	private EditText edMerchantName;
	private EditText edMerchantSize;
	private EditText edMerchantManName;
	private EditText edMerchantPhone;
	private EditText edMerchantAddress;
	private Button btnCommit;
	private String edMerchantNameStr;
	/**
	 * Not updated when the size field is empty, so it stays 0 on a first submit and keeps the
	 * earlier value on a later one.
	 */
	private float edMerchantSizeF;
	private String edMerchantManNameStr;
	private String edMerchantPhoneStr;
	private String edMerchantAddressStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_merchant_enter);

		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		edMerchantName = (EditText) findViewById(R.id.activity_merchant_enter_name);
		edMerchantSize = (EditText) findViewById(R.id.activity_merchant_enter_size);
		edMerchantManName = (EditText) findViewById(R.id.activity_merchant_enter_linkman);
		edMerchantPhone = (EditText) findViewById(R.id.activity_merchant_enter_linkTel);
		edMerchantAddress = (EditText) findViewById(R.id.activity_merchant_enter_address);
		View btnBack = findViewById(R.id.activity_merchant_enter_btn_back);
		btnCommit = (Button) findViewById(R.id.activity_merchant_enter_btn_commit);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();

			}
		});

	}

	protected void initData() {
		edMerchantNameStr = edMerchantName.getText().toString();
		edMerchantManNameStr = edMerchantManName.getText().toString();
		edMerchantPhoneStr = edMerchantPhone.getText().toString();
		edMerchantAddressStr = edMerchantAddress.getText().toString();
		// Size is optional, but a non-numeric entry such as "12a" throws NumberFormatException,
		// which shows the toast and returns without sending.
		if (!StringUtils.isEmpty(edMerchantSize.getText().toString())) {
			try {
				edMerchantSizeF = Float.parseFloat(edMerchantSize.getText()
						.toString());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请填写完整信息后再提交", Toast.LENGTH_LONG).show();
				return;
			}
		}

		// Name, contact, phone and address are required; if any is empty, only a toast is shown.
		if (StringUtils.isEmpty(edMerchantName.getText().toString())
				|| StringUtils.isEmpty(edMerchantManName.getText().toString())
				|| StringUtils.isEmpty(edMerchantPhone.getText().toString())
				|| StringUtils.isEmpty(edMerchantAddress.getText().toString())) {
			Toast.makeText(this, "请填写完整信息后再提交", Toast.LENGTH_LONG).show();
		} else {
			HttpUtilsPost.sendMerchantInfo(edMerchantNameStr, edMerchantSizeF,
					edMerchantPhoneStr, edMerchantAddressStr,
					edMerchantManNameStr, new Response.Listener<String>() {
						// Stays null if the response is not valid JSON or has no "status", and
						// initPd treats null as a failure.
						String status;

						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								status = jsonObject.getString("status");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							initPd(status);

						}
					});
		}
	}

	/**
	 * Only the status "1" counts as success; the screen closes after either toast.
	 */
	private void initPd(String status) {
		if ("1".equals(status)) {
			Toast.makeText(this, "您的反馈提交成功！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "您的反馈提交失败！", Toast.LENGTH_LONG).show();
		}
		finish();
	}

}
