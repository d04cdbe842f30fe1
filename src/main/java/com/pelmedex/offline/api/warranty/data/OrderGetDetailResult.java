/*
 * Response type that adds one OrderBean, in its public item field, to what CommonResult already
 * carries.
 */
package com.pelmedex.offline.api.warranty.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.warranty.OrderBean;

//订单信息
public class OrderGetDetailResult extends CommonResult
{
	private static final long serialVersionUID = -2466849132583109248L;
	
	public OrderBean	item;
}
