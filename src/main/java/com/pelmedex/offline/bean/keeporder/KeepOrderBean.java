/*
 * Serializable record of one warranty order: order identifiers, status and type codes, payment and
 * invoice data, machine and purchase details, the warranty holder's contact data and the region.
 * Every field is a String, including prices, dates and numeric status codes, so callers must parse
 * values such as orderStatus or invoiceType themselves. Each setter stores its argument as given
 * and each getter returns the stored field, with no checking between fields.
 */
package com.pelmedex.offline.bean.keeporder;

import java.io.Serializable;

public class KeepOrderBean implements Serializable
{
	private static long	serialVersionUID	= 1L;
	private String		id;
	private String		orderNo;
	/**
	 * Held as text, so compare with the strings "0" through "5"; a null value means the status was
	 * never set.
	 */
	private String		orderStatus;	//订单状态(0  未生效,1  已生效,2  申请退保,3  拒绝退保,4  同意退保,5  强制下保,)
	private String		orderType;		//订单类型( 首次购买,续保)
	private String		paymentStatus;	//支付状态
	private String		warrantyTypeId;
	private String		warrantyTypeName;
	/**
	 * The price is kept as text with no numeric format enforced here, so parse it before doing
	 * arithmetic.
	 */
	private String		machineBuyPrice;
	/**
	 * The three dates are plain strings; this class imposes no format and does not check that the
	 * work date comes before the expiry date.
	 */
	private String		machineBuyDate;
	private String		warrantyWorkDate;
	private String		warrantyExpireDate;
	private String		warrantyUserName;
	private String		warrantyUserPhone;
	private String		warrantyUserIdentityCard;
	private String		warrantyUserAddress;
	/**
	 * Stored as the strings "0", "1" or "2" listed here, but the setter accepts any value.
	 */
	private String		invoiceType;	//0  不开发票,1  纸质发票,2  电子发票
	private String		totalPayment;	//实际人民币支付总金额
	private String		outTradeNo;
	private String		invoiceInfo;	//发票信息
	/**
	 * Separate from id; setOrderId and setId each change only their own field, so the two can hold
	 * different values.
	 */
	private String		orderId;
	private String		machineNo;		//整机编号
	private String		machineTypeNo;	//整机型号
	private String		regionText;		//所属地区名称
	private String		regionCode;		//所属地区码
	
	public String getOutTradeNo()
	{
		return outTradeNo;
	}
	
	public void setOutTradeNo( String outTradeNo )
	{
		this.outTradeNo = outTradeNo;
	}
	
	public String getTotalPayment()
	{
		return totalPayment;
	}
	
	/**
	 * Accepts any string, and no link to machineBuyPrice is computed here.
	 */
	public void setTotalPayment( String totalPayment )
	{
		this.totalPayment = totalPayment;
	}
	
	public String getInvoiceInfo()
	{
		return invoiceInfo;
	}
	
	public void setInvoiceInfo( String invoiceInfo )
	{
		this.invoiceInfo = invoiceInfo;
	}
	
	public String getInvoiceType()
	{
		return invoiceType;
	}
	
	public void setInvoiceType( String invoiceType )
	{
		this.invoiceType = invoiceType;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getOrderId()
	{
		return orderId;
	}
	
	public void setOrderId( String orderId )
	{
		this.orderId = orderId;
	}
	
	public void setId( String id )
	{
		this.id = id;
	}
	
	public String getOrderNo()
	{
		return orderNo;
	}
	
	public void setOrderNo( String orderNo )
	{
		this.orderNo = orderNo;
	}
	
	public String getOrderStatus()
	{
		return orderStatus;
	}
	
	/**
	 * Replaces the status with no transition check, so any code can be set from any current state.
	 */
	public void setOrderStatus( String orderStatus )
	{
		this.orderStatus = orderStatus;
	}
	
	public String getOrderType()
	{
		return orderType;
	}
	
	public void setOrderType( String orderType )
	{
		this.orderType = orderType;
	}
	
	public String getPaymentStatus()
	{
		return paymentStatus;
	}
	
	public void setPaymentStatus( String paymentStatus )
	{
		this.paymentStatus = paymentStatus;
	}
	
	public String getWarrantyTypeId()
	{
		return warrantyTypeId;
	}
	
	public void setWarrantyTypeId( String warrantyTypeId )
	{
		this.warrantyTypeId = warrantyTypeId;
	}
	
	public String getWarrantyTypeName()
	{
		return warrantyTypeName;
	}
	
	public void setWarrantyTypeName( String warrantyTypeName )
	{
		this.warrantyTypeName = warrantyTypeName;
	}
	
	public String getMachineBuyPrice()
	{
		return machineBuyPrice;
	}
	
	public void setMachineBuyPrice( String machineBuyPrice )
	{
		this.machineBuyPrice = machineBuyPrice;
	}
	
	public String getMachineBuyDate()
	{
		return machineBuyDate;
	}
	
	public void setMachineBuyDate( String machineBuyDate )
	{
		this.machineBuyDate = machineBuyDate;
	}
	
	public String getWarrantyWorkDate()
	{
		return warrantyWorkDate;
	}
	
	public void setWarrantyWorkDate( String warrantyWorkDate )
	{
		this.warrantyWorkDate = warrantyWorkDate;
	}
	
	public String getWarrantyExpireDate()
	{
		return warrantyExpireDate;
	}
	
	public void setWarrantyExpireDate( String warrantyExpireDate )
	{
		this.warrantyExpireDate = warrantyExpireDate;
	}
	
	public String getWarrantyUserName()
	{
		return warrantyUserName;
	}
	
	public void setWarrantyUserName( String warrantyUserName )
	{
		this.warrantyUserName = warrantyUserName;
	}
	
	public String getWarrantyUserPhone()
	{
		return warrantyUserPhone;
	}
	
	public void setWarrantyUserPhone( String warrantyUserPhone )
	{
		this.warrantyUserPhone = warrantyUserPhone;
	}
	
	public String getWarrantyUserIdentityCard()
	{
		return warrantyUserIdentityCard;
	}
	
	/**
	 * Stores the ID card number as given; no format or checksum validation happens here.
	 */
	public void setWarrantyUserIdentityCard( String warrantyUserIdentityCard )
	{
		this.warrantyUserIdentityCard = warrantyUserIdentityCard;
	}
	
	public String getWarrantyUserAddress()
	{
		return warrantyUserAddress;
	}
	
	public void setWarrantyUserAddress( String warrantyUserAddress )
	{
		this.warrantyUserAddress = warrantyUserAddress;
	}
	
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
	
	public static void setSerialversionuid( long serialversionuid )
	{
		serialVersionUID = serialversionuid;
	}
	
	public String getMachineNo()
	{
		return machineNo;
	}
	
	public void setMachineNo( String machineNo )
	{
		this.machineNo = machineNo;
	}
	
	public String getMachineTypeNo()
	{
		return machineTypeNo;
	}
	
	public void setMachineTypeNo( String machineTypeNo )
	{
		this.machineTypeNo = machineTypeNo;
	}
	
	public String getRegionText()
	{
		return regionText;
	}
	
	/**
	 * regionText and regionCode are set on their own, so nothing here keeps the name matching the
	 * code.
	 */
	public void setRegionText( String regionText )
	{
		this.regionText = regionText;
	}
	
	public String getRegionCode()
	{
		return regionCode;
	}
	
	/**
	 * Updating the code alone leaves regionText holding the old name, so set both together.
	 */
	public void setRegionCode( String regionCode )
	{
		this.regionCode = regionCode;
	}
	
}
