/*
 * Response type that adds a list of ServiceItem values to CommonResult; listitems is public, so
 * the getter and setter are not the only way to read or replace it.
 */
package com.pelmedex.offline.api.warranty.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.warranty.ServiceItem;

import java.util.List;

//报修记录详情
public class ServiceGetListResult extends CommonResult
{
	private static final long serialVersionUID = -2466849132583109248L;

	public List<ServiceItem>	listitems;

	/**
	 * @param listitems
	 *            要设置的 listitems
	 */
	public void setListitems( List<ServiceItem> listitems )
	{
		this.listitems = listitems;
	}

	/**
	 * @return listitems
	 */
	public List<ServiceItem> getListitems()
	{
		return listitems;
	}
}
