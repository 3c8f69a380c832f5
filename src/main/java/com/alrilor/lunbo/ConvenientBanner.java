/*
 * Banner built from a ViewPager plus a row of dot images that mirror the current page, with a
 * Handler task that moves to the next page on a fixed delay. setPages installs the adapter and
 * rebuilds the dots if setPageIndicator has already given their images, and the page-change
 * listener repaints the dots. Turning runs from startTurning until stopTurning removes the task.
 */
package com.alrilor.lunbo;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alrilor.activity.R;

import java.util.List;

/**
 * 自动翻页的广告栏：ViewPager加圆点指示器
 */
public class ConvenientBanner<T> extends RelativeLayout {

	public enum PageIndicatorAlign {
		ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
	}

	public enum Transformer {
		DefaultTransformer, CubeInTransformer, CubeOutTransformer
	}

	private ViewPager viewPager;
	private LinearLayout indicator;
	private List<T> datas;
	private int[] indicatorIds;
	private long autoTurningTime;
	/**
	 * Bound to the thread that constructed the view; the turning task re-posts itself here.
	 */
	private Handler handler = new Handler();

	private Runnable turningTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Wraps from the last page to the first, e.g. with 3 pages (2+1)%3 = 0; with one
				// page or no adapter nothing moves.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
			}
			// Re-posting on every run keeps the loop going until stopTurning removes it.
			handler.postDelayed(this, autoTurningTime);
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.convenient_banner, this);
		viewPager = (ViewPager) findViewById(R.id.cb_viewpager);
		indicator = (LinearLayout) findViewById(R.id.cb_indicator);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
	}

	public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends CBPageAdapter.Holder<T>> holderCreator, List<T> datas) {
		this.datas = datas;
		viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
		// a pager that is off its window (a list's header between two layouts) adds its pages at the next layout
		viewPager.requestLayout();
		// Dots are rebuilt for the new item count only once their images are known; otherwise
		// setPageIndicator builds them later.
		if (indicatorIds != null) {
			setPageIndicator(indicatorIds);
		}
		return this;
	}

	/**
	 * @param ids {未选中的圆点, 选中的圆点}
	 */
	public ConvenientBanner<T> setPageIndicator(int[] ids) {
		indicatorIds = ids;
		indicator.removeAllViews();
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		// One dot per item; before any pages are set, no dots are added.
		for (int i = 0; datas != null && i < datas.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(padding, 0, padding, 0);
			indicator.addView(dot);
		}
		updateIndicator();
		return this;
	}

	private void updateIndicator() {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			ImageView dot = (ImageView) indicator.getChildAt(i);
			// Index 1 of the id pair is the selected image and index 0 the unselected one.
			dot.setImageResource(indicatorIds[i == viewPager.getCurrentItem() ? 1 : 0]);
		}
	}

	public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
		LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
		// Each rule is either set or cleared with 0, so after repeated calls only the latest
		// alignment applies.
		lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
		lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
		lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
		indicator.setLayoutParams(lp);
		return this;
	}

	public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
		ABaseTransformer pageTransformer = null;
		switch (transformer) {
		case CubeInTransformer:
			pageTransformer = new CubeInTransformer();
			break;
		case CubeOutTransformer:
			pageTransformer = new CubeOutTransformer();
			break;
		default:
			break;
		}
		// For DefaultTransformer pageTransformer stays null, which removes any earlier
		// transformer; true asks the pager to draw pages in reverse order.
		viewPager.setPageTransformer(true, pageTransformer);
		return this;
	}

	/**
	 * 开始自动翻页
	 */
	public void startTurning(long autoTurningTime) {
		this.autoTurningTime = autoTurningTime;
		// Removing first means a second call restarts the delay instead of starting a second chain
		// of the task.
		handler.removeCallbacks(turningTask);
		handler.postDelayed(turningTask, autoTurningTime);
	}

	public void stopTurning() {
		handler.removeCallbacks(turningTask);
	}
}
