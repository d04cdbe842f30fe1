/*
 * Holds the activation name and MAC that ActiveCodeRequest reads from data.data.
 */
package com.pelmedex.offline.api.transRegion.data;

import com.pelmedex.offline.api.base.CommonResult;

public class ActiveCodeResult extends CommonResult {

	private static final long serialVersionUID = -2466849132583109248L;
	public String activeCode;
	public String mac;
}
