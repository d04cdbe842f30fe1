/*
 * Fetches the list of reasons for the given reason type and keeps only each entry's reason text as
 * a ReasonItem in result.listitems. The endpoint path comes from GlobalConstants.
 */
package com.pelmedex.offline.api.warranty;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.warranty.data.OrderGetReasonListResult;
import com.pelmedex.offline.bean.warranty.ReasonItem;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

public class OrderGetReasonListRequest extends BaseRequest<OrderGetReasonListResult> {
	       
	/**
	 * 原因类型
	 **/
   	public String type;

	public OrderGetReasonListRequest(Object invoker, IReturnCallback<OrderGetReasonListResult> callBack) {
		super(invoker, callBack);
		
	}
		
	@Override
	protected OrderGetReasonListResult getResultObj(){
			return new OrderGetReasonListResult();
	}
		
	@Override
	protected void buildParams() 
	{
		   request.addParam("type",type);
	}
		
	@Override
	protected void parseData(OrderGetReasonListResult result, ResultItem item)
	{
		// The "data" object must be present. Its reason_list holds the entries.
		ResultItem data = (ResultItem) item.get("data");
		List<ResultItem> list = data.getItems("reason_list");
		// When the list is empty or missing, listitems is never assigned.
		if(!BeanUtils.isEmpty(list) )
		{
			List<ReasonItem> vals = new ArrayList<ReasonItem>();
			for(ResultItem tmp : list)
			{
				   ReasonItem tmpItem = new ReasonItem();
				   
						tmpItem.setReason(tmp.getString("reason"));
				   vals.add(tmpItem);
			   } 
			   result.listitems = vals;
			   return;
		}
	}
		
	@Override
	protected String getTypeURL(){
		return GlobalConstants.Common.REASONLIST_URL;
	}
		
}
