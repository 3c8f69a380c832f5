/*
 * Links a RadioGroup to a list of fragments by index. The constructor collects the group's direct
 * RadioButton children in order, checks the one at the start index and shows its fragment, and
 * only then installs itself as the change listener. showIndex builds one transaction that adds the
 * chosen fragment the first time, shows it, and hides every other fragment already added. Hidden
 * fragments are not removed, so they keep their state.
 */
package com.alrilor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RadioGroup切换fragment：第i个RadioButton对应第i个fragment，每个fragment只添加一次，之后显示/隐藏
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private List<Fragment> fragments;
	private List<RadioButton> buttons = new ArrayList<RadioButton>();
	private boolean[] added;
	private FragmentManager fragmentManager;
	private int fragmentContentId;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this(fragmentActivity, fragments, fragmentContentId, rgs, 0);
	}

	protected FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs, int index) {
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		fragmentManager = fragmentActivity.getSupportFragmentManager();
		added = new boolean[fragments.size()];
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i) instanceof RadioButton) {
				buttons.add((RadioButton) rgs.getChildAt(i));
			}
		}
		// Checking before setOnCheckedChangeListener means this first check does not reach
		// onCheckedChanged and cause a second showIndex.
		rgs.check(buttons.get(index).getId());
		showIndex(index);
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < buttons.size(); i++) {
			// Only direct children were collected, so a RadioButton nested inside another layout
			// in the group never matches. Non-button children do not shift the indices.
			if (buttons.get(i).getId() == checkedId) {
				showIndex(i);
				if (onRgsExtraCheckedChangedListener != null) {
					// Called after showIndex has queued the transaction, with the index of the
					// matched button.
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
			}
		}
	}

	public void showIndex(int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (!added[i]) {
					ft.add(fragmentContentId, fragment);
					added[i] = true;
				}
				ft.show(fragment);
			} else if (added[i]) {
				ft.hide(fragment);
			}
		}
		ft.commit();
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
