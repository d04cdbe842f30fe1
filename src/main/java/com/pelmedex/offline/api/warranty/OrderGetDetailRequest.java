/*
 * Fetches the full detail of one order and builds a single OrderBean from it. BaseRequest uses the
 * overridden hooks for four things: the empty result object, the request parameters, the endpoint
 * path and the parsing of the response. The order id goes out under the key "id". The reply's
 * nested ORDER_INFO object is then mapped field by field onto the bean, along with its service
 * lines, package sub-items, photos and exception situations. The finished bean is stored in
 * result.item.
 */
package com.pelmedex.offline.api.warranty;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.hysd.android.platform.utils.StringUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.warranty.data.OrderGetDetailResult;
import com.pelmedex.offline.bean.warranty.ExceptionSituation;
import com.pelmedex.offline.bean.warranty.OrderBean;
import com.pelmedex.offline.bean.warranty.ServiceImage;
import com.pelmedex.offline.bean.warranty.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class OrderGetDetailRequest extends BaseRequest<OrderGetDetailResult> {
	        
	/**
	 * 工单id
	 **/
   	public String orderId;

	public OrderGetDetailRequest(Object invoker, IReturnCallback<OrderGetDetailResult> callBack) {
		super(invoker, callBack);
		
	}
		
	@Override
	protected OrderGetDetailResult getResultObj(){
			return new OrderGetDetailResult();
	}
		
	@Override
	protected void buildParams() 
	{
		   // The parameter key here is "id", not "orderId".
		   request.addParam("id",orderId);
	}
		
	@Override
	protected void parseData(OrderGetDetailResult result, ResultItem item)
	{
		List<ResultItem> dataItems = item.getItems("data");
		// Only the first element of "data" is read. When the list is empty, result.item is never
		// assigned and keeps whatever the new OrderGetDetailResult holds.
		if(!BeanUtils.isEmpty(dataItems) )
		{
			// ORDER_INFO must be a nested object inside that first element. Every field below is
			// read from it.
			ResultItem tmp = (ResultItem)dataItems.get(0).get("ORDER_INFO");
			OrderBean tmpItem = new OrderBean();
			tmpItem.setOrderId(tmp.getString("id"));
			tmpItem.setAddress(tmp.getString("user_address"));
			tmpItem.setStartTime(tmp.getString("start_time"));
			tmpItem.setOrderType(tmp.getString("order_type"));
			tmpItem.setPaymentMode(tmp.getString("payment_mode"));
			// When service_time is empty, the date falls back to the first 10 characters of
			// book_date. For example, "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd". In that case
			// book_date must have at least 10 characters, or substring throws.
			if(StringUtils.isEmpty(tmp.getString("service_time"))){
				tmpItem.setServiceTime(tmp.getString("book_date").substring(0, 10));
				tmpItem.setServiceTimeText(tmp.getString("book_time"));
			}else{
				tmpItem.setServiceTime(tmp.getString("service_time"));
				tmpItem.setServiceTimeText(tmp.getString("service_time_text"));
			}
			tmpItem.setName(tmp.getString("user_name"));
			tmpItem.setOrderStatus(tmp.getString("process_status"));
			tmpItem.setCreatTime(tmp.getString("create_time"));
			tmpItem.setMobile(tmp.getString("user_phone"));
			tmpItem.setRegionInfo(tmp.getString("region_info"));
			tmpItem.setMapAddress(tmp.getString("contact_address"));
			tmpItem.setTotalPayment(tmp.getString("total"));
			tmpItem.setOrderAmount(tmp.getString("book_total"));
			// A non-empty discount_total must be numeric text, or Double.valueOf throws. For
			// example, "12.5" gives 12.5. A missing or empty value gives 0.
			if(!StringUtils.isEmpty(tmp.getString("discount_total"))){
				tmpItem.setTotalDiscount(Double.valueOf(tmp.getString("discount_total","0")));
			}else
				tmpItem.setTotalDiscount(Double.valueOf(0));
			tmpItem.setPayStatus(tmp.getString("payment_status"));
			tmpItem.setOrderNo(tmp.getString("order_no"));
			tmpItem.setCanEndRemain(tmp.getString("can_end_remain"));
			// The booked time text is always stored here as well. ServiceTimeText above may hold
			// either the actual or the booked time.
			tmpItem.setBookServiceTimeText(tmp.getString("book_time"));
			tmpItem.setRemark(tmp.getString("book_desc"));
			tmpItem.setTotalDuration(tmp.getInt("service_minutes"));
			
			// Only the reason from the first last_reason entry is kept.
			List<ResultItem> lastReasons = tmp.getItems("last_reason");
			if (lastReasons != null && lastReasons.size() > 0) {
				tmpItem.setExceptionReason(lastReasons.get(0).getString("reason"));
			}
			
			// Each detail entry becomes one ServiceItem. It takes the order id from the parent
			// order, the price and quantity from the detail, and the rest from its nested goods
			// object.
			List<ResultItem> details = tmp.getItems("details");
			if(details != null && details.size() > 0)
			{
				List<ServiceItem> serviceItems = new ArrayList<ServiceItem>();
				for(int i=0; i<details.size();i++){
					ServiceItem serviceItem = new ServiceItem();
					serviceItem.setOrderId(tmp.getString("id"));
					serviceItem.setServiceAmount(details.get(i).getString("price"));
					serviceItem.setServiceNumber(details.get(i).getInt("quantity"));
					List<ResultItem> goodsList = details.get(i).getItems("goods");
					// The goods fields are filled only when "goods" is present. They are read
					// through get() as a single object.
					if(goodsList != null ){
						ResultItem goods = (ResultItem)details.get(i).get("goods");
						if(goods != null ){
							serviceItem.setServiceId(goods.getString("id"));
							serviceItem.setServiceName(goods.getString("goods_name"));
							serviceItem.setDiscountAmount(goods.getString("discount"));
							serviceItem.setServiceUnit(goods.getString("unit"));
							serviceItem.setPackage(goods.getBoolean("is_package"));
							// Package sub-items carry only name, quantity and unit, and are
							// attached to the parent service line.
							List<ResultItem> packageItems = goods.getItems("items");
							if(packageItems !=null && packageItems.size() >0){
								List<ServiceItem> subItems = new ArrayList<ServiceItem>();
								for(int k=0;k<packageItems.size();k++){
									ServiceItem packageItem = new ServiceItem();
									packageItem.setServiceName(packageItems.get(k).getString("goods_name"));
									packageItem.setServiceNumber(packageItems.get(k).getInt("quantity"));
									packageItem.setServiceUnit(packageItems.get(k).getString("unit"));
									subItems.add(packageItem);
								}
								serviceItem.setItems(subItems);
							}
						}
					}
					// The item is added even when goods is missing, so serviceItems has exactly
					// one entry per detail.
					serviceItems.add(serviceItem);
				}
				tmpItem.setServiceItems(serviceItems);
			}
			// The photos are copied as-is. Unlike ServiceImgGetListRequest, they are not split
			// into before and after groups.
			List<ResultItem> photos = tmp.getItems("photos");
			if(photos != null && photos.size() > 0)
			{
				List<ServiceImage> serviceImages = new ArrayList<ServiceImage>();
				for(int i=0; i<photos.size();i++){
					ResultItem photo = photos.get(i);
					ServiceImage serviceImage = new ServiceImage();
					serviceImage.setImageId(photo.getString("id"));
					serviceImage.setImageUrl(photo.getString("url"));
					serviceImage.setType(photo.getString("ex_type"));
					serviceImage.setFileSize(photo.getString("length"));
					serviceImage.setFileName(photo.getString("file_name"));
					serviceImages.add(serviceImage);
				}
				tmpItem.setServiceImages(serviceImages);
			}
			
			List<ResultItem> exceptionItems = tmp.getItems("exceptionSituation");
			if (exceptionItems != null && exceptionItems.size() > 0) {
				List<ExceptionSituation> exSituationList = new ArrayList<ExceptionSituation>();
				for (int i = 0; i < exceptionItems.size(); i ++) {
					ResultItem subItem = exceptionItems.get(i);
					ExceptionSituation tmpSubItem = new ExceptionSituation();
					tmpSubItem.setId(subItem.getString("id"));
					tmpSubItem.setType(subItem.getString("type"));
					// Status is read as an int. The reply comes from the capitalised key "Reply".
					tmpSubItem.setStatus(subItem.getInt("status"));
					tmpSubItem.setReason(subItem.getString("reason"));
					tmpSubItem.setReply(subItem.getString("Reply"));
					exSituationList.add(tmpSubItem);
				}
				tmpItem.setExceptionSituations(exSituationList);
			}
			
			// result.item is assigned only on this path, after every nested list has been
			// attached.
			result.item = tmpItem;
		}
	}
		
	@Override
	protected String getTypeURL(){
		return "worker/order/orderInfo.json";
	}
		
}
