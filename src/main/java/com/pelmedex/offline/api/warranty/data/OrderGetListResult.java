/*
 * Response type that adds a list of OrderBean values, held in the public listitems field, to
 * CommonResult.
 */
package com.pelmedex.offline.api.warranty.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.warranty.OrderBean;

import java.util.List;

//订单列表
public class OrderGetListResult extends CommonResult
{
	private static final long serialVersionUID = -2466849132583109248L;
	
	public List<OrderBean>	listitems;
}
