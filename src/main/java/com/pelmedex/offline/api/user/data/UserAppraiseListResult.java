/*
 * Result holder for a user's appraisal list, with the items, a total count and an average star
 * value, on top of CommonResult.
 */
package com.pelmedex.offline.api.user.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.user.UserAppraiseItem;

import java.util.List;

/**
 * 用户评价列表 
 */
public class UserAppraiseListResult extends CommonResult {
	
	public List<UserAppraiseItem> appraiseList;
	public int appraiseTotal;
	public int appraiseAvgStar;
}
