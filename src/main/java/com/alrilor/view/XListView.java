/*
 * ListView with a pull-to-refresh header and a tap-to-load footer, both added in the constructor.
 * While the list is at its top, onTouchEvent grows the header's content by a damped share of the
 * finger's movement. On release it either holds the header at the refresh height and calls
 * onRefresh, or closes it. A tap on the footer text calls onLoadMore. Each busy flag stays set
 * until the caller calls stopRefresh or stopLoadMore, and the footer's text and visibility follow
 * the enable and load-text flags.
 */
package com.alrilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilor.activity.R;

/**
 * 带下拉刷新头部和加载更多底部的ListView，头部占一行(position从1开始)
 */
public class XListView extends ListView {

	/**
	 * Finger movement is divided by this, so a 90 px drag grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked; it is reset on up or cancel.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * 60 dp: releasing with the header taller than this triggers a refresh, and the header is held
	 * at this height while refreshing.
	 */
	private int mRefreshHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mShowLoadText = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Not selectable and carrying no data; it takes list position 0, so item positions start
		// at 1.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Within this class, tapping the footer hint is the only way to start a load.
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears a pending load, so the footer shows its idle text again.
			mPullLoading = false;
		}
		updateFooter();
	}

	/**
	 * 不能加载更多时，是否在底部显示"没有更多了"
	 */
	public void setPullLoadText(boolean show) {
		mShowLoadText = show;
		updateFooter();
	}

	public void stopRefresh() {
		// Does nothing when no refresh is running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			mHeaderHint.setText("下拉刷新");
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			updateFooter();
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void updateFooter() {
		if (mEnablePullLoad) {
			mFooterHint.setVisibility(VISIBLE);
			mFooterHint.setText(mPullLoading ? "正在加载..." : "查看更多");
		} else if (mShowLoadText) {
			mFooterHint.setVisibility(VISIBLE);
			mFooterHint.setText("没有更多了");
		} else {
			mFooterHint.setVisibility(GONE);
		}
	}

	private void startLoadMore() {
		// This check keeps a second onLoadMore from firing while one is pending, or when loading
		// is disabled.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		updateFooter();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Held at 0 or more, so dragging up cannot give a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a baseline when no down event has been seen since the last up, so the first move
		// has something to measure from.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only when refresh is allowed and idle, the first row is shown, and the header is
			// open or the finger moves down; dragging up therefore shrinks an open header, e.g. 40
			// plus -18/1.8 gives 30.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				// Past the threshold the header snaps to exactly mRefreshHeight; below it the
				// header closes.
				if (getHeaderHeight() > mRefreshHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mHeaderHint.setText("正在刷新...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event is also passed on, so the list keeps its normal scrolling during a pull.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
