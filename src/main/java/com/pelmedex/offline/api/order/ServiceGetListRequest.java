/*
 * Fetches the products for an order id, mapping each entry of data.product_list into a ServiceItem
 * and storing the list through result.setListitems. Unlike the service lines in the order detail
 * request, these items carry a description and a type, but no quantity or package sub-items.
 */
package com.pelmedex.offline.api.order;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.order.data.ServiceGetListResult;
import com.pelmedex.offline.bean.order.ServiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * get the servicelist bases on the orderid
 * 
 */
public class ServiceGetListRequest extends BaseRequest<ServiceGetListResult> {
	/**
	 * Sent as the id parameter and also stamped onto every returned ServiceItem. It must be set
	 * before sending and left unchanged until parsing finishes.
	 */
	public String orderId;

	public ServiceGetListRequest(Object invoker, IReturnCallback<ServiceGetListResult> callBackx) {
		super(invoker, callBackx);
	}

	@Override
	protected ServiceGetListResult getResultObj() {
		return new ServiceGetListResult();
	}

	@Override
	protected void buildParams() {
		request.addParam("id", orderId);

	}

	@Override
	protected void parseData(ServiceGetListResult result, ResultItem item) {

		ResultItem data = (ResultItem) item.get("data");
		List<ResultItem> items = data.getItems("product_list");
		// When there are no products, setListitems is never called.
		if (!BeanUtils.isEmpty(items)) {
			List<ServiceItem> vals = new ArrayList<ServiceItem>();
			for (ResultItem tmp : items) {
				ServiceItem serviceItem = new ServiceItem();

				// The order id comes from this request's field, not from the response entry.
				serviceItem.setOrderId(orderId);
				serviceItem.setServiceId(tmp.getString("id"));
				serviceItem.setServiceName(tmp.getString("goods_name"));
				serviceItem.setDiscountAmount(tmp.getString("discount"));
				serviceItem.setServiceAmount(tmp.getString("price"));
				serviceItem.setServiceDesc(tmp.getString("goods_desc"));
				serviceItem.setServiceType(tmp.getString("goods_type"));
				serviceItem.setServiceUnit(tmp.getString("unit"));
				serviceItem.setPackage(tmp.getBoolean("is_package"));

				vals.add(serviceItem);
			}
			result.setListitems(vals);
		}
	}

	@Override
	protected String getTypeURL() {
		// The endpoint path is a literal here rather than a GlobalConstants entry.
		return "worker/product/productList.json";
	}

}
