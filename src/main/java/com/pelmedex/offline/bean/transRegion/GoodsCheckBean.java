/*
 * Holds one work order for goods checking as plain strings: the engineer, the customer and service
 * address, accept time, provider and department, order number and status, product, area, service
 * type and device details. Most fields can only be set; orderNo, sn, gps and type can be read, and
 * sn, gps and type have no setters.
 */
package com.pelmedex.offline.bean.transRegion;

/**
 * 全到家工单
 */
public class GoodsCheckBean {
	private String engineerName;
	private String engineerCode;
	private String customerName;
	private String contactPhone;
	private String serviceAddress;
	/**
	 * Text, not a Date; no format is checked here.
	 */
	private String acceptTime;
	private String facilitatorName;
	private String subDepartment;
	private String orderNo;
	private String orderStatus;
	private String productName;
	/**
	 * Text, so a code keeps any leading zeros.
	 */
	private String serviceAreaCode;
	private String serviceTypeName;
	private String sn;
	/**
	 * A single string; nothing here splits it into coordinates.
	 */
	private String gps;
	private String type;

	public void setEngineerName(String engineerName) {
		this.engineerName = engineerName;
	}

	public void setEngineerCode(String engineerCode) {
		this.engineerCode = engineerCode;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public void setFacilitatorName(String facilitatorName) {
		this.facilitatorName = facilitatorName;
	}

	public void setSubDepartment(String subDepartment) {
		this.subDepartment = subDepartment;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setServiceAreaCode(String serviceAreaCode) {
		this.serviceAreaCode = serviceAreaCode;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}

	public String getSn() {
		return sn;
	}

	public String getGps() {
		return gps;
	}

	public String getType() {
		return type;
	}
}
