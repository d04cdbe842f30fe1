/*
 * ListView that draws an extra header view over its rows, positioned and filled by an adapter that
 * implements PinnedHeader. The header is measured with the list and placed at the top on each
 * layout. controlPinnedHeader then asks the adapter for the state of the first visible position,
 * and hides the header, shows it at the top, or slides it up and fades it. dispatchDraw paints it
 * after the rows. The list also keeps one internal scroll listener that forwards every event to an
 * outside listener and then to a MyScrollListener.
 */
package com.pelmedex.offline.ui.view.pull;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的列表：滚动时顶部显示当前分组的标题，下一组到来时被顶上去
 */
public class PinnedHeaderListView extends ListView {

	/** 不显示固定标题 */
	private static final int PINNED_HEADER_GONE = 0;
	/** 显示在顶部 */
	private static final int PINNED_HEADER_VISIBLE = 1;
	/** 被下一组顶上去 */
	private static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * 适配器实现：给出某位置标题的状态，并把该位置的标题内容填到固定标题上
	 */
	public interface PinnedHeader {
		/**
		 * Returns 0 to hide, 1 to show at the top, or 2 when the header is being pushed up; other
		 * values leave the header as it was.
		 */
		int getPinnedHeaderState(int position);

		/**
		 * Alpha runs from 0 to 255 and drops as the header is pushed up.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	/**
	 * 列表滚动监听
	 */
	public interface MyScrollListener {
		void onScrollStateChanged(AbsListView view, int scrollState);

		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private View mHeaderView;
	/**
	 * Set by controlPinnedHeader and read by dispatchDraw.
	 */
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	/**
	 * The adapter cast to PinnedHeader, or null when it does not implement it, in which case the
	 * header is never shown.
	 */
	private PinnedHeader mAdapter;
	private MyScrollListener mMyScrollListener;
	/** 外部（如下拉刷新的滚动加载）设置的滚动监听 */
	private OnScrollListener mOnScrollListener;

	public PinnedHeaderListView(Context context) {
		super(context);
		// super.setOnScrollListener is used because this class overrides setOnScrollListener; the
		// dispatcher installed here stays for the life of the list.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
				if (mMyScrollListener != null) {
					mMyScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (mMyScrollListener != null) {
					mMyScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the listener for the dispatcher instead of replacing it, so
		// PullToRefreshListView's listener and a MyScrollListener both receive events.
		mOnScrollListener = l;
	}

	public void setMyScrollListener(MyScrollListener listener) {
		mMyScrollListener = listener;
	}

	public void setPinnedHeader(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof PinnedHeader ? (PinnedHeader) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not one of the list's rows, so it is measured here with the list's own
			// specs.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// Reset to the top before each update, so a pushed-up offset is recalculated from the
			// current rows.
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			controlPinnedHeader(getFirstVisiblePosition());
		}
	}

	/**
	 * 按第一个可见项更新固定标题
	 */
	public void controlPinnedHeader(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case PINNED_HEADER_GONE:
			mHeaderVisible = false;
			break;
		case PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, 255);
			// Re-lays out only when an earlier push-up left the header off the top.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
			mHeaderVisible = true;
			break;
		case PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			// With no rows visible, the header is treated as not pushed.
			int bottom = firstView != null ? firstView.getBottom() : mHeaderHeight;
			// The header follows the bottom of the first row once that bottom is above the
			// header's height. A header of 40 and a first-row bottom of 30 give y = -10 and alpha
			// 255 * 30 / 40 = 191; a bottom of 40 or more keeps y at 0 and alpha 255.
			int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
			int alpha = mHeaderHeight > 0 ? 255 * (mHeaderHeight + y) / mHeaderHeight : 255;
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
			}
			mHeaderVisible = true;
			break;
		}
		// Redraws so dispatchDraw shows the new header state.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the rows so it sits on top of them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
