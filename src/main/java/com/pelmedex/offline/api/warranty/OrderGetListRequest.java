/*
 * Fetches one page of warranty orders of a chosen state and turns each entry into an OrderBean.
 * The caller sets keyword, pageIndex, pageSize and type before the request runs. Type is also
 * reused during parsing to tag each bean with a select type. The parser stores the server's
 * system_time in UserContext and puts the beans in result.listitems.
 */
package com.pelmedex.offline.api.warranty;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.hysd.android.platform.utils.StringUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.warranty.data.OrderGetListResult;
import com.pelmedex.offline.bean.warranty.OrderBean;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.user.UserContext;

import java.util.ArrayList;
import java.util.List;

public class OrderGetListRequest extends BaseRequest<OrderGetListResult> {
	        
	/**
	 * 查询条件
	 **/
   	public String keyword;
   	/**
	 * 记录开始
	 **/
   	public int pageIndex;
   	/**
	 * 记录数
	 **/
   	public int pageSize;
   	/**
	 * 0：进行中的订单，1：已预约，2：待处理，3：已完成
	 **/
   	public int type;

	public OrderGetListRequest(Object invoker, IReturnCallback<OrderGetListResult> callBack) {
		super(invoker, callBack);
		
	}
		
	@Override
	protected OrderGetListResult getResultObj(){
			return new OrderGetListResult();
	}
		
	@Override
	protected void buildParams() 
	{
		// keyword is omitted when null. Paging, type and the fixed orderType "WARRANTY" are always
		// sent.
		if(keyword!=null)
		   request.addParam("keyword",keyword);
		   request.addParam("pageIndex",pageIndex);
		   request.addParam("pageSize",pageSize);
		   request.addParam("type",type);
		   request.addParam("orderType", "WARRANTY");
	}
		
	@Override
	protected void parseData(OrderGetListResult result, ResultItem item)
	{
		ResultItem data = (ResultItem) item.get("data");
		// The system time is stored before the list is checked, so it is updated even when the
		// page has no orders. The "data" object must be present here.
		UserContext.setSystemTime(data.getString("system_time"));
		List<ResultItem> list = data.getItems("order_list");
		// For an empty or missing order_list, result.listitems is left unassigned.
		if(!BeanUtils.isEmpty(list) )
		{
			List<OrderBean> vals = new ArrayList<OrderBean>();
			for(ResultItem tmp : list)
			{
				   OrderBean tmpItem = new OrderBean();
				   
						tmpItem.setAddress(tmp.getString("user_address"));
						tmpItem.setStartTime(tmp.getString("start_time"));
						tmpItem.setEndTime(tmp.getString("end_time"));
						tmpItem.setOrderType(tmp.getString("order_type"));
						if(StringUtils.isEmpty(tmp.getString("service_time"))){
							// The fallback here uses book_date whole, unlike the detail request,
							// which cuts it to 10 characters.
							tmpItem.setServiceTime(tmp.getString("book_date"));
							tmpItem.setServiceTimeText(tmp.getString("book_time"));
						}else{
							tmpItem.setServiceTime(tmp.getString("service_time"));
							tmpItem.setServiceTimeText(tmp.getString("service_time_text"));
						}
						tmpItem.setBookServiceTimeText(tmp.getString("book_time"));
						tmpItem.setRemark(tmp.getString("book_desc"));
						tmpItem.setName(tmp.getString("user_name"));
						tmpItem.setOrderId(tmp.getString("id"));
						tmpItem.setOrderNo(tmp.getString("order_no"));
						tmpItem.setOrderStatus(tmp.getString("process_status"));
						tmpItem.setPayStatus(tmp.getString("payment_status"));
						tmpItem.setPaymentMode(tmp.getString("payment_mode"));
						tmpItem.setCreatTime(tmp.getString("create_time"));
						tmpItem.setMobile(tmp.getString("user_phone"));
						// In this response the map address is taken from user_address, the same
						// source as the address above.
						tmpItem.setMapAddress(tmp.getString("user_address"));
						tmpItem.setLatitude(tmp.getString("latitude"));
						tmpItem.setLongitude(tmp.getString("longitude"));
						tmpItem.setTotalPayment(tmp.getString("total"));
						tmpItem.setOrderAmount(tmp.getString("book_total"));
						if(!StringUtils.isEmpty(tmp.getString("discount_total"))){
							tmpItem.setTotalDiscount(Double.valueOf(tmp.getString("discount_total","0")));
						}else
							tmpItem.setTotalDiscount(Double.valueOf(0));
						tmpItem.setTotalDuration(tmp.getInt("service_minutes"));
						// The goods names of all details are joined with ", ". The i == 0 check
						// avoids a leading separator. For example, names A and B plus a detail
						// with no goods give "A, B, ", because a missing goods still adds an empty
						// name after a separator.
						String goodsNames = "";
						List<ResultItem> details = tmp.getItems("details");
						if(details !=null && details.size() >0){

							for(int i =0;i<details.size();i++){
								ResultItem goods = (ResultItem)details.get(i).get("goods");
								String name = "";
								if(goods !=null ){
									name = goods.getString("goods_name");
								}
								if(i==0){
									goodsNames = name;
								}else{
									goodsNames =  goodsNames + ", "+name;
								}
							}
						}
						tmpItem.setServiceContent(goodsNames);
						// The select type comes from this request's type field, not from the
						// response, so every bean on a page gets the same value. A type outside
						// 0–3 leaves it unset.
						if(type == 0){
							tmpItem.setSelectType(GlobalConstants.SELECTTYPE.TAKING);
						}else if(type == 1){
							tmpItem.setSelectType(GlobalConstants.SELECTTYPE.RESEVED);
						}else if(type == 2){
							tmpItem.setSelectType(GlobalConstants.SELECTTYPE.PENDING);
						}else if(type ==3 ){
							tmpItem.setSelectType(GlobalConstants.SELECTTYPE.END);
						}
				   vals.add(tmpItem);
			   } 
			   result.listitems = vals;
			   return;
		}
	}
		
	@Override
	protected String getTypeURL(){
		return "worker/orderlist.json";
	}
		
}
