/*
 * Hosts a seller's three tabbed pages under a title showing the seller's name. The starting intent
 * gives the seller id and name, the initial tab index i and a collect flag. The tab adapter
 * switches fragments in the container from the radio group, while this class keeps the three
 * underline views in step with the checked tab, both on tab clicks and when toFragment is called.
 * With collect equal to 1, both the title-bar button and the back key open CollectActivity before
 * finishing.
 */
package com.alrilor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrilor.adapter.SellerFragmentTabAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.fragment.JishiFragment;
import com.alrilor.fragment.SellerHomeFragment;
import com.alrilor.fragment.SellerServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class SellerActivity extends FragmentActivity implements View.OnClickListener{
	// Tab Fragment
	public Fragment homeFragment, serviceFragment, jishiFragment;
	private SellerFragmentTabAdapter adapter;
	private List<Fragment> fragments;
	private RadioGroup rgs;// radioGroup
	private TextView tv;//title
	private String id;//商家id
	/**
	 * Initial tab index from the intent, 0 when absent; only 0, 1 and 2 choose an underline.
	 */
	private int i;//按钮位置
	private String name;//商家名
	private View btn_notify;
	private RadioButton rbHome, rbService, rbJishi;
	private View line1,line2,line3;
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_seller);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		i = intent.getIntExtra("i", 0);
		collect = intent.getIntExtra("collect", 0);
		tv = (TextView) findViewById(R.id.seller_tv_hometitle);
		btn_notify = findViewById(R.id.seller_btn_notify);
		rbService = (RadioButton) findViewById(R.id.rb2);
		rbJishi = (RadioButton) findViewById(R.id.rb3);
		rbHome = (RadioButton) findViewById(R.id.rb1);
		btn_notify.setOnClickListener(this);
		tv.setText(name);
		fragments = new ArrayList<Fragment>();
		rgs = (RadioGroup) findViewById(R.id.seller_radioBtn_group);
		// Only index 1 checks a button here; the index itself is also handed to the adapter below.
		if (i == 1) {
			rbService.setChecked(true);
		}
		addFragment();
		// Shows the underline of the starting tab; any other value leaves the three lines as the
		// layout set them.
		switch (i) {
		case 0:
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			break;
		case 1:
			line2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			break;
		case 2:
			line3.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		// The adapter receives the fragments in order, the container id, the radio group and the
		// starting index.
		adapter = new SellerFragmentTabAdapter(this, fragments,
				R.id.seller_fragment_container, rgs,i);
		/**
		 * 修改RadioGroup点击事件
		 */
		adapter.setOnRgsExtraCheckedChangedListener(new SellerFragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
					int checkedId, int index) {
				// Called after the adapter handles a checked change; only the underline of the
				// checked tab stays visible.
				switch (checkedId) {
				case R.id.rb1:
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					line3.setVisibility(View.GONE);
					break;
				case R.id.rb2:
					line2.setVisibility(View.VISIBLE);
					line1.setVisibility(View.GONE);
					line3.setVisibility(View.GONE);
					break;
				case R.id.rb3:
					line3.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		});
	}
	private void addFragment() {
		// One Bundle object is handed to all three fragments, so the name put before the third
		// setArguments lands in the same object the first two were given.
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		homeFragment = new SellerHomeFragment();
		homeFragment.setArguments(bundle);
		fragments.add(homeFragment);
		
		serviceFragment = new SellerServiceFragment();
		serviceFragment.setArguments(bundle);
		fragments.add(serviceFragment);
		
		jishiFragment = new JishiFragment();
		bundle.putString("name", name);
		jishiFragment.setArguments(bundle);
		fragments.add(jishiFragment);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seller_btn_notify:
			// collect equal to 1 reopens the collection list before this page closes, matching the
			// back key in onKeyDown.
			if (collect == 1) {
				Intent intent = new Intent(SellerActivity.this, CollectActivity.class);
				startActivity(intent);
			}
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Lets code outside the radio group switch tabs; an index other than 0, 1 or 2 reaches only
	 * showIndex.
	 */
	public void toFragment(Bundle date, int index) {
		adapter.showIndex(index);//显示fragment(必调)
		switch (index) {
		case 0:
			rbHome.setChecked(true);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			break;
		case 1:
			rbService.setChecked(true);
			line2.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			buttonPotion = 1;
			break;
		case 2:
			rbJishi.setChecked(true);
			buttonPotion = 2;
			line3.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * Read from the intent in onCreate; 0 when absent.
	 */
	int collect;
	private int buttonPotion;
	private int buttonPotion1;
	private int buttonPotion2;
	public boolean onKeyDown(int kewCode, KeyEvent event){
		if (kewCode == KeyEvent.KEYCODE_BACK) {
			if (collect == 1) {
				Intent intent = new Intent(SellerActivity.this, CollectActivity.class);
				startActivity(intent);
			}
			finish();
		}
		// Returns false for every key, including back after finishing.
		return false;
	}
}
