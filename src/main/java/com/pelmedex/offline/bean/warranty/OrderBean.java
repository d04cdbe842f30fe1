/*
 * Holds one warranty service order: identifiers, customer contact and location, timing, status and
 * payment codes, amounts, and lists of service items, images and exception reports from this
 * package. Fields keep what the setters give, mostly strings. Labels for the payment and order
 * statuses come from matching codes against GlobalConstants.ORDER, and the remaining service
 * minutes come from startTime, totalDuration and UserContext.systemTime, falling back to the
 * device clock.
 */
package com.pelmedex.offline.bean.warranty;

import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.user.UserContext;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 保修订单
 */
public class OrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String orderNo;
	private String orderType;
	private String outTradeNo;
	// 所在列表（GlobalConstants.SELECTTYPE）：0接单 1已派单 2服务中 3已完成
	private String selectType;
	private String regionInfo;
	private String address;
	private String mapAddress;
	/**
	 * Latitude and longitude are text; no numeric check happens here.
	 */
	private String latitude;
	private String longitude;
	private String mobile;
	private String name;
	private String creatTime;
	/**
	 * Parsed as yyyy-MM-dd HH:mm:ss by getServiceTemainingTime; any other form makes it return 0.
	 * Set-only.
	 */
	private String startTime;
	private String endTime;
	private String orderStatus;
	private String payStatus;
	private String paymentMode;
	private String totalPayment;
	private String orderAmount;
	/**
	 * Boxed, unlike the string amounts, so it is null until set and must be checked before
	 * unboxing.
	 */
	private Double totalDiscount;
	private String serviceContent;
	private String serviceTime;
	private String serviceTimeText;
	private String bookServiceTimeText;
	// 服务时长（分钟）
	private int totalDuration;
	private String canEndRemain;
	private String remark;
	private String exceptionReason;
	/**
	 * Null until set; the getter returns this same list. serviceImages and exceptionSituations can
	 * only be set.
	 */
	private List<ServiceItem> serviceItems;
	private List<ServiceImage> serviceImages;
	private List<ExceptionSituation> exceptionSituations;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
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

	public void setMapAddress(String mapAddress) {
		this.mapAddress = mapAddress;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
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

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getTotalPayment() {
		return totalPayment;
	}

	public void setTotalPayment(String totalPayment) {
		this.totalPayment = totalPayment;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public Double getTotalDiscount() {
		return totalDiscount;
	}

	public void setTotalDiscount(Double totalDiscount) {
		this.totalDiscount = totalDiscount;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getServiceTimeText() {
		return serviceTimeText;
	}

	public void setServiceTimeText(String serviceTimeText) {
		this.serviceTimeText = serviceTimeText;
	}

	public void setBookServiceTimeText(String bookServiceTimeText) {
		this.bookServiceTimeText = bookServiceTimeText;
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

	public List<ServiceItem> getServiceItems() {
		return serviceItems;
	}

	public void setServiceItems(List<ServiceItem> serviceItems) {
		this.serviceItems = serviceItems;
	}

	public void setServiceImages(List<ServiceImage> serviceImages) {
		this.serviceImages = serviceImages;
	}

	public void setExceptionSituations(List<ExceptionSituation> exceptionSituations) {
		this.exceptionSituations = exceptionSituations;
	}

	/**
	 * 支付状态名称，由payStatus得出
	 */
	public String getPaymentName() {
		// Each branch calls equals on the constant, so a null payStatus is safe; the first
		// matching code picks the label and anything else gives an empty string.
		return GlobalConstants.ORDER.PAY_STATUS_NOT.equals(payStatus) ? "未支付"
				: GlobalConstants.ORDER.PAY_STATUS_SUCCESS.equals(payStatus) ? "已支付"
				: GlobalConstants.ORDER.PAY_STATUS_FAIL.equals(payStatus) ? "支付失败"
				: GlobalConstants.ORDER.PAY_STATUS_REFUND.equals(payStatus) ? "已退款"
				: GlobalConstants.ORDER.PAY_STATUS_PARTREFUND.equals(payStatus) ? "部分退款" : "";
	}

	/**
	 * 服务状态名称，由orderStatus得出
	 */
	public String getServiceStatusName() {
		// Maps orderStatus the same way: constant first, first match wins, empty label otherwise.
		return GlobalConstants.ORDER.ORDER_STATUS_WHIT.equals(orderStatus) ? "待服务"
				: GlobalConstants.ORDER.ORDER_STATUS_SERVICEING.equals(orderStatus) ? "服务中"
				: GlobalConstants.ORDER.ORDER_STATUS_FINISH.equals(orderStatus) ? "已完成"
				: GlobalConstants.ORDER.ORDER_STATUS_CANCEL.equals(orderStatus) ? "已取消"
				: GlobalConstants.ORDER.ORDER_STATUS_UNUSUAL.equals(orderStatus) ? "异常订单" : "";
	}

	/**
	 * 服务剩余分钟数：开始时间加服务时长，减去服务器时间（UserContext.systemTime，还没有时用本机时间），
	 * 不小于0；开始时间解析不了时为0
	 */
	public int getServiceTemainingTime() {
		// A fresh formatter each call keeps parsing state private to this call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			// Null or non-matching startTime throws and the catch returns 0; characters after the
			// seconds are ignored, since parse stops once the pattern is matched.
			long start = format.parse(startTime).getTime();
			// The device clock is used only when systemTime is null; a set but malformed
			// systemTime throws and yields 0.
			long now = UserContext.systemTime != null ? format.parse(UserContext.systemTime).getTime()
					: System.currentTimeMillis();
			// Minutes truncate toward zero: start 08:30:00 and now 09:10:59 give 2459000 / 60000 =
			// 40, so 90 minutes of service leave 50. Thirty seconds before start, -30000 / 60000
			// is 0 and the full totalDuration is returned.
			long left = totalDuration - (now - start) / 60000;
			// Negative counts become 0 once the service time has run out.
			return left > 0 ? (int) left : 0;
		} catch (Exception e) {
			return 0;
		}
	}
}
