/*
 * Non-scrolling grid that takes the full height of all its rows, then grows further so each row is
 * at least as tall as a column is wide; each added cell also gets the column width as its minimum
 * height.
 */
package com.pelmedex.offline.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 首页图标方格：不滚动，按内容撑开高度；每格至少与列宽一样高（内容更高时按内容）
 */
public class SquareGridView extends GridView {

	public SquareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so AT_MOST with it
		// lets the grid measure every row instead of scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		int columns = getNumColumns();
		if (count > 0 && columns > 0) {
			// Rounds up: 7 items in 3 columns give 3 rows.
			int rows = (count + columns - 1) / columns;
			int spacing = getVerticalSpacing() * (rows - 1);
			int padding = getListPaddingTop() + getListPaddingBottom();
			// Average row height once padding and the gaps between rows are removed. If it is
			// below the column width, the height is rebuilt from square rows, e.g. 3 rows of width
			// 100 with spacing 10 give padding + 20 + 300.
			int rowHeight = (getMeasuredHeight() - padding - spacing) / rows;
			if (rowHeight < getColumnWidth()) {
				setMeasuredDimension(getMeasuredWidth(), padding + spacing + rows * getColumnWidth());
			}
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		child.setMinimumHeight(getColumnWidth());
	}
}
