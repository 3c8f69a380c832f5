/*
 * Runs the main screen, which has four tabs. It builds four fragments and passes them to
 * MainFragmentTabAdapter with the radio group, and the adapter switches between them. Launch
 * intent extras choose the starting tab, whether the gift dialog or the update prompt appears, and
 * the login value given to the order fragment. For updates, getNewVersion or the "isUptate" extra
 * leads to doNewVersionUpdate. Confirming that dialog makes downFile save the APK on a worker
 * thread, and down then posts back to m_mainHandler to start the installer. The back key only
 * exits on two presses within two seconds.
 */
package com.alrilor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.alrilor.adapter.MainFragmentTabAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Sqlite;
import com.alrilor.fragment.HomeFragment;
import com.alrilor.fragment.MeFragment;
import com.alrilor.fragment.OrderFragment;
import com.alrilor.fragment.SellerFragment;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.tool.Common;
import com.alrilor.utils.PreferencesUtil;
import com.alrilor.view.ProgressDialogView;
import com.alrilor.view.StrokeTextView;
import com.alrilor.view.VersionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * Tab order is home, seller, order, me, and the index given to toFragment and showIndex
	 * follows this order.
	 */
	private List<Fragment> fragments;
	private MainFragmentTabAdapter adapter;
	private RadioButton rab1, rab2, rab3, rab4;
	/**
	 * Read from the "i" extra and passed to the adapter. When it is 1 and the stored status is
	 * "0", the login and indent extras are also read.
	 */
	private int i;
	private int indent;
	private int first;
	/**
	 * Stays -1 unless the condition in onCreate reads the extra, and it is handed to the order
	 * fragment as its "login" argument.
	 */
	private int login = -1;
	private double giftMoney;
	/**
	 * Set by toFragment from the caller's bundle and read back through getOrder_tab.
	 */
	private int order_tab = 0;
	Bundle bundle;

	// time of the last back press, for the press-twice-to-exit check
	private long mExitTime;
	/**
	 * Static, so it points to the most recently created instance, and showGift uses it to build
	 * its text view.
	 */
	private static Context mContext;
	ProgressDialogView mPro;
	ProgressDialog m_progressDlg;
	private int m_newVerCode;
	private String m_newVerName;
	// file name of the downloaded APK in external storage
	private String m_appNameStr;
	private String content;

	/**
	 * Set to 1 by the launch extra, which makes initVariable show the update dialog at once.
	 */
	private int isUpdate;
	Handler m_mainHandler;
	OrderFragment meIndentFragment;

	public MainActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		// A label of "1" shows a long toast before any other setup.
		if (MyApplication.getInstance().getLabel().equals("1")) {
			Toast.makeText(this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		i = intent.getIntExtra("i", 0);
		first = intent.getIntExtra("first", 0);
		giftMoney = intent.getDoubleExtra("giftMoney", 0.0);
		// The key is spelled "isUptate", and senders must use the same spelling.
		isUpdate = intent.getIntExtra("isUptate", 0);
		m_newVerName = intent.getStringExtra("m_newVerName");
		content = intent.getStringExtra("content");
		String status = Sqlite.queryStatus();
		if (i == 1 && status.equals("0")) {
			login = intent.getIntExtra("login", 0);
			indent = intent.getIntExtra("indent", 0);
		}
		// isUpdate, m_newVerName and content are already read at this point, because initVariable
		// may open the update dialog right away.
		initVariable();
		fragments = new ArrayList<Fragment>();
        RadioGroup rgs = (RadioGroup) findViewById(R.id.main_radioBtn_group);
		rab1 = (RadioButton) findViewById(R.id.main_rb1);
		rab2 = (RadioButton) findViewById(R.id.main_rb2);
		rab3 = (RadioButton) findViewById(R.id.main_rb3);
		rab4 = (RadioButton) findViewById(R.id.main_rb4);
		// Must run after login is read, because login is copied into the order fragment's
		// arguments, and before the adapter takes the list.
		addFragment();
		adapter = new MainFragmentTabAdapter(this, fragments,
				R.id.fragment_container, rgs, i);
		adapter.setOnRgsExtraCheckedChangedListener(new MainFragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
					int checkedId, int index) {
			}
		});
		if (first == 1) {
			showGift();
		}
		// Defaults to true, so the register screen opens only on the first launch and the flag is
		// then stored as false.
		boolean isShowRegister = (Boolean) PreferencesUtil.getValue(this,
				"is_first", true);
		if (isShowRegister) {
			showRegister();
			PreferencesUtil.putValue(this, "is_first", false);
		}
	}

	private void showRegister() {
		Intent intent = new Intent(this, RegisterDialogActivity.class);
		startActivity(intent);
	}

	private void showGift() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_gift, null);
		LinearLayout linearLayout = (LinearLayout) layout
				.findViewById(R.id.gift_money);
		StrokeTextView textView = new StrokeTextView(mContext,
				getResources().getColor(R.color.border_red));
		// giftMoney is a double, so a value of 10 shows as "10.0".
		textView.setText("注册领取" + giftMoney + "元礼包");
		textView.getPaint().setFakeBoldText(true);
		textView.setTextSize(26);
		textView.setTextColor(getResources().getColor(R.color.gift_tv));
		linearLayout.addView(textView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		// The gift layout is placed into the dialog's window after show(), in place of the empty
		// AlertDialog content.
		dialog.getWindow().setContentView(layout);
		TextView btnLook = (TextView) layout.findViewById(R.id.gift_look);
		btnLook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(MainActivity.this,
						CheckYouHuiQuanList.class);
				startActivity(intent);

			}
		});
	}

	private void initVariable() {
		m_mainHandler = new Handler();

		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);

		// downFile and update both use this name, so the installer opens the same file that was
		// written.
		m_appNameStr = "alrilor.apk";
		if (isUpdate == 1) {
			doNewVersionUpdate();
		}

	}

	private void addFragment() {
		bundle = new Bundle();
		HomeFragment homeFragment = new HomeFragment();
		fragments.add(homeFragment);
		SellerFragment sellerFragment = new SellerFragment();
		fragments.add(sellerFragment);
		meIndentFragment = new OrderFragment();
		bundle.putInt("login", login);
		meIndentFragment.setArguments(bundle);
		fragments.add(meIndentFragment);
		MeFragment meFragment = new MeFragment();
		fragments.add(meFragment);
	}

	public int getOrder_tab() {
		return order_tab;
	}

	/**
	 * order_tab is stored before switching, so the order tab can read it through getOrder_tab. For
	 * example, a bundle with order_tab 1 and index 2 shows the order fragment and checks rab3. An
	 * index outside 0 to 3 only reaches showIndex.
	 */
	public void toFragment(Bundle bundle, int index) {
		order_tab = bundle.getInt("order_tab", 0);
		adapter.showIndex(index);
		switch (index) {
		case 0:
			rab1.setChecked(true);
			break;
		case 1:
			rab2.setChecked(true);
			break;
		case 2:
			rab3.setChecked(true);
			break;
		case 3:
			rab4.setChecked(true);
			break;

		default:
			break;
		}
	}

	// asks the server for the latest version and offers an update if it is newer
	public void getNewVersion() {
		HttpUtils_2
		.getRequest("https://app-host.example/index.php/Seller/getAndroidinfo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only code "1" is handled, using the first element of "obj". Other
							// codes do nothing, and JSON errors are printed.
							if (jsonObject.optString("code").equals("1")) {
								JSONObject json = jsonObject.getJSONArray("obj")
										.optJSONObject(0);
								m_newVerCode = json.getInt("version_num");
								m_newVerName = json.getString("version_name");
								content = json.getString("version_info");
								int verCode = Common
										.getVerCode(getApplicationContext());
								// Example: if the installed code is 5 and the server reports 6,
								// the update dialog opens. If the installed code is 6 or more, the
								// "already latest" dialog opens instead.
								if (verCode < m_newVerCode) {
									doNewVersionUpdate();
								} else {
									notNewVersionDlgShow();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * The version name and notes come from either getNewVersion or the launch extras, depending on
	 * which path called this.
	 */
	private void doNewVersionUpdate() {
		Common.getVerCode(getApplicationContext());
		String verName = Common.getVerName(getApplicationContext());
		String oldStr = "当前版本:" + verName;
		String newStr = "最新版本：" + m_newVerName;
		VersionDialog dialog = new VersionDialog(this,
				R.layout.dialog_update_version, oldStr, newStr, content);
		dialog.setOnConfirmListener(new VersionDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Object object) {
				m_progressDlg.setTitle("下载安装包");
				m_progressDlg.setMessage("正在下载...");
				// The download address is fixed and does not come from the server response.
				downFile("http://app-host.example/downloads/Android/app.apk");
			}
		});
		dialog.show();
	}

	private void notNewVersionDlgShow() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("系统更新")
				.setMessage("当前版本已经是最新版本").create();
		dialog.show();
	}

	private void downFile(final String url) {
		// The dialog is shown on the calling thread, before the worker starts.
		m_progressDlg.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					// getContentLength returns -1 when the length is unknown, and in that case the
					// loop below never advances the progress.
					m_progressDlg.setMax((int) length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(
								getExternalFilesDir(null),
								m_appNameStr);
						fileOutputStream = new FileOutputStream(file);
						// Reads in 1024-byte chunks, so a 3 MB file takes about 3072 reads, each
						// adding its byte count to count.
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								m_progressDlg.setProgress(count);
							}
						}

					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Only reached when the whole stream was written. Exceptions are printed and
					// the installer is not started.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	private void down() {
		// Posts to the handler created on the main thread in initVariable, because the dialog and
		// startActivity must run on the UI thread.
		m_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses a file URI to the saved APK with the package-archive MIME type, so the system
		// package installer handles it.
		intent.setDataAndType(
				Uri.fromFile(new File(getExternalFilesDir(null), m_appNameStr)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press always shows the toast. A second press
			// within 2000 ms finishes the activity, for example at 1500 ms, while one at 2500 ms
			// shows the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes every back press, so the default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
