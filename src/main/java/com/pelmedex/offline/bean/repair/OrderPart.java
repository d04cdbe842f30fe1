/*
 * Describes one part used on an order, tied to it by orderDetailId and orderId, with whole-number
 * price, quantity and total.
 */
package com.pelmedex.offline.bean.repair;

/**
 * 订单零部件
 */
public class OrderPart {
	private String orderDetailId;
	private String orderId;
	private String title;
	private String topId;
	private String productId;
	private int price;
	/**
	 * quantity and total have getters only and start at 0; total is stored, not computed from
	 * price times quantity, so the two can disagree.
	 */
	private int quantity;
	private int total;

	public String getOrderDetailId() {
		return orderDetailId;
	}

	public void setOrderDetailId(String orderDetailId) {
		this.orderDetailId = orderDetailId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopId() {
		return topId;
	}

	public void setTopId(String topId) {
		this.topId = topId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getTotal() {
		return total;
	}
}
