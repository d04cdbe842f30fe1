/*
 * Fetches the images attached to one order and splits them into a "before" group and an "after"
 * group. buildParams sends orderId. parseData reads data.service_photo_list and builds one
 * ServiceImage per entry, stamped with this request's orderId. It stores both lists and their
 * counts on the result. orderId has to be set before the request is built, because both building
 * and parsing read it.
 */
package com.pelmedex.offline.api.order;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.order.data.ServiceImgGetListResult;
import com.pelmedex.offline.bean.order.ServiceImage;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 查询订单图片
 **/
public class ServiceImgGetListRequest extends BaseRequest<ServiceImgGetListResult>{
	public String orderId;
	public ServiceImgGetListRequest(Object invoker, IReturnCallback<ServiceImgGetListResult> callBack) {
		super(invoker, callBack);
	}

	@Override
	protected ServiceImgGetListResult getResultObj() {
		return new ServiceImgGetListResult();
	}

	@Override
	protected void buildParams() {
		request.addParam("orderId", this.orderId);
	}

	@Override
	protected void parseData(ServiceImgGetListResult result, ResultItem item) {
		ResultItem data = (ResultItem) item.get("data");
		List<ResultItem> listitem = data.getItems("service_photo_list");
		// A missing or empty photo list writes nothing, so the result keeps zero counts and null
		// lists.
		if(!BeanUtils.isEmpty(listitem)){
			List<ServiceImage> beforeImages = new ArrayList<ServiceImage>();
			List<ServiceImage> afterImages = new ArrayList<ServiceImage>();
			int beforeSize = 0;
			int afterSize = 0;
			for (ResultItem tmp : listitem) {
				ServiceImage serviceImage = new ServiceImage();
				serviceImage.setOrderId(this.orderId);
				serviceImage.setImageId(tmp.getString("id"));
				serviceImage.setImageUrl(tmp.getString("url"));
				serviceImage.setType(tmp.getString("ex_type")); // 服务图片类型
				serviceImage.setFileSize(tmp.getString("length"));
				serviceImage.setFileName(tmp.getString("file_name"));
				// Calling equals on the constant lets an entry with a null ex_type fall into the
				// after group instead of throwing. Any type other than the before value also
				// counts as after.
				if(GlobalConstants.ORDER.SERVICE_IMGAGE_BEFORE.equals(serviceImage.getType())){
					beforeSize++;
					beforeImages.add(serviceImage);
				}else{
					afterSize++;
					afterImages.add(serviceImage);
				}
			}
			// Each count always equals the size of its list, since both are bumped together in the
			// loop.
			result.setBeforeSize(beforeSize);			
			result.setBeforeItems(beforeImages);
			result.setAfterSize(afterSize);
			result.setAfterItems(afterImages);
		}
	}

	@Override
	protected String getTypeURL() {
		return GlobalConstants.Common.ORDER_QUERYORDERIMAGE_URL;
	}
	
}
