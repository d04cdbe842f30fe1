/*
 * Serializable description of one service on an order: ids, name, unit price, count, unit,
 * discount, description and type. A package item carries its child services in items, so items of
 * this same type can nest into a tree. Callers read isPackage to decide whether to walk into
 * items.
 */
package com.pelmedex.offline.bean.warranty;

import java.io.Serializable;
import java.util.List;

/**
 * 订单服务项目
 */
public class ServiceItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String serviceId;
	private String serviceName;
	// 单价
	private String serviceAmount;
	/**
	 * The quantity is a plain int, unlike the money fields, which are kept as strings.
	 */
	private int serviceNumber;
	private String serviceUnit;
	private String discountAmount;
	private String serviceDesc;
	private String serviceType;
	// 是否套装，套装的子服务在items里
	private boolean isPackage;
	/**
	 * Child services of a package; serializing the item also needs the list object stored here to
	 * be serializable.
	 */
	private List<ServiceItem> items;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceAmount() {
		return serviceAmount;
	}

	public void setServiceAmount(String serviceAmount) {
		this.serviceAmount = serviceAmount;
	}

	public int getServiceNumber() {
		return serviceNumber;
	}

	public void setServiceNumber(int serviceNumber) {
		this.serviceNumber = serviceNumber;
	}

	public String getServiceUnit() {
		return serviceUnit;
	}

	public void setServiceUnit(String serviceUnit) {
		this.serviceUnit = serviceUnit;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public boolean isPackage() {
		return isPackage;
	}

	public void setPackage(boolean isPackage) {
		this.isPackage = isPackage;
	}

	public List<ServiceItem> getItems() {
		return items;
	}

	public void setItems(List<ServiceItem> items) {
		this.items = items;
	}
}
