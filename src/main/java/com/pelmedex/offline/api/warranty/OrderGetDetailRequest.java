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

/**
 * Loads one order's full detail. result.item stays unset when "data" is missing or empty.
 */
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
		   // The order id goes out under the key "id".
		   request.addParam("id",orderId);
	}
		
	@Override
	protected void parseData(OrderGetDetailResult result, ResultItem item)
	{
		// Only the first element of "data" is read. Its ORDER_INFO object holds every order field.
		List<ResultItem> list1 = item.getItems("data");
		if(!BeanUtils.isEmpty(list1) )
		{
			ResultItem tmp = (ResultItem)list1.get(0).get("ORDER_INFO");
			OrderBean tmpItem = new OrderBean();
			tmpItem.setOrderId(tmp.getString("id"));
			tmpItem.setAddress(tmp.getString("user_address"));
			tmpItem.setStartTime(tmp.getString("start_time"));
			tmpItem.setOrderType(tmp.getString("order_type"));
			tmpItem.setPaymentMode(tmp.getString("payment_mode"));
			// With no service_time, the booked date is used. substring(0, 10) keeps only the date
			// part, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd". book_date must then have at least
			// 10 characters, or substring throws StringIndexOutOfBoundsException.
			if(StringUtils.isEmpty(tmp.getString("service_time"))){
				String data = tmp.getString("book_date").substring(0, 10);
				tmpItem.setServiceTime(data);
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
			// An empty discount_total gives 0.0. Any other value must parse as a double, or
			// Double.valueOf throws NumberFormatException.
			if(!StringUtils.isEmpty(tmp.getString("discount_total"))){
				tmpItem.setTotalDiscount(Double.valueOf(tmp.getString("discount_total","0")));
			}else
				tmpItem.setTotalDiscount(Double.valueOf(0));
			tmpItem.setPayStatus(tmp.getString("payment_status"));
			tmpItem.setOrderNo(tmp.getString("order_no"));
			tmpItem.setCanEndRemain(tmp.getString("can_end_remain"));
			// book_time is kept on its own even when service_time overrides the service time text.
			tmpItem.setBookServiceTimeText(tmp.getString("book_time"));
			tmpItem.setRemark(tmp.getString("book_desc"));
			tmpItem.setTotalDuration(tmp.getInt("service_minutes"));
			
			// Only the first last_reason entry's reason is kept.
			List<ResultItem> resultItems3 = tmp.getItems("last_reason");
			if (resultItems3 != null && resultItems3.size() > 0) {
				tmpItem.setExceptionReason(resultItems3.get(0).getString("reason"));
			}
			
			List<ResultItem> list2 = tmp.getItems("details");
			if(list2 != null && list2.size() > 0)
			{
				List<ServiceItem> itemList2 = new ArrayList<ServiceItem>();
				for(int i=0; i<list2.size();i++){
					ServiceItem serviceItem = new ServiceItem();
					// Each service line carries the parent order's id, not an id of its own.
					serviceItem.setOrderId(tmp.getString("id"));
					serviceItem.setServiceAmount(list2.get(i).getString("price"));
					serviceItem.setServiceNumber(list2.get(i).getInt("quantity"));
					List<ResultItem> list5 = list2.get(i).getItems("goods");
					if(list5 != null ){
						// "goods" is read as a single object here. The list lookup above only
						// gates on its presence.
						ResultItem tmp3 = (ResultItem)list2.get(i).get("goods");
						if(tmp3 != null ){
							serviceItem.setServiceId(tmp3.getString("id"));
							serviceItem.setServiceName(tmp3.getString("goods_name"));
							serviceItem.setDiscountAmount(tmp3.getString("discount"));
							serviceItem.setServiceUnit(tmp3.getString("unit"));
							serviceItem.setPackage(tmp3.getBoolean("is_package"));
							// Package sub-items carry only name, quantity and unit. They get no
							// id, price or order id.
							List<ResultItem> list6 = tmp3.getItems("items");
							if(list6 !=null && list6.size() >0){
								List<ServiceItem> itemList4 = new ArrayList<ServiceItem>();
								for(int k=0;k<list6.size();k++){
									ServiceItem serviceItem1 = new ServiceItem();
									serviceItem1.setServiceName(list6.get(k).getString("goods_name"));
									serviceItem1.setServiceNumber(list6.get(k).getInt("quantity"));
									serviceItem1.setServiceUnit(list6.get(k).getString("unit"));
									itemList4.add(serviceItem1);
								}
								serviceItem.setItems(itemList4);
							}
						}
					}
					itemList2.add(serviceItem);
				}
				tmpItem.setServiceItems(itemList2);
			}
			List<ResultItem> list3 = tmp.getItems("photos");
			if(list3 != null && list3.size() > 0)
			{
				List<ServiceImage> itemList3 = new ArrayList<ServiceImage>();
				for(int i=0; i<list3.size();i++){
					ResultItem tmp2 = list3.get(i);
					ServiceImage serviceImage = new ServiceImage();
					serviceImage.setImageId(tmp2.getString("id"));
					serviceImage.setImageUrl(tmp2.getString("url"));
					serviceImage.setType(tmp2.getString("ex_type"));
					serviceImage.setFileSize(tmp2.getString("length"));
					serviceImage.setFileName(tmp2.getString("file_name"));
					itemList3.add(serviceImage);
				}
				tmpItem.setServiceImages(itemList3);
			}
			
			// exceptionSituation entries keep the server's order. None are filtered out.
			List<ResultItem> resultItems1 = tmp.getItems("exceptionSituation");
			if (resultItems1 != null && resultItems1.size() > 0) {
				List<ExceptionSituation> exSituationList = new ArrayList<ExceptionSituation>();
				for (int i = 0; i < resultItems1.size(); i ++) {
					ResultItem subItem = resultItems1.get(i);
					ExceptionSituation tmpSubItem = new ExceptionSituation();
					tmpSubItem.setId(subItem.getString("id"));
					tmpSubItem.setType(subItem.getString("type"));
					tmpSubItem.setStatus(subItem.getInt("status"));
					tmpSubItem.setReason(subItem.getString("reason"));
					// This key is capitalized, unlike the other keys.
					tmpSubItem.setReply(subItem.getString("Reply"));
					exSituationList.add(tmpSubItem);
				}
				tmpItem.setExceptionSituations(exSituationList);
			}
			
			// The bean is published only after every nested list has been filled.
			result.item = tmpItem;
		}
	}
		
	@Override
	protected String getTypeURL(){
		return "worker/order/orderInfo.json";
	}
		
}
