/*
 * Pairs an id with its display text; both are plain strings, null until set.
 */
package com.pelmedex.offline.bean.common;

/**
 * 编号和名称（安装类型、维修类型、品牌）
 */
public class BaseItem {
	private String id;
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
