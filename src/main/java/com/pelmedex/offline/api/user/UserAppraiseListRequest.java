/*
 * Fetches one page of appraisals and fills a UserAppraiseListResult with the entries and two
 * totals taken from the same reply object. Only pageIndex and pageSize are sent. parseData reads
 * everything from the "data" object of the reply.
 */
package com.pelmedex.offline.api.user;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.user.data.UserAppraiseListResult;
import com.pelmedex.offline.bean.user.UserAppraiseItem;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

public class UserAppraiseListRequest extends BaseRequest<UserAppraiseListResult> {

	/**
	 * 页码数
	 */
	public int pageIndex;
	/**
	 * 每页记录数
	 */
	public int pageSize;

    public UserAppraiseListRequest(Object deliver, IReturnCallback<UserAppraiseListResult> caller) {
        super(deliver, caller);
    }

    @Override
    protected UserAppraiseListResult getResultObj() {
        return new UserAppraiseListResult();
    }

    @Override
    protected void buildParams() {
        request.addParam("pageIndex",pageIndex);
        request.addParam("pageSize",pageSize);
    }

    @Override
    protected void parseData(UserAppraiseListResult entity, ResultItem data) {
		ResultItem item = (ResultItem) data.get("data");
		// The totals are read before the list, so they are stored even when the list is missing or
		// empty.
		int total = item.getInt("total_appraise_count");
		// The key total_appraise_star is stored as appraiseAvgStar, read as an int.
		int avgStar = item.getInt("total_appraise_star");
		// The server keys are spelled "apprise_list" and "apprise_a" and must match the reply
		// exactly.
		List<ResultItem> list = item.getItems("apprise_list");
		// Uses an explicit null and size check instead of BeanUtils. An empty list leaves
		// appraiseList unassigned by this method.
		if(list!=null&&list.size()>0){
			List<UserAppraiseItem> items = new ArrayList<UserAppraiseItem>();
			UserAppraiseItem tempItem = null;
			for(ResultItem temp:list){
				tempItem = new UserAppraiseItem();
				tempItem.setAppraiseInfo(temp.getString("content"));
				tempItem.setAppraiseRating(temp.getInt("apprise_a"));
				tempItem.setPhoneNum(temp.getString("contact_mobile"));
				items.add(tempItem);
			}
			entity.appraiseList = items;
		}
		entity.appraiseTotal = total;
		entity.appraiseAvgStar = avgStar;
    }

    @Override
    protected String getTypeURL() {
        return GlobalConstants.Common.USER_APPRAISELIST_URL;
    }
}
