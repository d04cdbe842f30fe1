/*
 * Serializable form data for an insurance application: name and fee, the machine's barcode and
 * number, purchase date, price and channel, the applicant's identity and contact data, warranty
 * name and type, invoice choice and a region code. All scalar values are strings stored exactly as
 * the setters receive them. No getter or setter checks or converts a value.
 */
package com.pelmedex.offline.bean.keepserver;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 保险申请信息
 */
public class KeepItem implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	
	private String				orderId;
	// 投保信息
	private String				keepServerName;	// 保险名称
	private String				keepMoney;		// 保险费用
	private String				barcode;		// 条形码
	private String				modelCode;		// 机号
	private String				buyDate;		// 购机日期
	private String				keepTypeId;		// 保险类型Id
	private String				idCard;			// 身份证号
	private String				contacts;		// 投保人
	private String				contactsAddr;	// 投保人地址
	private String				contactsMobile;	// 投保人电话
	private String				buyPrice;		// 购买价
	private String				buyDevice;		// 购买渠道
	private String				warrantyType;	// 返保状态
	/**
	 * Keeps whatever ArrayList is passed to setList, by reference and without copying, and stays
	 * null until then.
	 */
	private ArrayList<String>	list;
	private String				regionCode;		// 省
	
	public String getWarrantyName()
	{
		return warrantyName;
	}
	
	public void setWarrantyName( String warrantyName )
	{
		this.warrantyName = warrantyName;
	}
	
	/**
	 * Declared after its getter and setter; field order in a Java class does not affect these
	 * accessors.
	 */
	private String	warrantyName;
	
	private String invoiceType;
	private String invoiceInfo;
	
	
	
	public String getInvoiceType() {
		return invoiceType;
	}
	
	/**
	 * Stores the value with no check, so callers decide which invoice codes are valid.
	 */
	public void setInvoiceType(String _value) {
		this.invoiceType = _value;
	}
	
	public String getInvoiceInfo() {
		return invoiceInfo;
	}
	
	public void setInvoiceInfo(String _value) {
		this.invoiceInfo = _value;
	}
	
	/**
	 * Returns the stored reference itself, so changes made through it alter this item's list.
	 */
	public ArrayList<String> getList()
	{
		return list;
	}
	
	public void setList( ArrayList<String> list )
	{
		this.list = list;
	}
	
	public String getOrderId()
	{
		return orderId;
	}
	
	public void setOrderId( String orderId )
	{
		this.orderId = orderId;
	}
	
	public String getKeepServerName()
	{
		return keepServerName;
	}
	
	public void setKeepServerName( String keepServerName )
	{
		this.keepServerName = keepServerName;
	}
	
	public String getKeepMoney()
	{
		return keepMoney;
	}
	
	public void setKeepMoney( String keepMoney )
	{
		this.keepMoney = keepMoney;
	}
	
	public String getBarcode()
	{
		return barcode;
	}
	
	public void setBarcode( String barcode )
	{
		this.barcode = barcode;
	}
	
	public String getModelCode()
	{
		return modelCode;
	}
	
	public void setModelCode( String modelCode )
	{
		this.modelCode = modelCode;
	}
	
	/**
	 * buyDate is plain text, and no date format is enforced here.
	 */
	public String getBuyDate()
	{
		return buyDate;
	}
	
	public void setBuyDate( String buyDate )
	{
		this.buyDate = buyDate;
	}
	
	public String getKeepTypeId()
	{
		return keepTypeId;
	}
	
	public void setKeepTypeId( String keepTypeId )
	{
		this.keepTypeId = keepTypeId;
	}
	
	public String getIdCard()
	{
		return idCard;
	}
	
	public void setIdCard( String idCard )
	{
		this.idCard = idCard;
	}
	
	public String getContacts()
	{
		return contacts;
	}
	
	public void setContacts( String contacts )
	{
		this.contacts = contacts;
	}
	
	public String getContactsAddr()
	{
		return contactsAddr;
	}
	
	public void setContactsAddr( String _value )
	{
		this.contactsAddr = _value;
	}
	
	public String getContactsMobile()
	{
		return contactsMobile;
	}
	
	public void setContactsMobile( String _value )
	{
		this.contactsMobile = _value;
	}
	
	/**
	 * buyPrice is kept as text, so convert it before comparing or adding amounts.
	 */
	public String getBuyPrice()
	{
		return buyPrice;
	}
	
	public void setBuyPrice( String buyPrice )
	{
		this.buyPrice = buyPrice;
	}
	
	public String getBuyDevice()
	{
		return buyDevice;
	}
	
	public void setBuyDevice( String buyDevice )
	{
		this.buyDevice = buyDevice;
	}
	
	public String getWarrantyType()
	{
		return warrantyType;
	}
	
	public void setWarrantyType( String warrantyType )
	{
		this.warrantyType = warrantyType;
	}
	
	public String getRegionCode()
	{
		return regionCode;
	}
	
	/**
	 * Only a region code is kept; unlike KeepOrderBean there is no matching region name field.
	 */
	public void setRegionCode( String regionCode )
	{
		this.regionCode = regionCode;
	}
	
}
