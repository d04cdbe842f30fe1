/*
 * Holds one remark on an order with the time it was made, both plain strings, null until set.
 */
package com.pelmedex.offline.bean.repair;

/**
 * 订单备注
 */
public class OrderRemark {
	private String remark;
	private String time;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
