/*
 * Holds a list of reason items as a response payload on top of CommonResult; it stays null until a
 * parser assigns it.
 */
package com.pelmedex.offline.api.order.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.order.ReasonItem;

import java.util.List;

/**
 * @Description: 获取原因列表结果
 **/
public class OrderGetReasonListResult extends CommonResult{
	private static final long serialVersionUID = -2466849132583109248L;
	public List<ReasonItem> listitems;
}
