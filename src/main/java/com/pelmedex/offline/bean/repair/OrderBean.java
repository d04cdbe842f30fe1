/*
 * Holds one repair or installation order as a serializable bean of plain fields with paired
 * getters and setters, so it can be filled field by field and passed around whole. Order status is
 * kept as a string, and the status constants it is compared against come from OrderStatus constant
 * names, so a stored status also works as a lookup key for OrderStatus.getText. Two accessors
 * transform values instead of passing them through: getOrderAmount substitutes "0" for an empty
 * amount, and setServiceFee parses text into a float. Every other accessor reads or writes its
 * field directly.
 */
package com.pelmedex.offline.bean.repair;

import com.hysd.android.platform.utils.BeanUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, every non-transient field must hold serializable values when
 * it is written; the lists and the ServiceItem, ServiceImage and ExceptionSituation objects are
 * serialized along with the order, and a non-serializable one makes writeObject throw
 * NotSerializableException.
 */
public class OrderBean implements Serializable {
	/**
	 * Fixed at 1L so the stream identifier stays the same when fields are added or removed;
	 * without it the JVM computes one from the class shape, and orders serialized earlier would
	 * then fail to read with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each status constant is the enum constant's name(), e.g. ORDERSTATUS_SERVICEING holds
	 * "SERVICING"; renaming an OrderStatus constant changes these strings too. REJECT, MCANCEL and
	 * ERROR have no constant here.
	 */
	public static final String ORDERSTATUS_ACCEPT = OrderStatus.ACCEPT.name(); // 可抢单
	public static final String ORDERSTATUS_SEND= OrderStatus.SEND.name(); // 待服务
	public static final String ORDERSTATUS_SERVICEING = OrderStatus.SERVICING.name(); // 服务中
	public static final String ORDERSTATUS_SERVICED = OrderStatus.SERVICED.name(); // 已服务
	public static final String ORDERSTATUS_CANCEL = OrderStatus.CANCEL.name(); // 已取消

	/**
	 * Order type and pay status values are literal strings, not tied to any enum like the status
	 * constants above.
	 */
	public static final String ORDER_TYPE_INSTALL = "INSTALL";
	public static final String ORDER_TYPE_REPAIR = "REPAIR";

	/**
	 * PAYSTATUS_YES holds "SUCCESS", not "YES", so compare a stored payStatus against the constant
	 * rather than spelling out the value.
	 */
	public static final String PAYSTATUS_YES = "SUCCESS";
	public static final String PAYSTATUS_NOT = "NOT";

	private String orderId;
	private String orderNo;
	private String orderType;
	private String outTradeNo;
	private String serviceName;
	private String repairType;
	private String installInfo;
	private String SelectType;
	private String repairInfo;
	private String installName;
	private String repairGoodsName;
	private String regionInfo;
	private String address;
	private String mobile;
	private String name;
	private String creatTime; 
	private String startTime;
	private String orderStatus;
	private String orderStatusName;
	private String payStatus;
	private String payStatusName;
	private String orderAmount;
	private String totalDiscount;
	private String serviceContent;
	/**
	 * Deprecated, but still read and written through getServiceItems and setServiceItems; product
	 * and accessory below each hold a single ServiceItem.
	 */
	@Deprecated
	private List<ServiceItem> serviceItems;
	private ServiceItem product;
	private ServiceItem accessory;
	private List<ServiceImage> serviceImages;
	private String mapAddress;
	private List<ExceptionSituation> exceptionSituations;
	private String serviceMarkTime;
	/**
	 * Spelled serviceTemainingTime, and the accessors carry the same spelling, so any code keyed
	 * on the property name must use it.
	 */
	private int serviceTemainingTime;
	private String endTime;
	private String serviceTime;
	private int totalDuration;
	private String canEndRemain;
	private String serviceTimeText;
	private int settleType;
	private float serviceFee;
	private String bookServiceTimeText;
	private String remark;
	private String exceptionReason;
	private String orderTitle;
	private float totalPayment;
	private float productTotalPayment;
	private float itemsTotalPayment;
	@Deprecated
	private List<ServiceItem> paymentDetails;
	private int appraiseStars;
	private String sendTime;
	private String machineNo;
	private String machineTypeNo;
	private String machineTime;
	/**
	 * Because the accessors are isFree and setFree, the bean property for this field is named
	 * free, not isFree.
	 */
	private boolean isFree;
	private float settleFee;
	private String bizTypeName;
	private String settleTypeName;
	private String chargePayStatus;
	private float allTotal;
	private float discount;
	

	public String getChargePayStatus() {
		return chargePayStatus;
	}

	public void setChargePayStatus(String chargePayStatus) {
		this.chargePayStatus = chargePayStatus;
	}

	/**
	 * allTotal and discount are plain floats set independently; nothing here computes one from the
	 * other or from orderAmount, which is a String.
	 */
	public float getAllTotal() {
		return allTotal;
	}

	public void setAllTotal(float allTotal) {
		this.allTotal = allTotal;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	/**
	 * The repair and install detail fields are independent; none is cleared or checked when
	 * orderType changes.
	 */
	public String getRepairType() {
		return repairType;
	}

	public void setRepairType(String repairType) {
		this.repairType = repairType;
	}

	public String getInstallInfo() {
		return installInfo;
	}

	public void setInstallInfo(String installInfo) {
		this.installInfo = installInfo;
	}

	public String getSelectType() {
		return SelectType;
	}

	public void setSelectType(String selectType) {
		// The field name starts with a capital letter and the parameter differs only in case, so
		// the two names do not clash and no this. prefix is needed.
		SelectType = selectType;
	}

	public String getInstallName() {
		return installName;
	}

	public void setInstallName(String installName) {
		this.installName = installName;
	}

	public String getRepairGoodsName() {
		return repairGoodsName;
	}

	public void setRepairGoodsName(String repairGoodsName) {
		this.repairGoodsName = repairGoodsName;
	}

	public String getRepairInfo() {
		return repairInfo;
	}

	public void setRepairInfo(String repairInfo) {
		this.repairInfo = repairInfo;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	/**
	 * To match the ORDERSTATUS_ constants the value must be an OrderStatus constant name such as
	 * "SEND"; OrderStatus.getText(getOrderStatus()) then yields its label, and any other value
	 * yields an empty string. orderStatusName is stored separately and is not derived from this
	 * field.
	 */
	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getRegionInfo() {
		return regionInfo;
	}

	public void setRegionInfo(String regionInfo) {
		this.regionInfo = regionInfo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Matches PAYSTATUS_YES only when it is exactly "SUCCESS"; payStatusName and chargePayStatus
	 * are separate fields that are set on their own.
	 */
	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	/**
	 * Falls back to "0" when BeanUtils.isEmpty reports the stored amount empty, so callers get a
	 * number-like string to show or parse. The setter stores the raw value, so the field and this
	 * getter can differ.
	 */
	public String getOrderAmount() {
		return BeanUtils.isEmpty(orderAmount) ? "0" : orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this order's list; the same
	 * holds for the other list getters, and the list setters keep the caller's list rather than a
	 * copy.
	 */
	public List<ServiceItem> getServiceItems() {
		return serviceItems;
	}

	public void setServiceItems(List<ServiceItem> serviceItems) {
		this.serviceItems = serviceItems;
	}

	public ServiceItem getProduct() {
		return product;
	}

	public void setProduct(ServiceItem product) {
		this.product = product;
	}

	public ServiceItem getAccessory() {
		return accessory;
	}

	public void setAccessory(ServiceItem accessory) {
		this.accessory = accessory;
	}

	public List<ServiceImage> getServiceImages() {
		return serviceImages;
	}

	public void setServiceImages(List<ServiceImage> serviceImages) {
		this.serviceImages = serviceImages;
	}

	public String getMapAddress() {
		return mapAddress;
	}

	public void setMapAddress(String mapAddress) {
		this.mapAddress = mapAddress;
	}

	public List<ExceptionSituation> getExceptionSituations() {
		return exceptionSituations;
	}

	public void setExceptionSituations(
			List<ExceptionSituation> exceptionSituations) {
		this.exceptionSituations = exceptionSituations;
	}

	public String getOrderStatusName() {
		return orderStatusName;
	}

	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPayStatusName() {
		return payStatusName;
	}

	public void setPayStatusName(String payStatusName) {
		this.payStatusName = payStatusName;
	}

	public String getTotalDiscount() {
		return totalDiscount;
	}

	public void setTotalDiscount(String totalDiscount) {
		this.totalDiscount = totalDiscount;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getServiceMarkTime() {
		return serviceMarkTime;
	}

	public void setServiceMarkTime(String serviceMarkTime) {
		this.serviceMarkTime = serviceMarkTime;
	}

	public int getServiceTemainingTime() {
		return serviceTemainingTime;
	}

	public void setServiceTemainingTime(int serviceTemainingTime) {
		this.serviceTemainingTime = serviceTemainingTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public int getTotalDuration() {
		return totalDuration;
	}

	public void setTotalDuration(int totalDuration) {
		this.totalDuration = totalDuration;
	}

	public String getCanEndRemain() {
		return canEndRemain;
	}

	public void setCanEndRemain(String canEndRemain) {
		this.canEndRemain = canEndRemain;
	}

	public String getServiceTimeText() {
		return serviceTimeText;
	}

	public void setServiceTimeText(String serviceTimeText) {
		this.serviceTimeText = serviceTimeText;
	}

	/**
	 * The int code and settleTypeName are stored separately; nothing here keeps the two
	 * consistent, and the code is 0 until set.
	 */
	public int getSettleType() {
		return settleType;
	}

	public void setSettleType(int settleType) {
		this.settleType = settleType;
	}

	/**
	 * Returns 0.0f, the float default, until setServiceFee is called.
	 */
	public float getServiceFee() {
		return serviceFee;
	}

	/**
	 * Parses text, unlike setSettleFee and the payment setters, which take float. null is treated
	 * as "0" and stored as 0.0f, "12.5" becomes 12.5f, and text that Float.valueOf cannot parse
	 * throws NumberFormatException before the assignment, so the previous fee stays in place.
	 */
	public void setServiceFee(String serviceFee) {
		this.serviceFee = Float.valueOf(serviceFee == null ? "0" : serviceFee);
	}

	public String getBookServiceTimeText() {
		return bookServiceTimeText;
	}

	public void setBookServiceTimeText(String bookServiceTimeText) {
		this.bookServiceTimeText = bookServiceTimeText;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExceptionReason() {
		return exceptionReason;
	}

	public void setExceptionReason(String exceptionReason) {
		this.exceptionReason = exceptionReason;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	/**
	 * Payment totals are floats, so amounts such as 0.1 are held approximately; totalPayment is
	 * not computed here from productTotalPayment and itemsTotalPayment, and each total is set on
	 * its own.
	 */
	public float getTotalPayment() {
		return totalPayment;
	}

	public void setTotalPayment(float totalPayment) {
		this.totalPayment = totalPayment;
	}

	public float getProductTotalPayment() {
		return productTotalPayment;
	}

	public void setProductTotalPayment(float productTotalPayment) {
		this.productTotalPayment = productTotalPayment;
	}

	public float getItemsTotalPayment() {
		return itemsTotalPayment;
	}

	public void setItemsTotalPayment(float itemsTotalPayment) {
		this.itemsTotalPayment = itemsTotalPayment;
	}

	/**
	 * Deprecated like serviceItems, and it returns the stored list reference in the same way.
	 */
	public List<ServiceItem> getPaymentDetails() {
		return paymentDetails;
	}

	public void setPaymentDetails(List<ServiceItem> paymentDetails) {
		this.paymentDetails = paymentDetails;
	}

	public int getAppraiseStars() {
		return appraiseStars;
	}

	public void setAppraiseStars(int appraiseStars) {
		this.appraiseStars = appraiseStars;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getMachineNo() {
		return machineNo;
	}

	public void setMachineNo(String machineNo) {
		this.machineNo = machineNo;
	}

	public String getMachineTypeNo() {
		return machineTypeNo;
	}

	public void setMachineTypeNo(String machineTypeNo) {
		this.machineTypeNo = machineTypeNo;
	}

	public String getMachineTime() {
		return machineTime;
	}

	public void setMachineTime(String machineTime) {
		this.machineTime = machineTime;
	}

	public boolean isFree() {
		return isFree;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	/**
	 * settleFee is set directly as a float, with no parsing of the kind setServiceFee does.
	 */
	public float getSettleFee() {
		return settleFee;
	}

	public void setSettleFee(float settleFee) {
		this.settleFee = settleFee;
	}

	public String getBizTypeName() {
		return bizTypeName;
	}

	public void setBizTypeName(String bizTypeName) {
		this.bizTypeName = bizTypeName;
	}

	public String getSettleTypeName() {
		return settleTypeName;
	}

	public void setSettleTypeName(String settleTypeName) {
		this.settleTypeName = settleTypeName;
	}

}
