/*
 * Requests one page of goods-check orders, filtered and ordered by integer codes, and maps each
 * entry of the reply's data array to a GoodsCheckBean. Every parameter is an int field sent under
 * a key of the same name, so an unset field goes out as 0. Unlike the repair and user list
 * requests, the array is read directly from the root "data" key rather than from a nested object.
 */
package com.pelmedex.offline.api.transRegion;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.transRegion.data.GoodsGetListResult;
import com.pelmedex.offline.bean.transRegion.GoodsCheckBean;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

public class GoodsGetListRequest extends BaseRequest<GoodsGetListResult> {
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
	public int orderType;
	/**
	 * 天数
	 */
	public int day;
	/**
	 * 类型
	 */
	public int statusType;
	/**
	 * Undocumented code, sent under "type" next to statusType.
	 */
	public int type;

	public GoodsGetListRequest(Object deliver, IReturnCallback<GoodsGetListResult> caller) {
		super(deliver, caller);
	}

	@Override
	protected GoodsGetListResult getResultObj() {
		return new GoodsGetListResult();
	}

	@Override
	protected void buildParams() {
		request.addParam("pageIndex", pageIndex);
		request.addParam("pageSize", pageSize);
		request.addParam("orderType", orderType);
		request.addParam("day",day);
		request.addParam("statusType", statusType);
		request.addParam("type", type);
	}

	@Override
	protected void parseData(GoodsGetListResult entity, ResultItem item) {
		// The array is the value of "data" itself, with no inner object between them.
		List<ResultItem> list = item.getItems("data");
		if(!BeanUtils.isEmpty(list)) {
			List<GoodsCheckBean> items = new ArrayList<GoodsCheckBean>();
			GoodsCheckBean tempItem = null;
			for(ResultItem tmp:list) {
				tempItem = new GoodsCheckBean();
				tempItem.setEngineerName(tmp.getString("engineer_name"));
				tempItem.setEngineerCode(tmp.getString("engineer_code"));
				tempItem.setCustomerName(tmp.getString("customer_name"));
				tempItem.setContactPhone(tmp.getString("contact_phone"));
				tempItem.setServiceAddress(tmp.getString("service_address"));
				tempItem.setAcceptTime(tmp.getString("accept_time"));
				tempItem.setFacilitatorName(tmp.getString("facilitator_name"));
				tempItem.setSubDepartment(tmp.getString("sub_department"));
				tempItem.setOrderNo(tmp.getString("order_no"));
				// The server key is "order_state", although the setter is setOrderStatus; the
				// string must match the reply.
				tempItem.setOrderStatus(tmp.getString("order_state"));
				tempItem.setProductName(tmp.getString("product_name"));
				tempItem.setServiceAreaCode(tmp.getString("service_area_code"));
				tempItem.setServiceTypeName(tmp.getString("service_type_name"));
				items.add(tempItem);
			}
			// Assigned only when the list has entries; otherwise listitems stays null.
			entity.listitems = items;
		}
	}

	@Override
	protected String getTypeURL() {
		return GlobalConstants.Common.GOODSCHECK_LIST_URL;
	}
}
