/*
 * Gathers what closing an order needs: its id, a discount as text and the charge lines, using this
 * package's ServiceItem.
 */
package com.pelmedex.offline.bean.repair;

import java.util.List;

/**
 * 结单信息
 */
public class FinishOrder {
	private String orderId;
	/**
	 * Text, so it must be parsed before any arithmetic.
	 */
	private String discount;
	private List<ServiceItem> serviceItems;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setServiceItems(List<ServiceItem> serviceItems) {
		this.serviceItems = serviceItems;
	}
}
