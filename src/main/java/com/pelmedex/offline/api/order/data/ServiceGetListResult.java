/*
 * Holds a list of service items as a response payload. The list can be reached through the public
 * field or through the getter and setter, which read and write that same field.
 */
package com.pelmedex.offline.api.order.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.order.ServiceItem;

import java.util.List;

/**
 * @Description: 服务项列表结果
 **/
public class ServiceGetListResult extends CommonResult{
	private static final long serialVersionUID = -2466849132583109248L;
	public List<ServiceItem> listitems;

	public List<ServiceItem> getListitems() {
		return listitems;
	}

	public void setListitems(List<ServiceItem> listitems) {
		this.listitems = listitems;
	}
	
}
