/*
 * Result holder for a user's income list, with the detail items and several income and time
 * values, all kept as strings.
 */
package com.pelmedex.offline.api.user.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.user.IncomeListItem;

import java.util.List;

/**
 * 收入列表 
 */
public class UserIncomeListResult extends CommonResult {
	public List<IncomeListItem> incomeDetailList;
	public String totalIncome;
	public String time;
	public String closeIncome;
	public String giveMoney;
	
}
