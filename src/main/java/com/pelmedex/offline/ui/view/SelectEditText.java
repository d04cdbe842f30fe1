/*
 * TextView drawn as a drop-down box, with a white rounded background, a thin grey border and a
 * down arrow on the right. setData stores the options and shows the first one. A click builds a
 * modal ListPopupWindow under the view over the same array, and picking a row puts its text in the
 * view and reports the text and then the index to the listener.
 */
package com.pelmedex.offline.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * 下拉选择框：显示当前选项，点击弹出选项列表，选中后回调
 */
public class SelectEditText extends TextView {

	/**
	 * Shared by the popup's adapter and its click handler; setData has to run before the first
	 * click.
	 */
	private String[] data;
	/**
	 * Called directly when a row is picked, so it must be set before the list is opened.
	 */
	private ChangeRectangerListener changeRectangerListener;

	public interface ChangeRectangerListener {
		/** 选中项的文字 */
		void changeRectanger(String text, View view);

		/** 选中项的位置 */
		void currentItem(int position, View view);
	}

	public SelectEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		// Stroke width is one dp in pixels, for example 3 px at density 3.
		bg.setStroke((int) density, Color.parseColor("#FFCCCCCC"));
		bg.setCornerRadius(4 * density);
		setBackground(bg);
		setGravity(Gravity.CENTER_VERTICAL);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setTextColor(Color.parseColor("#FF333333"));
		setPadding((int) (10 * density), (int) (6 * density), (int) (6 * density), (int) (6 * density));
		setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showList();
			}
		});
	}

	/**
	 * 设置选项，显示第一项
	 */
	public void setData(String[] data) {
		this.data = data;
		// An empty array leaves the box blank.
		setText(data.length > 0 ? data[0] : "");
	}

	public void setChangeRectangerListener(ChangeRectangerListener listener) {
		this.changeRectangerListener = listener;
	}

	private void showList() {
		// A new popup is built on each click, so options passed to setData later appear the next
		// time the list opens.
		final ListPopupWindow popup = new ListPopupWindow(getContext());
		popup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, data));
		popup.setAnchorView(this);
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes before the text changes and the callbacks run.
				popup.dismiss();
				setText(data[position]);
				// Both callbacks receive this view, so one listener can tell several boxes apart.
				changeRectangerListener.changeRectanger(data[position], SelectEditText.this);
				changeRectangerListener.currentItem(position, SelectEditText.this);
			}
		});
		popup.show();
	}
}
