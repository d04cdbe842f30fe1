/*
 * Loads one page of orders for a tab and turns each entry of data.order_list into an OrderBean in
 * result.listitems. buildParams sends paging, the tab type, an optional keyword and a fixed
 * orderType. On every response, parseData also pushes the server's system_time into UserContext.
 * For each order it copies fields, joins goods names into one service text, and tags the bean with
 * a select type taken from this request's own type field.
 */
package com.pelmedex.offline.api.order;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.hysd.android.platform.utils.StringUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.order.data.OrderGetListResult;
import com.pelmedex.offline.bean.order.OrderBean;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.user.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * get order list
 * 
 */
public class OrderGetListRequest extends BaseRequest<OrderGetListResult> {

	/**
	 * buildParams reads these public fields, so set them before the request is sent; type also
	 * decides the select type in parseData.
	 */
	public int pageIndex;
	public int pageSize;
	public int type;
	public String keyword;

	public OrderGetListRequest(Object invoker, IReturnCallback<OrderGetListResult> callBackx) {
		super(invoker, callBackx);
	}

	@Override
	protected OrderGetListResult getResultObj() {
		return new OrderGetListResult();
	}

	@Override
	protected void buildParams() {
		// keyword is sent only when non-null, so an empty string is still sent.
		if (keyword != null) {
			request.addParam("keyword", keyword);
		}
		request.addParam("pageIndex", pageIndex);
		request.addParam("pageSize", pageSize);
		// type说明：0接单、1预约、2待排班、3结束
		request.addParam("type", type);
		request.addParam("orderType", "IXI");
	}

	@Override
	protected void parseData(OrderGetListResult result, ResultItem item) {

		ResultItem data = (ResultItem) item.get("data");

		// 每次订单列表请求，都要获取服务器时间，更新静态变量
		UserContext.setSystemTime(data.getString("system_time"));

		List<ResultItem> items = data.getItems("order_list");
		if (!BeanUtils.isEmpty(items)) {
			List<OrderBean> vals = new ArrayList<OrderBean>();
			for (ResultItem tmp : items) {
				OrderBean tmpItem = new OrderBean();
				tmpItem.setAddress(tmp.getString("user_address"));
				tmpItem.setStartTime(tmp.getString("start_time"));
				tmpItem.setEndTime(tmp.getString("end_time"));
				tmpItem.setOrderType(tmp.getString("order_type"));
				// This is the same fallback as in the detail request, except that book_date is
				// kept whole rather than cut to ten characters.
				if (StringUtils.isEmpty(tmp.getString("service_time"))) {
					tmpItem.setServiceTime(tmp.getString("book_date"));
					tmpItem.setServiceTimeText(tmp.getString("book_time"));
				} else {
					tmpItem.setServiceTime(tmp.getString("service_time"));
					tmpItem.setServiceTimeText(tmp.getString("service_time_text"));
				}

				tmpItem.setBookServiceTimeText(tmp.getString("book_time"));
				tmpItem.setRemark(tmp.getString("book_desc"));
				tmpItem.setName(tmp.getString("user_name"));
				tmpItem.setOrderId(tmp.getString("id"));
				tmpItem.setOrderNo(tmp.getString("order_no"));
				tmpItem.setOrderStatus(tmp.getString("process_status"));
				tmpItem.setPayStatus(tmp.getString("payment_status"));
				tmpItem.setPaymentMode(tmp.getString("payment_mode"));
				tmpItem.setCreatTime(tmp.getString("create_time"));
				tmpItem.setMobile(tmp.getString("user_phone"));
				// mapAddress takes user_address here, the same value as address, whereas the
				// detail request uses contact_address.
				tmpItem.setMapAddress(tmp.getString("user_address"));
				// 经纬度
				tmpItem.setLatitude(tmp.getString("latitude"));
				tmpItem.setLongitude(tmp.getString("longitude"));
				tmpItem.setTotalPayment(tmp.getString("total"));
				tmpItem.setOrderAmount(tmp.getString("book_total"));
				// A non-empty discount_total must parse as a double, or NumberFormatException is
				// thrown; an empty one gives 0.0.
				if (!StringUtils.isEmpty(tmp.getString("discount_total"))) {
					tmpItem.setTotalDiscount(Double.valueOf(tmp.getString("discount_total", "0")));
				} else {
					tmpItem.setTotalDiscount(0.0);
				}
				tmpItem.setTotalDuration(tmp.getInt("service_minutes"));

				String serviceName = "";
				List<ResultItem> list = tmp.getItems("details");

				// Goods names are joined in list order with a comma and a space, so names A and B
				// give "A, B". A line with no goods object adds an empty name, so A followed by
				// such a line gives "A, ". With no details, the service content is the empty
				// string.
				if (!BeanUtils.isEmpty(list)) {
					for (int i = 0; i < list.size(); i++) {

						ResultItem goodsDetails = (ResultItem) list.get(i).get("goods");
						String goodsName = "";
						if (goodsDetails != null) {
							goodsName = goodsDetails.getString("goods_name");
						}

						if (i == 0) {
							serviceName = goodsName;

						} else {
							// 获得服务名称
							serviceName += ", " + goodsName;
						}

					}
				}
				tmpItem.setServiceContent(serviceName);

				// The select type follows this request's type, not the response; type 4 (the
				// new-order push reload) lists the new orders of tab 0.
				if (type == 0 || type == 4) {
					tmpItem.setSelectType(GlobalConstants.SELECTTYPE.TAKING);

				} else if (type == 1) {
					tmpItem.setSelectType(GlobalConstants.SELECTTYPE.RESEVED);
				} else if (type == 2) {
					tmpItem.setSelectType(GlobalConstants.SELECTTYPE.PENDING);
				} else if (type == 3) {
					tmpItem.setSelectType(GlobalConstants.SELECTTYPE.END);
				}

				vals.add(tmpItem);
			}
			// When there are no orders, listitems stays null, but system_time has already been
			// updated.
			result.listitems = vals;
		}
	}

	@Override
	protected String getTypeURL() {
		return "worker/orderlist.json";
	}

}
