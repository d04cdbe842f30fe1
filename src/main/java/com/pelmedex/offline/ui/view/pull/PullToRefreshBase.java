/*
 * Vertical container holding a header bar, the subclass's content view and a footer bar. Negative
 * top and bottom padding of one bar height keeps both bars outside the visible area, and pulling
 * works by changing scrollY. Touches are intercepted once the content reports it is at its top or
 * bottom and the finger passes the touch slop; while dragging, half the finger movement scrolls
 * the container. Releasing past one bar height starts a refresh: the bar stays open and the
 * listener is called. The page then closes the bar with onPullDownRefreshComplete or
 * onPullUpRefreshComplete.
 */
package com.pelmedex.offline.ui.view.pull;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：头部和底部提示藏在可见区域外，拉动内容时露出；
 * 拉过提示的高度后松手即开始刷新（加载），完成后由页面调用onPull*RefreshComplete收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新回调
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉（或滚动到底）加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动距离与手指移动距离之比的倒数 */
	private static final float FRICTION = 2.0f;
	/** 头部、底部提示的高度（dp） */
	private static final int LOADING_HEIGHT_DP = 60;

	/**
	 * Created by the subclass from inside this constructor and placed between the header and
	 * footer.
	 */
	protected T mRefreshableView;
	/**
	 * Called directly when a pull is released past the threshold, so it must be set before pulling
	 * is possible.
	 */
	protected OnRefreshListener<T> mRefreshListener;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private int mLoadingHeight;
	private boolean mPullRefreshEnabled = true;
	/**
	 * Pull-up loading stays off until setPullLoadEnabled(true) is called.
	 */
	private boolean mPullLoadEnabled = false;
	/**
	 * True from a released pull-down until onPullDownRefreshComplete. While it is set, a new
	 * pull-down is not intercepted and the header keeps its refreshing text.
	 */
	private boolean mPullRefreshing;
	/**
	 * Same as mPullRefreshing for the footer, cleared by onPullUpRefreshComplete.
	 */
	private boolean mPullLoading;

	private int mTouchSlop;
	/**
	 * Last Y used for deltas, shared by onInterceptTouchEvent and onTouchEvent.
	 */
	private float mLastMotionY = -1;
	/**
	 * Decided in onInterceptTouchEvent; once it returns true, the rest of the gesture is delivered
	 * to onTouchEvent here.
	 */
	private boolean mIsBeingDragged;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, for example 180 at density 3. This is both the size of each bar and the
		// pull distance needed to trigger a refresh.
		mLoadingHeight = (int) (LOADING_HEIGHT_DP * getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context, "下拉可以刷新", "松开立即刷新", "正在刷新...");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
		// Called from this constructor, before subclass field initializers run, so a subclass
		// field given an initializer would overwrite a value assigned in this method.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// Height 0 with weight 1 makes the content fill the space left by the two bars.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		// 头部、底部放在可见区域之外
		setPadding(getPaddingLeft(), -mLoadingHeight, getPaddingRight(), -mLoadingHeight);
	}

	/** 创建可刷新的内容控件 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容已滚动到顶，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 内容已滚动到底，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	/**
	 * 下拉刷新完成，收起头部
	 */
	public void onPullDownRefreshComplete() {
		// Acts only while a pull-down refresh is running, so a second call does nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderLayout.setState(LoadingLayout.STATE_PULL);
			// Animates scrollY back to 0, hiding the header again.
			smoothScrollTo(0);
		}
	}

	/**
	 * 上拉加载完成，收起底部
	 */
	public void onPullUpRefreshComplete() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterLayout.setState(LoadingLayout.STATE_PULL);
			smoothScrollTo(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With both directions off, touches always pass through to the content.
		if (!mPullRefreshEnabled && !mPullLoadEnabled) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			// Dragging is decided only after the finger passes the touch slop, or straight away if
			// a bar is already partly open.
			if (Math.abs(deltaY) > mTouchSlop || getScrollY() != 0) {
				mLastMotionY = event.getY();
				// Pull-down is checked first, so content that is ready at both ends, such as a
				// short list, is pulled from the top.
				if (mPullRefreshEnabled && !mPullRefreshing && isReadyForPullDown()) {
					// A header that is already open keeps the drag going even if the finger moves
					// up; otherwise the finger must be moving down.
					mIsBeingDragged = getScrollY() < 0 || deltaY > 0.5f;
				} else if (mPullLoadEnabled && !mPullLoading && isReadyForPullUp()) {
					mIsBeingDragged = getScrollY() > 0 || deltaY < -0.5f;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			// Reports that it handles the touch only if a drag is already under way.
			return mIsBeingDragged;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			mLastMotionY = event.getY();
			// scrollY at or below 0 is the header side. FRICTION halves the movement, so 30 px of
			// finger movement gives 15 px of pull.
			if (mPullRefreshEnabled && isReadyForPullDown() && getScrollY() <= 0) {
				pullBy(deltaY / FRICTION, true);
			} else if (mPullLoadEnabled && isReadyForPullUp() && getScrollY() >= 0) {
				pullBy(deltaY / FRICTION, false);
			} else {
				// When neither end is ready the drag ends, but the move is still consumed.
				mIsBeingDragged = false;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release only counts if this view was dragging.
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				onRelease();
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 随手指移动头部（down为true）或底部
	 */
	private void pullBy(float delta, boolean down) {
		// A finger moving down gives a positive delta and a more negative scrollY, which opens the
		// header.
		int scrollY = getScrollY() - (int) delta;
		// Clamped so a header pull cannot cross into the footer side, or the reverse.
		scrollY = down ? Math.min(0, scrollY) : Math.max(0, scrollY);
		scrollTo(0, scrollY);
		if (down && !mPullRefreshing) {
			// Past one bar height the text switches to release, e.g. scrollY -70 with a height of
			// 60; a running refresh keeps its own text.
			mHeaderLayout.setState(-scrollY > mLoadingHeight ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
		} else if (!down && !mPullLoading) {
			mFooterLayout.setState(scrollY > mLoadingHeight ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
		}
	}

	/**
	 * 松手：拉够了就开始刷新（加载），否则弹回
	 */
	private void onRelease() {
		int scrollY = getScrollY();
		// Triggers only if the header was showing its release text, that is, it was pulled past
		// one bar height, and no refresh is running.
		if (scrollY < 0 && !mPullRefreshing && mHeaderLayout.getState() == LoadingLayout.STATE_RELEASE) {
			mPullRefreshing = true;
			mHeaderLayout.setState(LoadingLayout.STATE_REFRESHING);
			// Holds the header fully open while the listener works; the listener is told after the
			// animation has started.
			smoothScrollTo(-mLoadingHeight);
			mRefreshListener.onPullDownToRefresh(this);
		} else if (scrollY > 0 && !mPullLoading && mFooterLayout.getState() == LoadingLayout.STATE_RELEASE) {
			mPullLoading = true;
			mFooterLayout.setState(LoadingLayout.STATE_REFRESHING);
			smoothScrollTo(mLoadingHeight);
			mRefreshListener.onPullUpToRefresh(this);
		} else if (scrollY < 0 && mPullRefreshing) {
			smoothScrollTo(-mLoadingHeight);
		} else if (scrollY > 0 && mPullLoading) {
			smoothScrollTo(mLoadingHeight);
		} else {
			// Any other release, including a short pull, hides the bars.
			smoothScrollTo(0);
		}
	}

	private void smoothScrollTo(int y) {
		if (mScrollAnimator != null) {
			// Cancels a running animation so that two animators cannot set scrollY at once.
			mScrollAnimator.cancel();
		}
		// Animates over 200 ms from the current scrollY to y.
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(200);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	/**
	 * 头部、底部以及列表底部用的提示条：转圈 + 文字
	 */
	static class LoadingLayout extends LinearLayout {
		static final int STATE_PULL = 0;
		static final int STATE_RELEASE = 1;
		static final int STATE_REFRESHING = 2;
		static final int STATE_NO_MORE = 3;

		private final ProgressBar progressBar;
		private final TextView textView;
		/**
		 * Texts for pull, release, refreshing and, if given, no more data, indexed by the state
		 * value.
		 */
		private final String[] texts;
		private int state = STATE_PULL;

		LoadingLayout(Context context, String... texts) {
			super(context);
			this.texts = texts;
			setGravity(Gravity.CENTER);
			setOrientation(HORIZONTAL);
			float density = getResources().getDisplayMetrics().density;
			progressBar = new ProgressBar(context);
			progressBar.setVisibility(GONE);
			// 20 dp square spinner.
			addView(progressBar, new LayoutParams((int) (20 * density), (int) (20 * density)));
			textView = new TextView(context);
			textView.setTextColor(Color.GRAY);
			textView.setPadding((int) (8 * density), 0, 0, 0);
			addView(textView);
			setState(STATE_PULL);
		}

		void setState(int state) {
			this.state = state;
			// The spinner shows only while refreshing.
			progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
			// texts must have more entries than the state value. The header and footer here have
			// three, so STATE_NO_MORE is set only on the list's four-text footer.
			textView.setText(texts[state]);
		}

		int getState() {
			return state;
		}
	}
}
