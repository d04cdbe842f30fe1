/*
 * A flow layout for tag chips: loadLableData replaces all children with styled TextViews, and each
 * reports its index and text to the click listener. onMeasure and onLayout walk the visible
 * children with the same wrapping rule, so the positions agree with the measured height. A child
 * starts a new row when it is not first in its row and would pass the right padding edge.
 * Neighbouring chips and rows are separated by the same 8dp spacing.
 */
package com.pelmedex.offline.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 标签面板：标签从左到右排列，一行放不下时换行
 */
public class LableLinearLayout extends LinearLayout {

	/** 标签之间的间距 */
	private int spacing;
	private OnLableClickListener onLableClickListener;

	public interface OnLableClickListener {
		void lableClick(View v, int id, String lable);
	}

	public LableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8dp in pixels; e.g. 24px on a density-3 screen.
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void setOnLableClickListener(OnLableClickListener listener) {
		this.onLableClickListener = listener;
	}

	/**
	 * 加载标签，替换原有标签
	 */
	public void loadLableData(List<String> lables) {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < lables.size(); i++) {
			// Final copies let each click listener report its own position and text.
			final int id = i;
			final String lable = lables.get(i);
			TextView tv = new TextView(getContext());
			tv.setText(lable);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setTextColor(Color.parseColor("#FF333333"));
			tv.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
			tv.setBackground(chipBackground(density));
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onLableClickListener.lableClick(v, id, lable);
				}
			});
			addView(tv);
		}
	}

	/** 圆角描边背景，按下时变灰 */
	private StateListDrawable chipBackground(float density) {
		StateListDrawable bg = new StateListDrawable();
		// The pressed state must be added before the empty state, because the empty state matches
		// every state and the first match wins.
		bg.addState(new int[] { android.R.attr.state_pressed }, chipShape(density, Color.parseColor("#FFE0E0E0")));
		bg.addState(new int[] {}, chipShape(density, Color.WHITE));
		return bg;
	}

	private GradientDrawable chipShape(float density, int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		// The stroke is 1dp, cut down to whole pixels.
		shape.setStroke((int) density, Color.parseColor("#FFCCCCCC"));
		shape.setCornerRadius(14 * density);
		return shape;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxRight = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child may be at most the full width and any height, so even a very long chip is
			// capped at the row width.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The x > left padding test keeps an oversized first chip on its row instead of
			// leaving an empty row; e.g. with width 300, no padding and 24px spacing, two 120px
			// chips bring x to 288, and a third would end at 408 > 300, so it wraps.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Trailing spacing after the last chip is not counted; the height is the last row's top
		// plus its height plus the bottom padding.
		int height = y + rowHeight + getPaddingBottom();
		// resolveSize honours an exact or at-most height from the parent.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Applies the same wrap rule as onMeasure to the final width r - l, using child sizes from
		// the last measure pass.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
