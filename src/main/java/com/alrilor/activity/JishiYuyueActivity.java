/*
 * Shows one booking's technician and appointment details and lets the user cancel it. onCreate
 * reads book_id from the launching intent, binds the views and calls initJson, whose response
 * callback fills the views through initAdd. The cancel button sends a second request with the same
 * book_id. On success it returns to ReservationActivity with h_position 2 and finishes this
 * screen, as the notify button and the back key also do.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.app.MyApplication;
import com.alrilor.listener.Time;
import com.alrilor.network.HttpUtils_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:  预约------技师详情
 */
public class JishiYuyueActivity extends Activity implements View.OnClickListener{
	/**
	 * Booking key from the "book_id" extra, appended as-is to both the detail and the cancel query
	 * strings; a null extra would be sent as the text "null".
	 */
	private String book_id;
	private TextView jname,yuyuema,xinxi,shanchang,sname,time,pname,num;
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jishiyuyue);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);

		Intent intent = getIntent();
		book_id=intent.getStringExtra("book_id");

		View btn_notify = findViewById(R.id.activity_jishiyuyue_btn_notify);
		image = (ImageView) findViewById(R.id.activity_jishiyuyue_image);
		jname = (TextView) findViewById(R.id.activity_jishiyuyue_jname);
		sname = (TextView) findViewById(R.id.activity_jishiyuyue_sname);
		xinxi = (TextView) findViewById(R.id.activity_jishiyuyue_xinxi);
		shanchang = (TextView) findViewById(R.id.activity_jishiyuyue_shanchang);
		time = (TextView) findViewById(R.id.activity_jishiyuyue_time);
		pname = (TextView) findViewById(R.id.activity_jishiyuyue_pname);
		num = (TextView) findViewById(R.id.activity_jishiyuyue_num);
		yuyuema = (TextView) findViewById(R.id.activity_jishiyuyue_yuyuema);
		Button btn_quxiao=(Button) findViewById(R.id.activity_jishiyuyue_btn_quxiao);
		// The views stay empty until the detail response callback fills them.
		initJson();
		
		btn_notify.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
	}



	private void initJson() {
		String urlString="https://api.booking-service.example/index.php/Book/detail?book_id="+book_id;
		HttpUtils_2.getRequest(urlString, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String code=jsonObject.getString("code");
					// Only code "1" fills the views; any other code leaves them blank, and a parse
					// error or missing key is only printed.
					if (code.equals("1")) {
						initAdd(jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Any missing key throws, so views set before the throw keep their new text while later ones
	 * stay empty.
	 */
	private void initAdd(JSONObject jsonObject) throws Exception {
		JSONObject json = jsonObject.getJSONObject("obj");
		jname.setText(json.getString("gonghao")+"号技师");
		sname.setText(json.getString("sname"));
		// Age comes from the birthday string via Time.getAge and is wrapped as "年龄:N岁", e.g. 30
		// gives "年龄:30岁".
		xinxi.setText("年龄:" + Time.getAge(json.getString("jbirthday")) + "岁");
		// jmain_pic is a path appended to the image host and shown with the app-wide loader and
		// options.
		MyApplication.imageloader.displayImage("https://img.booking-service.example"+json.getString("jmain_pic"), image,MyApplication.options);
		shanchang.setText(json.getString("jintro"));
		time.setText(json.getString("book_time"));
		pname.setText(json.getString("pname"));
		num.setText(json.getString("cancel"));
		yuyuema.setText(json.getString("uuid"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_jishiyuyue_btn_notify:
			Intent intent = new Intent(this, ReservationActivity.class);
			intent.putExtra("h_position", 2);
			startActivity(intent);
			this.finish();
			break;
		case R.id.activity_jishiyuyue_btn_quxiao:
			initQuxiao();
			break;
		default:
			break;
		}
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				Intent intent = new Intent(this, ReservationActivity.class);
				intent.putExtra("h_position", 2);
				startActivity(intent);
				finish();
	        }
			// By now ReservationActivity has been started and finish called; super still applies
			// its default back handling.
			return super.onKeyDown(keyCode, event);

		}
		private void initQuxiao() {
			// 取消预约
			String urlString="https://api.booking-service.example/index.php/Book/cancel?book_id="+book_id;
			HttpUtils_2.getRequest(urlString, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						String code=jsonObject.getString("code");
						// On code "1" the server message is shown and the screen leaves; with any
						// other code the booking view stays as it is.
						if (code.equals("1")) {
							initQuxiao(jsonObject);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		/**
		 * Handles a successful cancel: shows its "msg" and navigates back the same way as the
		 * notify button.
		 */
		private void initQuxiao(JSONObject jsonObject) throws JSONException {
			String msg=jsonObject.getString("msg");
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, ReservationActivity.class);
			intent.putExtra("h_position", 2);
			startActivity(intent);
			finish();
		}
}
