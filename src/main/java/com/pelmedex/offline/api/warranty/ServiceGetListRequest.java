/*
 * Fetches the services offered for an order and maps each product entry to a ServiceItem, which is
 * set on the result through setListitems. The order id is sent as "id", and the same id is stamped
 * on every parsed item.
 */
package com.pelmedex.offline.api.warranty;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.warranty.data.ServiceGetListResult;
import com.pelmedex.offline.bean.warranty.ServiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取服务列表 
 */
public class ServiceGetListRequest extends BaseRequest<ServiceGetListResult> {
	        
	/**
	 * 工单id
	 **/
   	public String orderId;

	public ServiceGetListRequest(Object invoker, IReturnCallback<ServiceGetListResult> callBack) {
		super(invoker, callBack);
		
	}
		
	@Override
	protected ServiceGetListResult getResultObj(){
			return new ServiceGetListResult();
	}
		
	@Override
	protected void buildParams() 
	{
		   // As in the detail request, the key is "id".
		   request.addParam("id",orderId);
	}
		
	@Override
	protected void parseData(ServiceGetListResult result, ResultItem item)
	{
		// The "data" object must be present. Products are read from its product_list.
		ResultItem info = (ResultItem) item.get("data");
		List<ResultItem> list = info.getItems("product_list");
		// An empty or missing product_list leaves the result's list unset.
		if(!BeanUtils.isEmpty(list) )
		{
			List<ServiceItem> vals = new ArrayList<ServiceItem>();
			for(ResultItem tmp:list)
			{
				   ServiceItem tmpItem = new ServiceItem();
				   // The order id comes from this request's field, since the product entries do
				   // not supply it.
				   tmpItem.setOrderId(orderId);
						tmpItem.setServiceId(tmp.getString("id"));
						tmpItem.setServiceName(tmp.getString("goods_name"));
						tmpItem.setDiscountAmount(tmp.getString("discount"));
						tmpItem.setServiceAmount(tmp.getString("price"));
						tmpItem.setServiceDesc(tmp.getString("goods_desc"));
						tmpItem.setServiceType(tmp.getString("goods_type"));
						tmpItem.setServiceUnit(tmp.getString("unit"));
						tmpItem.setPackage(tmp.getBoolean("is_package"));
				   vals.add(tmpItem);
			   } 
			   result.setListitems(vals);
			   return;
		}
	}
		
	@Override
	protected String getTypeURL(){
		return "worker/product/productList.json";
	}
		
}
