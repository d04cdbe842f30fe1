package com.pelmedex.offline.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 首页图标表格：不滚动，按内容撑开高度；未指定高度的格子高与列宽相等（正方形）
 */
public class SquareGridView extends GridView {

	public SquareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		int columnWidth = getColumnWidth();
		return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				columnWidth > 0 ? columnWidth : ViewGroup.LayoutParams.WRAP_CONTENT, 0);
	}
}
