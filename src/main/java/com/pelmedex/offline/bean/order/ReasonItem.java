/*
 * Wraps one selectable exception reason as a single string, null until set.
 */
package com.pelmedex.offline.bean.order;

/**
 * 异常原因
 */
public class ReasonItem {
	private String reason;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
