/*
 * Pages the home screen's technician list through a FragmentStatePagerAdapter. Each page is a new
 * JSAdapterFragment that gets the whole shared list plus its page index in the "position"
 * argument.
 */
package com.alrilor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alrilor.entity.HomeJishi;
import com.alrilor.fragment.JSAdapterFragment;

import java.util.List;

/**
 * 首页热门技师翻页adapter，每页最多6个
 */
public class HomeJSAdapter extends FragmentStatePagerAdapter {

	private List<HomeJishi> data;

	public HomeJSAdapter(List<HomeJishi> data, FragmentManager fm) {
		super(fm);
		this.data = data;
	}

	@Override
	public Fragment getItem(int position) {
		JSAdapterFragment fragment = new JSAdapterFragment(data);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		// The page count is never more than 2. For example, 0 or 6 entries give 1 page, and 7 or
		// 20 entries give 2 pages.
		return data.size() > 6 ? 2 : 1;
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据更新后重建页面
		return POSITION_NONE;
	}
}
