/*
 * Holds the single url that GoodsCheckRequset reads from data.data.
 */
package com.pelmedex.offline.api.transRegion.data;

import com.pelmedex.offline.api.base.CommonResult;

public class GoodsCheckResult extends CommonResult {

	private static final long serialVersionUID = -2466849132583109248L;
	public String url;

}
