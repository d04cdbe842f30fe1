/*
 * Holds one exception report raised on an order: its id, the order id, a type, a numeric status,
 * the reason and the reply; orderId, type and reason can be read back.
 */
package com.pelmedex.offline.bean.order;

import java.io.Serializable;

/**
 * 订单异常情况
 */
public class ExceptionSituation implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String orderId;
	private String type;
	/**
	 * An int, so 0 when never set.
	 */
	private int status;
	private String reason;
	private String reply;

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}
}
