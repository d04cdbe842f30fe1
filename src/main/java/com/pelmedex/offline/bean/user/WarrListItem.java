/*
 * Groups one order's contact details (order id, ID card, contact name and phone, region code and
 * text, address) with a count and a list of KeepItem entries. total is a string that is stored as
 * given. It is never derived from dataList's size, so the caller must keep the two in step.
 */
package com.pelmedex.offline.bean.user;

import com.pelmedex.offline.bean.keepserver.KeepItem;

import java.io.Serializable;
import java.util.List;

public class WarrListItem implements Serializable {
	/**
	 * 保修列表Bean
	 */
	private static long serialVersionUID = 1L;
	private String orderId;
	private String idCard;
	private String contacts;// 联系人
	private String contactsMobile;// 联系电话
	private String regionCode;// 地区编码
	private String regionText;// 地区名字
	private String contactsAddr;// 地区位置
	private String total;// 数量
	private List<KeepItem> dataList;// 产品列表

	public String getRegionText() {
		return regionText;
	}

	public void setRegionText(String regionText) {
		this.regionText = regionText;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * Returns the same list object that was handed to setDataList, not a copy, so a change made
	 * through either reference shows in the other. Returns null until a list is set.
	 */
	public List<KeepItem> getDataList() {
		return dataList;
	}

	public void setDataList(List<KeepItem> dataList) {
		this.dataList = dataList;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getContactsAddr() {
		return contactsAddr;
	}

	public void setContactsAddr(String contactsAddr) {
		this.contactsAddr = contactsAddr;
	}

	public String getContactsMobile() {
		return contactsMobile;
	}

	public void setContactsMobile(String contactsMobile) {
		this.contactsMobile = contactsMobile;
	}
}
