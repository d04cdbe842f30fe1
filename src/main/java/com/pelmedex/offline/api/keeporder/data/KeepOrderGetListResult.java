/*
 * Result holder for a list of KeepOrderBean entries, kept in the public listitems field on top of
 * the common data from CommonResult.
 */
package com.pelmedex.offline.api.keeporder.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.keeporder.KeepOrderBean;

import java.util.List;

/**
 * 得到预约单的基本信息
 * 
 */
public class KeepOrderGetListResult extends CommonResult {
	private static final long serialVersionUID = -2466849132583109248L;
	public List<KeepOrderBean> listitems;

	

}
