/*
 * Result of the address request. listitems holds the province level, with cities and districts
 * nested inside.
 */
package com.pelmedex.offline.api.common.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.common.AddressItem;

import java.util.List;

public class AddressGetListResult extends CommonResult {

	private static final long serialVersionUID = -2466849132583109248L;

	public List<AddressItem> listitems;

}
