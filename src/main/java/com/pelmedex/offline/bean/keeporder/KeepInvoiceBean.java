/*
 * Carries the invoice details of an extended-warranty order, keyed by orderId: tax number, bank
 * and account, title, phone and email. It has getters only, so each field stays null unless
 * written without a setter.
 */
package com.pelmedex.offline.bean.keeporder;

/**
 * 延保发票信息
 */
public class KeepInvoiceBean {
	private String orderId;
	private String taxNo;
	private String bank;
	private String bankAccount;
	private String title;
	private String phone;
	private String email;

	public String getOrderId() {
		return orderId;
	}

	public String getTaxNo() {
		return taxNo;
	}

	public String getBank() {
		return bank;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public String getTitle() {
		return title;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}
}
