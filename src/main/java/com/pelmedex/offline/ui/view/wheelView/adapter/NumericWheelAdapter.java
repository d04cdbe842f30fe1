/*
 * Turns a wheel position into text for an inclusive integer range, formatted with the given
 * pattern when one is set and as a plain decimal otherwise.
 */
package com.pelmedex.offline.ui.view.wheelView.adapter;

import android.content.Context;

/**
 * 数字滚轮的数据：从min到max的整数，可按格式显示（如"%02d"）
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/**
	 * Both ends count: with min 1 and max 12 there are 12 items.
	 */
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		// The index is an offset from minValue, so with min 1, index 0 shows 1, or "01" with the
		// format "%02d".
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
