/*
 * Wraps each subclass layout in a DrawerLayout whose left drawer holds a SlidingFragment.
 * Subclasses pass a title resource through the constructor and call toSliding to open or close the
 * menu.
 */
package com.alrilor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;

import com.alrilor.fragment.SlidingFragment;

/**
 * 带侧滑菜单（SlidingFragment）的基类
 */
public class BaseActivity extends FragmentActivity {
	private int mTitleRes;
	private DrawerLayout drawerLayout;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The subclass layout is inflated into base_content of activity_base. drawerLayout stays
		// null until this runs, so toSliding needs setContentView to have been called first.
		drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) drawerLayout.findViewById(R.id.base_content));
		super.setContentView(drawerLayout);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_menu_frame, new SlidingFragment()).commit();
	}

	// 打开侧滑菜单，已打开时关闭
	public void toSliding() {
		if (drawerLayout.isDrawerVisible(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
	}
}
