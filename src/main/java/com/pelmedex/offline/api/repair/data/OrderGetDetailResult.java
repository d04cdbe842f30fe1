/*
 * Holds one repair order's details as an OrderBean, alongside the fields inherited from
 * CommonResult.
 */
package com.pelmedex.offline.api.repair.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.repair.OrderBean;

public class OrderGetDetailResult extends CommonResult {

	private static final long serialVersionUID = -2466849132583109248L;
	/**
	 * 维修单明细
	 */
	public OrderBean item;
}
