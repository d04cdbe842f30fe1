/*
 * Response type that adds a list of ReasonItem values, held in the public listitems field, to
 * CommonResult.
 */
package com.pelmedex.offline.api.warranty.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.warranty.ReasonItem;

import java.util.List;

//取消原因列表
public class OrderGetReasonListResult extends CommonResult
{
	private static final long serialVersionUID = -2466849132583109248L;
	
	public List<ReasonItem>	listitems;
}
