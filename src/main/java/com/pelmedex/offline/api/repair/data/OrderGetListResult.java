/*
 * Holds a list of repair orders as OrderBean entries, plus two integer counts returned with the
 * list.
 */
package com.pelmedex.offline.api.repair.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.repair.OrderBean;

import java.util.List;

public class OrderGetListResult extends CommonResult {

	private static final long serialVersionUID = -2466849132583109248L;
	/**
	 * 列表项
	 */
	public List<OrderBean> listitems;
	public int count;
	public int receiveCount;
}
