/*
 * Adds nothing to FragmentTabAdapter: the constructor passes the activity, fragment list,
 * container id, radio group and starting tab index to the superclass unchanged.
 */
package com.alrilor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 从第index个tab开始的FragmentTabAdapter
 */
public class SellerFragmentTabAdapter extends FragmentTabAdapter {

	public SellerFragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs, int index) {
		super(fragmentActivity, fragments, fragmentContentId, rgs, index);
	}
}
