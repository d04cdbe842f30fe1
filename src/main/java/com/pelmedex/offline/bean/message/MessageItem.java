/*
 * Holds one message for the worker with its id, the id of the object it concerns, text, read flag,
 * type and date, and turns the type into a display label.
 */
package com.pelmedex.offline.bean.message;

import com.pelmedex.offline.common.GlobalConstants.WorkerMsgType;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	// 业务id（如订单id）
	private String businessId;
	private String title;
	private String message;
	private boolean isRead;
	/**
	 * Expected to hold a WorkerMsgType constant name, since getTypeName matches it by name().
	 */
	private String type;
	private String date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * 消息类型名称，由type（WorkerMsgType的名字）得出
	 */
	public String getTypeName() {
		// Checks type against each constant's name() in turn and returns the first match's label,
		// e.g. "ORDER_MSG" gives 派单消息; equals is called on the constant, so a null type does not
		// throw and, like any unknown name, yields an empty string.
		return WorkerMsgType.SYSTEM_MSG.name().equals(type) ? "系统消息"
				: WorkerMsgType.ORDER_MSG.name().equals(type) ? "派单消息"
				: WorkerMsgType.APPRISE_MSG.name().equals(type) ? "用户评价"
				: WorkerMsgType.REWARD_MSG.name().equals(type) ? "奖惩提醒"
				: WorkerMsgType.NEW_ORDER_MSG.name().equals(type) ? "新订单"
				: WorkerMsgType.ORDER_CANCEL_MSG.name().equals(type) ? "订单取消"
				: WorkerMsgType.ORDER_MCANCEL_MSG.name().equals(type) ? "官方取消"
				: WorkerMsgType.ORDER_PAY_SUCCESS_MSG.name().equals(type) ? "支付成功" : "";
	}
}
