/*
 * Fetches the exception reasons for a given type. Each entry of data.reason_list maps into a
 * ReasonItem holding only its reason text, and the items are stored in result.listitems.
 */
package com.pelmedex.offline.api.order;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.order.data.OrderGetReasonListResult;
import com.pelmedex.offline.bean.order.ReasonItem;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常原因列表
 * 
 */
public class OrderGetReasonListRequest extends BaseRequest<OrderGetReasonListResult> {
	/**
	 * Sent as the type parameter, so set it before the request builds its parameters.
	 */
	public String type;

	public OrderGetReasonListRequest(Object invoker, IReturnCallback<OrderGetReasonListResult> callBackx) {
		super(invoker, callBackx);
	}

	@Override
	protected OrderGetReasonListResult getResultObj() {
		return new OrderGetReasonListResult();
	}

	@Override
	protected void buildParams() {
		request.addParam("type", type);

	}

	@Override
	protected void parseData(OrderGetReasonListResult result, ResultItem item) {

		ResultItem data = (ResultItem) item.get("data");
		List<ResultItem> items = data.getItems("reason_list");
		// Without entries, listitems stays null rather than becoming an empty list.
		if (!BeanUtils.isEmpty(items)) {
			List<ReasonItem> vals = new ArrayList<ReasonItem>();
			for (ResultItem tmp : items) {
				ReasonItem tmpItem = new ReasonItem();

				tmpItem.setReason(tmp.getString("reason"));
				vals.add(tmpItem);
			}
			result.listitems = vals;
		}
	}

	@Override
	protected String getTypeURL() {
		return GlobalConstants.Common.REASONLIST_URL;
	}

}
