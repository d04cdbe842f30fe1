/*
 * Plain holder for one row of an income list: number, name, address, amount and date, plus an
 * order status, id and type and a paid-out flag. Amount and date are kept as strings, so nothing
 * here parses, sums or orders them. Unlike the other beans here it does not implement
 * Serializable.
 */
package com.pelmedex.offline.bean.user;

/**
 * 包含订单编号，订单类型，订单状态三个字段的item
 */
public class IncomeListItem {
	private String inComeNum; // 佣金编号
	private String inComeName;
	private String inComeAddr;
	private String inComeMoney;
	private String inComeDate;
	private String orderStatus;// 订单状态
	private String orderId; // 订单编号
	private String orderType; // 订单类型

	private boolean isGive; // 是否发放

	public String getInComeNum() {
		return inComeNum;
	}

	public void setInComeNum(String inComeNum) {
		this.inComeNum = inComeNum;
	}

	public String getInComeName() {
		return inComeName;
	}

	public void setInComeName(String inComeName) {
		this.inComeName = inComeName;
	}

	public String getInComeAddr() {
		return inComeAddr;
	}

	public void setInComeAddr(String inComeAddr) {
		this.inComeAddr = inComeAddr;
	}

	public String getInComeMoney() {
		return inComeMoney;
	}

	public void setInComeMoney(String inComeMoney) {
		this.inComeMoney = inComeMoney;
	}

	/**
	 * Because the boolean field is exposed as isGive() and setGive(), bean introspection names the
	 * property give, not isGive.
	 */
	public boolean isGive() {
		return isGive;
	}

	public void setGive(boolean isGive) {
		this.isGive = isGive;
	}

	public String getInComeDate() {
		return inComeDate;
	}

	public void setInComeDate(String inComeDate) {
		this.inComeDate = inComeDate;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

}
