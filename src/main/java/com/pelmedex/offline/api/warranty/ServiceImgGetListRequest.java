/*
 * Fetches an order's service photos and sorts them into two groups by their ex_type. Photos whose
 * type matches GlobalConstants.ORDER.SERVICE_IMGAGE_BEFORE go to the before group, and all others
 * go to the after group. Both lists and their counts are set on the result.
 */
package com.pelmedex.offline.api.warranty;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.warranty.data.ServiceImgGetListResult;
import com.pelmedex.offline.bean.warranty.ServiceImage;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务前后图片列表 
 */
public class ServiceImgGetListRequest extends BaseRequest<ServiceImgGetListResult> {
	        
	/**
	 * 工单id
	 **/
   	public String orderId;

	public ServiceImgGetListRequest(Object invoker, IReturnCallback<ServiceImgGetListResult> callBack) {
		super(invoker, callBack);
		
	}
		
	@Override
	protected ServiceImgGetListResult getResultObj(){
			return new ServiceImgGetListResult();
	}
		
	@Override
	protected void buildParams() 
	{
		   // This endpoint takes the key "orderId", unlike the "id" used by the detail and service
		   // requests.
		   request.addParam("orderId",orderId);
	}
		
	@Override
	protected void parseData(ServiceImgGetListResult result, ResultItem item)
	{
		ResultItem data = (ResultItem) item.get("data");
		List<ResultItem> list = data.getItems("service_photo_list");
		// When the photo list is empty, neither list nor count is set on the result.
		if(!BeanUtils.isEmpty(list) )
		{
			List<ServiceImage> beforeVals = new ArrayList<ServiceImage>();
			List<ServiceImage> AfterVals = new ArrayList<ServiceImage>();
			int beforeSize = 0, afterSize = 0;
			for(ResultItem tmp:list)
			{
				   ServiceImage tmpItem = new ServiceImage();
				   tmpItem.setOrderId(orderId);
						tmpItem.setImageId(tmp.getString("id"));
						tmpItem.setImageUrl(tmp.getString("url"));
						tmpItem.setType(tmp.getString("ex_type"));
						tmpItem.setFileSize(tmp.getString("length"));
						tmpItem.setFileName(tmp.getString("file_name"));
						// Because the constant is on the left, a null type does not throw and
						// falls into the after group. For example, three photos with one matching
						// the constant give beforeSize 1 and afterSize 2.
						if(GlobalConstants.ORDER.SERVICE_IMGAGE_BEFORE.equals(tmpItem.getType())){
							beforeVals.add(tmpItem);
							beforeSize ++;
						}else{
							AfterVals.add(tmpItem);
							afterSize ++;
						}
			   } 
			   // The counts always equal the sizes of the lists they accompany.
			   result.beforeSize = beforeSize;
			   result.setBeforeItems(beforeVals);
			   result.afterSize = afterSize;
			   result.setAfterItems(AfterVals);
			   return;
		}
	}
		
	@Override
	protected String getTypeURL(){
		return GlobalConstants.Common.ORDER_QUERYORDERIMAGE_URL;
	}
		
}
