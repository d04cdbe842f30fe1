/*
 * Scrolling picker that draws the items of a NumericWheelAdapter around currentItem, shifted by
 * scrollingOffset, with two lines marking the center slot. A GestureDetector turns drags into
 * doScroll calls and flings into a Scroller that scrollRunnable steps frame by frame; doScroll
 * changes currentItem whenever the offset passes a whole item. When movement ends, justify
 * animates to the nearest item and then tells listeners that scrolling finished, having told them
 * once that it started. setViewAdapter has to be called before setCurrentItem.
 */
package com.pelmedex.offline.ui.view.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.pelmedex.offline.ui.view.wheelView.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或甩动选择，停下时对齐到一项；可循环
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	/**
	 * Index into the adapter, kept within its items by setCurrentItem, setViewAdapter and
	 * doScroll.
	 */
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic = false;

	/** 当前项相对中间位置的偏移（像素），向下为正 */
	private int scrollingOffset;
	/**
	 * True from the first scroll or fling until justify has aligned to an item; guards the start
	 * and finish notifications.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Scroller position at the last frame; reset to 0 before each fling or snap, since both start
	 * the Scroller at 0.
	 */
	private int lastScrollY;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * 滚动开始与结束的监听
	 */
	public interface OnWheelScrollListener {
		void onScrollingStarted(WheelView wheel);

		void onScrollingFinished(WheelView wheel);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#FF1E6EC8"));
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		// Item height is 2.2 times the text size: 18 sp at a scale of 2 is 36 px, giving 79 px.
		itemHeight = (int) (textPaint.getTextSize() * 2.2f);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (isScrollingPerformed) {
					// A touch during a fling or snap stops it, and the gesture that follows takes
					// over.
					scroller.forceFinished(true);
					removeCallbacks(scrollRunnable);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous minus the current position, so it is negated: dragging
				// down gives a positive delta.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				int maxY = 0x7FFFFFFF;
				// Flings from 0 with bounds of the int range, so only the Scroller's friction
				// stops it.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
				postOnAnimation(scrollRunnable);
				return true;
			}
		});
	}

	/** 甩动与对齐动画 */
	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			boolean running = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			// Only the change since the last frame is applied.
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (running && !scroller.isFinished()) {
				postOnAnimation(this);
			} else {
				// When the Scroller ends, justify snaps to an item, which can start one more short
				// animation.
				justify();
			}
		}
	};

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// 新数据项更少时（如换月份后天数变少）当前项落到最后一项
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		// Any partial scroll is dropped.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCurrentItem(int index) {
		// Requires an adapter. Cyclic wheels wrap, so -1 with 12 items becomes 11; other wheels
		// clamp to the first or last item.
		int count = adapter.getItemsCount();
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wide enough for four digits plus padding; resolveSize keeps the result within the
		// parent's limits.
		int width = (int) (textPaint.measureText("0000") + getPaddingLeft() + getPaddingRight());
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int centerY = getHeight() / 2;
		float centerX = getWidth() / 2f;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Offset from an item's center to its baseline, so the text is vertically centered on y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		int count = adapter.getItemsCount();
		// One extra item beyond each edge is drawn so that items sliding in are visible: 5 visible
		// items draw i = -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			float distance = Math.abs(y - centerY) / itemHeight;
			// Only the item within half an item height of the center gets the dark color.
			textPaint.setColor(distance < 0.5f ? Color.parseColor("#FF333333") : Color.parseColor("#FFAAAAAA"));
			canvas.drawText(adapter.getItemText(index), centerX, y + baseline, textPaint);
		}
		// 选中区域上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			// Once the finger moves, parents may no longer intercept, so an enclosing scrolling
			// view does not take the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The detector returns false for an ACTION_UP that is not a fling, so a plain drag ends
		// with a snap; a fling is left to scrollRunnable.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private void startScrolling() {
		// Listeners hear of the start once per gesture.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * 移动delta像素，满一项高度就换到相邻的项
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = adapter.getItemsCount();
		// Counts whole items passed, truncated toward zero. With itemHeight 80, an offset of 30
		// plus a delta of 100 is 130, which is one item, so currentItem moves back one and 50
		// remains.
		int items = scrollingOffset / itemHeight;
		int pos = currentItem - items;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Non-cyclic wheels stop at the ends: only the items up to the first or last one are
			// taken, and any leftover offset beyond the end is then dropped.
			items = currentItem;
			pos = 0;
		} else if (pos >= count) {
			items = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= items * itemHeight;
		if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			// 非循环时到头不再越界
			scrollingOffset = 0;
		}
		currentItem = pos;
		invalidate();
	}

	/**
	 * 对齐到最近的一项，对齐完成后通知滚动结束
	 */
	private void justify() {
		if (Math.abs(scrollingOffset) > 0) {
			// More than half an item away, the snap continues to the neighbouring item; otherwise
			// it returns. With itemHeight 80, an offset of 50 moves 30 more and doScroll steps to
			// the previous item, while an offset of 20 moves -20 back.
			int target = Math.abs(scrollingOffset) > itemHeight / 2
					? (scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset)
					: -scrollingOffset;
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, target, 200);
			postOnAnimation(scrollRunnable);
			return;
		}
		// Listeners are told only once the offset is 0, after the snap animation has come back
		// through justify.
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
