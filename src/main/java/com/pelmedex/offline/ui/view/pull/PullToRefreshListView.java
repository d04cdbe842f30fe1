/*
 * Pull-to-refresh container whose content is a PinnedHeaderListView. Besides pulling at the ends,
 * it can add a loading footer row to the list and call onPullUpToRefresh when scrolling stops or
 * flings with that row in view. setHasMoreData controls whether this can happen and what the
 * footer says, and onPullUpRefreshComplete ends either kind of load.
 */
package com.pelmedex.offline.ui.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的列表；打开滚动加载后，滚到底部时自动加载更多。
 * 列表本身是PinnedHeaderListView，需要固定分组标题的页面可直接转换使用。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	/**
	 * Assigned during the superclass constructor; it has no initializer, so the value set there
	 * survives.
	 */
	private ListView mListView;
	/** 列表底部的加载提示 */
	private LoadingLayout mLoadMoreFooter;
	private boolean mScrollLoadEnabled;
	private boolean mHasMoreData = true;
	private boolean mScrollLoading;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Runs inside the superclass constructor, before this class's field initializers, so
		// mHasMoreData becomes true only after this returns.
		mListView = new PinnedHeaderListView(context);
		// PinnedHeaderListView keeps this as its outside listener behind its own dispatcher.
		mListView.setOnScrollListener(this);
		// Four texts, so STATE_NO_MORE has a text here.
		mLoadMoreFooter = new LoadingLayout(context, "查看更多", "松开加载更多", "正在加载...", "没有更多数据了");
		int height = (int) (48 * getResources().getDisplayMetrics().density);
		// List rows take AbsListView.LayoutParams; the footer is 48 dp high.
		mLoadMoreFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		return mListView;
	}

	/**
	 * 滚动到底部时自动加载更多
	 */
	public void setScrollLoadEnabled(boolean enabled) {
		// Repeating the same value returns early, so the footer is never added twice.
		if (mScrollLoadEnabled == enabled) {
			return;
		}
		mScrollLoadEnabled = enabled;
		if (enabled) {
			// Added as a non-selectable footer.
			mListView.addFooterView(mLoadMoreFooter, null, false);
		} else {
			mListView.removeFooterView(mLoadMoreFooter);
		}
	}

	/**
	 * 是否还有更多数据；没有时底部显示"没有更多数据了"，不再自动加载
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		mLoadMoreFooter.setState(hasMoreData ? LoadingLayout.STATE_PULL : LoadingLayout.STATE_NO_MORE);
	}

	@Override
	public void onPullUpRefreshComplete() {
		// The superclass acts only if a pull-up load is running; the scroll-load flag is cleared
		// here, so one call ends either kind of load.
		super.onPullUpRefreshComplete();
		if (mScrollLoading) {
			mScrollLoading = false;
			mLoadMoreFooter.setState(mHasMoreData ? LoadingLayout.STATE_PULL : LoadingLayout.STATE_NO_MORE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads when scroll loading is on, more data exists, nothing is loading, the list is idle
		// or flinging, and the last visible position is the last row counted by the list, a count
		// that includes the footer.
		if (mScrollLoadEnabled && mHasMoreData && !mScrollLoading
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& mListView.getLastVisiblePosition() >= mListView.getCount() - 1) {
			mScrollLoading = true;
			mLoadMoreFooter.setState(LoadingLayout.STATE_REFRESHING);
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListAdapter adapter = mListView.getAdapter();
		// An empty list, or one with no laid-out rows, counts as ready at both ends, so it can
		// still be pulled.
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		View first = mListView.getChildAt(0);
		// Ready only when the first row is visible and not scrolled above the top padding.
		return mListView.getFirstVisiblePosition() == 0 && first.getTop() >= mListView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListAdapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		int lastIndex = adapter.getCount() - 1;
		View last = mListView.getChildAt(mListView.getChildCount() - 1);
		// Ready only when the last item is visible and its bottom is inside the bottom padding.
		return mListView.getLastVisiblePosition() >= lastIndex
				&& last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
	}
}
