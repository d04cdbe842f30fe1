/*
 * Result holder whose public item field carries one WarrListItem on top of the common data
 * inherited from CommonResult.
 */
package com.pelmedex.offline.api.keeporder.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.user.WarrListItem;

/**
 * 预约单历史操作的基本信息
 * 
 */
public class KeepHistoryGetListResult extends CommonResult {
	private static final long serialVersionUID = -2466849132583109248L;
	public WarrListItem item;

	

}
