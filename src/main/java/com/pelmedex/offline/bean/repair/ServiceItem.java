/*
 * Describes one chargeable item, also used for an order's products, with float price and total, an
 * int quantity and id, and a show flag for whether it is selected for display.
 */
package com.pelmedex.offline.bean.repair;

import java.io.Serializable;

/**
 * 收费项目（也用作订单的产品）
 */
public class ServiceItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serviceName;
	private String imageUrl;
	/**
	 * A float, so money values carry binary rounding; 0.1f, for one, is not exactly 0.1.
	 */
	private float price;
	private int quantity;
	/**
	 * 0 when never set, which cannot be told apart from an item whose id is 0.
	 */
	private int itemId;
	/**
	 * Set separately, not derived from price times quantity here.
	 */
	private float total;
	private String chargeType;
	private String remark;
	// 是否选中显示
	private boolean show;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean getShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
