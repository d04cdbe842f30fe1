/*
 * Holds a single order bean as the parsed payload of an order-detail response, on top of
 * CommonResult.
 */
package com.pelmedex.offline.api.order.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.order.OrderBean;

/**
 * @Description: 获取订单详情结果
 **/
public class OrderGetDetailResult extends CommonResult{
	private static final long serialVersionUID = -2466849132583109248L;
	public OrderBean item;
}
