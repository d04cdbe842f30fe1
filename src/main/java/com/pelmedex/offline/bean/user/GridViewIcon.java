/*
 * Describes one cell of the home grid: a numeric id, a type, a label and an Android resource id
 * for its icon.
 */
package com.pelmedex.offline.bean.user;

/**
 * 首页九宫格的一格，name为空时是空白格
 */
public class GridViewIcon {
	private int id;
	private String type;
	private String name;
	/**
	 * 0 when never set, which is never a valid resource id.
	 */
	private int resId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
}
