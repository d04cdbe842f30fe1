/*
 * Holds one reason string, written only through setReason.
 */
package com.pelmedex.offline.bean.warranty;

/**
 * 异常原因
 */
public class ReasonItem {
	private String reason;

	public void setReason(String reason) {
		this.reason = reason;
	}
}
