/*
 * Holds a list of order beans as a response payload on top of CommonResult; it stays null until a
 * parser assigns it.
 */
package com.pelmedex.offline.api.order.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.order.OrderBean;

import java.util.List;

/**
 * @Description: 获取我的订单列表结果
 **/
public class OrderGetListResult extends CommonResult{
	private static final long serialVersionUID = -2466849132583109248L;
	public List<OrderBean> listitems;
}
