/*
 * Fetches one page of income records and maps each entry of data.income_list to an IncomeListItem
 * on UserIncomeListResult. The request sends two paging ints and an orderType string. Each record
 * keeps the order number, contact, amount, reward flag, pay time, status, id and order type.
 */
package com.pelmedex.offline.api.user;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.user.data.UserIncomeListResult;
import com.pelmedex.offline.bean.user.IncomeListItem;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

public class UserIncomeListRequest extends BaseRequest<UserIncomeListResult> {

	/**
	 * 页码数
	 */
	public int pageIndex;
	/**
	 * 每页记录
	 */
	public int pageSize;
	/**
	 * 排序方式
	 */
	public String orderType;

	public UserIncomeListRequest(Object deliver, IReturnCallback<UserIncomeListResult> caller) {
		super(deliver, caller);
	}

	@Override
	protected UserIncomeListResult getResultObj() {
		return new UserIncomeListResult();
	}

	@Override
	protected void buildParams() {
		request.addParam("pageIndex", pageIndex);
		request.addParam("pageSize", pageSize);
		request.addParam("orderType", orderType);
	}

	@Override
	protected void parseData(UserIncomeListResult entity, ResultItem item) {
		// The list sits at data.income_list. The cast assumes "data" is an object.
		ResultItem data = (ResultItem) item.get("data");
		List<ResultItem> list = data.getItems("income_list");
		if(!BeanUtils.isEmpty(list)) {
			List<IncomeListItem> items = new ArrayList<IncomeListItem>();
			IncomeListItem tempItem = null;
			for(ResultItem temp:list) {
				tempItem = new IncomeListItem();
				tempItem.setInComeNum(temp.getString("order_no"));
				tempItem.setInComeName(temp.getString("contact_name"));
				tempItem.setInComeAddr(temp.getString("contact_address"));
				// The payment amount is kept as the raw string, with no numeric parsing.
				tempItem.setInComeMoney(temp.getString("total_payment"));
				// is_reward is read as a boolean into the give flag.
				tempItem.setGive(temp.getBoolean("is_reward"));
				tempItem.setInComeDate(temp.getString("pay_time"));
				tempItem.setOrderStatus(temp.getString("order_status"));
				// The server's "id" becomes orderId, while "order_no" became the income number
				// above.
				tempItem.setOrderId(temp.getString("id"));
				tempItem.setOrderType(temp.getString("order_type"));
				items.add(tempItem);
			}
			// Assigned only for a non-empty list, so callers must allow incomeDetailList to be
			// unassigned.
			entity.incomeDetailList = items;
		}
	}

	@Override
	protected String getTypeURL() {
		return GlobalConstants.Common.USER_INCOMELIST_URL;
	}
}
