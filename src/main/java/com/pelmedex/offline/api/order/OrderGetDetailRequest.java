/*
 * Fetches one order's full details by id and builds a single OrderBean in result.item. parseData
 * reads only the ORDER_INFO object of the first element of the data array and copies its scalar
 * fields. It then fills three nested lists: service lines with their goods and, for packages,
 * sub-items; photos; and exception situations. Each nested list setter is called only when the
 * response has at least one entry.
 */
package com.pelmedex.offline.api.order;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.hysd.android.platform.utils.StringUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.order.data.OrderGetDetailResult;
import com.pelmedex.offline.bean.order.ExceptionSituation;
import com.pelmedex.offline.bean.order.OrderBean;
import com.pelmedex.offline.bean.order.ServiceImage;
import com.pelmedex.offline.bean.order.ServiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Search the order details through the order ID to retrieve the information
 * 
 */
public class OrderGetDetailRequest extends BaseRequest<OrderGetDetailResult> {
	/**
	 * Sent as the id parameter, so set it before the request is sent.
	 */
	public String orderId;

	public OrderGetDetailRequest(Object invoker, IReturnCallback<OrderGetDetailResult> callBackx) {
		super(invoker, callBackx);

	}

	@Override
	protected OrderGetDetailResult getResultObj() {
		return new OrderGetDetailResult();
	}

	@Override
	protected void buildParams() {
		request.addParam("id", orderId);
	}

	@Override
	protected void parseData(OrderGetDetailResult result, ResultItem item) {
		// Here data is read as an array rather than an object, and any elements after the first
		// are ignored. An empty or absent array leaves result.item null.
		List<ResultItem> items = item.getItems("data");
		if (!BeanUtils.isEmpty(items)) {
			ResultItem tmp = (ResultItem) items.get(0).get("ORDER_INFO");
				OrderBean tmpItem = new OrderBean();
				tmpItem.setOrderId(tmp.getString("id"));
				//每个item的显示内容
				tmpItem.setAddress(tmp.getString("user_address"));
				tmpItem.setStartTime(tmp.getString("start_time"));
				tmpItem.setOrderType(tmp.getString("order_type"));
				tmpItem.setPaymentMode(tmp.getString("payment_mode"));
				// When service_time is empty, the slot falls back to the booking. book_date is cut
				// to its first ten characters, so a date-time string keeps only its leading date
				// part, and book_time gives the text. This branch needs book_date to hold at least
				// ten characters, or substring throws.
				if (StringUtils.isEmpty(tmp.getString("service_time"))) {
					String date = tmp.getString("book_date").substring(0, 10);
					tmpItem.setServiceTime(date);
					tmpItem.setServiceTimeText(tmp.getString("book_time"));
				} else {
					tmpItem.setServiceTime(tmp.getString("service_time"));
					tmpItem.setServiceTimeText(tmp.getString("service_time_text"));
				}
				tmpItem.setName(tmp.getString("user_name"));
				tmpItem.setOrderStatus(tmp.getString("process_status"));
				tmpItem.setCreatTime(tmp.getString("create_time"));
				tmpItem.setMobile(tmp.getString("user_phone"));
				tmpItem.setRegionInfo(tmp.getString("region_info"));
				tmpItem.setMapAddress(tmp.getString("contact_address"));
				tmpItem.setTotalPayment(tmp.getString("total"));
				tmpItem.setOrderAmount(tmp.getString("book_total"));
				// A non-empty discount_total must parse as a double; for example "12.5" gives
				// 12.5, and non-numeric text throws NumberFormatException. An empty or missing
				// value gives 0.0.
				if (!StringUtils.isEmpty(tmp.getString("discount_total"))) {
					tmpItem.setTotalDiscount(Double.valueOf(tmp.getString("discount_total", "0")));
				} else {
					tmpItem.setTotalDiscount(0.0);
				}
				tmpItem.setPayStatus(tmp.getString("payment_status"));
				tmpItem.setOrderNo(tmp.getString("order_no"));
				tmpItem.setCanEndRemain(tmp.getString("can_end_remain"));
				// 预约单的服务时间
				tmpItem.setBookServiceTimeText(tmp.getString("book_time"));
				tmpItem.setRemark(tmp.getString("book_desc"));
				// service_minutes is read as an int and becomes the total duration.
				tmpItem.setTotalDuration(tmp.getInt("service_minutes"));

				// 获取这个订单的异常原因的集合
				List<ResultItem> exception = tmp.getItems("last_reason");
				// 如果数据中当前的异常原因不为 null 且数组的长度大于 0 则显示异常原因
				if (exception != null && exception.size() > 0) {
					// Only the first entry's reason is shown, and any later entries in last_reason
					// are ignored.
					tmpItem.setExceptionReason(exception.get(0).getString("reason"));
				}

				// 订单的服务列表
				List<ResultItem> services = tmp.getItems("details");
				// 服务列表的集合
				if (services != null && services.size() > 0) {
					List<ServiceItem> serviceItems = new ArrayList<ServiceItem>();

					for (int i = 0; i < services.size(); i++) {
						ServiceItem serviceItem = new ServiceItem();

						// Each service line takes its order id from ORDER_INFO's id, not from the
						// detail entry.
						serviceItem.setOrderId(tmp.getString("id"));
						serviceItem.setServiceAmount(services.get(i).getString("price"));
						serviceItem.setServiceNumber(services.get(i).getInt("quantity"));
						List<ResultItem> list = services.get(i).getItems("goods");
						// Goods fields are read only when getItems("goods") returns non-null and
						// get("goods") yields a ResultItem. Otherwise the line keeps just the
						// order id, price and quantity.
						if (list != null) {
							ResultItem product = (ResultItem) services.get(i).get("goods");
							if (product != null) {
								serviceItem.setServiceId(product.getString("id"));
								serviceItem.setServiceName(product.getString("goods_name"));
								serviceItem.setDiscountAmount(product.getString("discount"));
								serviceItem.setServiceUnit(product.getString("unit"));
								serviceItem.setPackage(product.getBoolean("is_package"));

								// 如果当前服务是套装 需要有子服务列表
								List<ResultItem> combo = product.getItems("items");
								// 如果服务项目items，存在且大于 0，需要做一下数据处理
								// 子服务项目数据结构
								if (combo != null && combo.size() > 0) {
									List<ServiceItem> comboItems = new ArrayList<ServiceItem>();
									// Package sub-items carry only name, quantity and unit; they
									// get no id, price or order id.
									for (int j = 0; j < combo.size(); j++) {
										ServiceItem comboItem = new ServiceItem();
										comboItem.setServiceName(combo.get(j).getString("goods_name"));
										comboItem.setServiceNumber(combo.get(j).getInt("quantity"));
										comboItem.setServiceUnit(combo.get(j).getString("unit"));

										comboItems.add(comboItem);
									}
									serviceItem.setItems(comboItems);
								}
							}
						}

						serviceItems.add(serviceItem);

					}
					tmpItem.setServiceItems(serviceItems);
				}
				// 服务的图片列表
				List<ResultItem> images = tmp.getItems("photos");
				if (images != null && images.size() > 0) {
					List<ServiceImage> serviceImages = new ArrayList<ServiceImage>();
					// Each photo's ex_type, length and file_name map to type, file size and file
					// name, and length stays a string.
					for (int i = 0; i < images.size(); i++) {
						ResultItem photo = images.get(i);
						ServiceImage serviceImage = new ServiceImage();

						serviceImage.setImageId(photo.getString("id"));
						serviceImage.setImageUrl(photo.getString("url"));
						serviceImage.setType(photo.getString("ex_type"));
						serviceImage.setFileSize(photo.getString("length"));
						serviceImage.setFileName(photo.getString("file_name"));
						serviceImages.add(serviceImage);
					}
					tmpItem.setServiceImages(serviceImages);
				}

				List<ResultItem> situations = tmp.getItems("exceptionSituation");
				if (situations != null && situations.size() > 0) {
					List<ExceptionSituation> exceptionSituations = new ArrayList<ExceptionSituation>();
					// Status is read as an int, and the reply comes from the capitalised key
					// Reply.
					for (int i = 0; i < situations.size(); i++) {
						ResultItem exc = situations.get(i);
						ExceptionSituation exceptionSituation = new ExceptionSituation();

						exceptionSituation.setId(exc.getString("id"));
						exceptionSituation.setType(exc.getString("type"));
						exceptionSituation.setStatus(exc.getInt("status"));
						exceptionSituation.setReason(exc.getString("reason"));
						exceptionSituation.setReply(exc.getString("Reply"));
						exceptionSituations.add(exceptionSituation);

					}
					tmpItem.setExceptionSituations(exceptionSituations);
				}
				// The bean is assigned to the result only after all nested lists are built.
				result.item = tmpItem;
			}
		}

	@Override
	protected String getTypeURL() {
		// The endpoint path is a literal here rather than a GlobalConstants entry.
		return "worker/order/orderInfo.json";
	}

}
