/*
 * Holds the GoodsCheckBean list built by GoodsGetListRequest; it stays null when BeanUtils.isEmpty
 * reports the reply's array empty.
 */
package com.pelmedex.offline.api.transRegion.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.transRegion.GoodsCheckBean;

import java.util.List;

public class GoodsGetListResult extends CommonResult {

	private static final long serialVersionUID = -2466849132583109248L;

	/**
	 * 列表项
	 */
	public List<GoodsCheckBean> listitems;

}
