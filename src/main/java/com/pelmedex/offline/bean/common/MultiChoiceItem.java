/*
 * Holds one row of a multiple-choice list: its label and a checked flag that starts false;
 * Serializable so rows can be serialized.
 */
package com.pelmedex.offline.bean.common;

import java.io.Serializable;

/**
 * 多选列表的一项：显示文字和是否选中
 */
public class MultiChoiceItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;
	private boolean checked;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
