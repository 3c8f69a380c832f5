/*
 * Hosts three fragments in one container, which FragmentTabAdapter switches between using the
 * radio group. The listener here shows only the underline view that matches the checked button.
 * The h_position intent extra decides what both the header back button and the back key do. A
 * value of 1 reopens MainActivity on tab 1 and finishes, 2 or 3 just finish, and any other value
 * does nothing.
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
import android.widget.Toast;

import com.alrilor.adapter.FragmentTabAdapter;
import com.alrilor.app.MyApplication;
import com.alrilor.fragment.CancelFragment;
import com.alrilor.fragment.NotEvaluateFragment;
import com.alrilor.fragment.NotOverdueFragment;

import java.util.ArrayList;
import java.util.List;

public class ReservationActivity extends FragmentActivity{
	private List<Fragment> fragments;
	
	private RadioGroup rgs;
	private RadioButton rb1,rb2,rb3;
	private int h_position;//h_position决定返回首页还是关闭当前页
	private View line1,line2,line3;
	/**
	 * 当前视图的索引值
	 */
	private int index = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		MyApplication.getInstance().addActivity(this);
		MyApplication.initSystemBar(ReservationActivity.this);
		if (MyApplication.getInstance().getLabel().equals("1")) {
			Toast.makeText(ReservationActivity.this, "网络已断开，请检查网络设置", Toast.LENGTH_LONG).show();
		}
		//初始化控件
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		line3 = findViewById(R.id.line3);
		rgs = (RadioGroup)findViewById(R.id.activity_reservation_radioBtn_group);
		rb1 = (RadioButton)findViewById(R.id.rb1);
		rb2 = (RadioButton)findViewById(R.id.rb2);
		rb3 = (RadioButton)findViewById(R.id.rb3);
		// Defaults to 0 when the extra is absent, so that both back controls then do nothing.
		h_position = getIntent().getIntExtra("h_position", 0);
		fragments = new ArrayList<Fragment>();
		// Must fill the list before the adapter is built, because the list is passed to its
		// constructor.
		addFragment();
		//为了方便扩展，对fragment和btn的绑定采用把fragment添加进adapter适配器中
		FragmentTabAdapter adapter =  new FragmentTabAdapter(this,fragments,R.id.activity_reservation_fragment_container,rgs);
		
		adapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,int checkedId, int index) {
				// Exactly one of the three underline views stays visible, matching the checked
				// radio button.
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
		//点击返回事件
		findViewById(R.id.activity_reservation_btn_notify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (h_position) {
				case 1:
					Intent intent=new Intent(ReservationActivity.this,MainActivity.class);
					intent.putExtra("i",1);	
					startActivity(intent);
					finish();
					break;
				case 2:
					finish();
					break;
				case 3:
					finish();
					break;
				default:
					break;
				}
			}
		});
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * The order of these adds sets each fragment's position in the list: NotOverdue at 0,
	 * NotEvaluate at 1 and Cancel at 2.
	 */
	private void addFragment(){
		
		NotOverdueFragment notOverdue = new NotOverdueFragment();
		fragments.add(notOverdue);
		
		NotEvaluateFragment notEvaluate = new NotEvaluateFragment();
		fragments.add(notEvaluate);
		
		CancelFragment cancel = new CancelFragment();
		fragments.add(cancel);
	}
	/**
	 * back物理键返回	
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			switch (h_position) {
			case 1:
				Intent intent=new Intent(this,MainActivity.class);
				intent.putExtra("i",1);	
				startActivity(intent);
				finish();
				break;
			case 2:
				finish();
				break;
			case 3:
				finish();
				break;
			default:
				break;
			}
		}
		// Returns false without calling super.onKeyDown. So when h_position is not 1, 2 or 3, the
		// back key does not close the activity here.
		return false;
	}

}
