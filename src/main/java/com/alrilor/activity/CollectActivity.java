/*
 * Favorites screen with two tabs, merchants and technicians, on the shared two-fragment layout.
 * FragmentTabAdapter pairs the first radio button with MerchantCollectFragment and the second with
 * JishiCollectFragment, and shows the first at start. The extra listener only moves the underline
 * between line1 and line2. The two public methods replace the plain tab labels with labels that
 * carry a count.
 */
package com.alrilor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrilor.adapter.FragmentTabAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.fragment.JishiCollectFragment;
import com.alrilor.fragment.MerchantCollectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectActivity extends FragmentActivity {
	private View line1, line2;
	private RadioButton rb1, rb2;
	private List<Fragment> fragments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twofragment);
		MyApplication.initSystemBar(this);
		MyApplication.getInstance().addActivity(this);
		if (MyApplication.getInstance().getLabel().equals("1")) {
			Toast.makeText(this, "网络已断开，请检查网络设置",
					Toast.LENGTH_LONG).show();
		}
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		TextView title = (TextView) findViewById(R.id.activity_twofragment_title);
		rb1 = (RadioButton) findViewById(R.id.activity_twofragment_rb1);
		rb2 = (RadioButton) findViewById(R.id.activity_twofragment_rb2);
		title.setText("我的收藏");
		rb1.setText("商家");
		rb2.setText("技师");

		fragments = new ArrayList<Fragment>();
		fragments.add(new MerchantCollectFragment());
		fragments.add(new JishiCollectFragment());
		RadioGroup rgs = (RadioGroup) findViewById(R.id.activity_twofragment_radioBtn_group);
		// The order of the fragments list must match the order of the RadioButtons in the group,
		// because the adapter pairs them by index.
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.activity_twofragment_fragment_container, rgs);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				// Runs after FragmentTabAdapter has already switched fragments; here only the
				// visible underline changes.
				switch (checkedId) {
				case R.id.activity_twofragment_rb1:
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					break;
				case R.id.activity_twofragment_rb2:
					line2.setVisibility(View.VISIBLE);
					line1.setVisibility(View.GONE);
					break;
				}
			}
		});

		findViewById(R.id.activity_twofragment_btn_notify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	// 收藏的技师数量
	public void showJishiFavoriteCount(int jishiFavoriteCount) {
		rb2.setText("技师(" + jishiFavoriteCount + ")");
	}

	// 收藏的商家数量
	public void showSellerFavoriteCount(int sellerFavoriteCount) {
		rb1.setText("商家(" + sellerFavoriteCount + ")");
	}
}
