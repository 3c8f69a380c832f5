/*
 * Pager adapter that builds one page per item on demand: instantiateItem gets a fresh holder from
 * the creator, lets it create the view, fills it with the item at that position and adds it to the
 * container, and destroyItem removes that view again.
 */
package com.alrilor.lunbo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {

	private CBViewHolderCreator<? extends Holder<T>> holderCreator;
	private List<T> datas;

	public CBPageAdapter(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Holder<T> holder = holderCreator.createHolder();
		View view = holder.createView(container.getContext());
		holder.UpdateUI(container.getContext(), position, datas.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Supplied by callers; createView is always called before UpdateUI for each page.
	 */
	public interface Holder<T> {
		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}
}
