/*
 * Opens a WebView on a pay page for the order id passed in the intent extra "order_id_p", with
 * JavaScript and wide-viewport scaling turned on. A progress bar tracks page loading and is hidden
 * once loading reaches 100. The back layout closes the activity.
 */
package com.alrilor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alrilor.network.HttpUtils_2;

public class WebViewPaypal extends Activity {
	private LinearLayout activity_login_btn_notify;
	private WebView webView;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webviewa);

		Intent intent = getIntent();
		String url = null;
		String order_id_p = intent.getStringExtra("order_id_p");
		// If the extra is absent, getStringExtra returns null and the concatenation puts the text
		// "null" into the query.
		url = "https://api.service.example/index.php/Order/paypalPay?order_id="+order_id_p;
		pb = (ProgressBar)findViewById(R.id.pb);
		pb.setMax(100);
		webView =(WebView) findViewById(R.id.webviewaa);
		activity_login_btn_notify = (LinearLayout)findViewById(R.id.activity_login_btn_notify_p);
		webView.getSettings().setJavaScriptEnabled(true);// 可用JS
		webView.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
		webView.getSettings().setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
		webView.setBackgroundColor(Color.TRANSPARENT);
		// The same URL is handed to HttpUtils_2.synCookies before loadUrl, so that call has run
		// before the first request is made.
		HttpUtils_2.synCookies(this , url);
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setWebViewClient(new WebViewClient());// 页面内跳转留在本页
		webView.loadUrl(url);

		activity_login_btn_notify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// Progress runs from 0 to 100. Nothing sets the bar visible again, so after the first
			// full load later navigations show no progress.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
