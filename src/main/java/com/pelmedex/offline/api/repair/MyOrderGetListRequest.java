/*
 * Fetches one page of the current worker's own orders and maps each entry into a repair OrderBean.
 * buildParams sends pageIndex and pageSize, so both must be set before the request is built.
 * parseData reads the data object and pushes its system_time into UserContext. It then converts
 * every order_list entry into a bean and assigns the collected list to result.listitems.
 */
package com.pelmedex.offline.api.repair;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.repair.data.OrderGetListResult;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.user.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderGetListRequest extends BaseRequest<OrderGetListResult> {

    public int pageSize;

    public int pageIndex;

    public MyOrderGetListRequest(Object obj, IReturnCallback<OrderGetListResult> callBack) {
        super(obj, callBack);
    }

    @Override
    protected OrderGetListResult getResultObj() {
        return new OrderGetListResult();
    }

    @Override
    protected void buildParams() {
        request.addParam("pageIndex", pageIndex);
        request.addParam("pageSize", pageSize);
    }

    @Override
    protected void parseData(OrderGetListResult result, ResultItem item) {
        ResultItem data = (ResultItem) item.get("data");
        // The shared system time is refreshed before the list is checked, so even an empty page
        // updates it.
        UserContext.setSystemTime(data.getString("system_time"));
        List<ResultItem> items = data.getItems("order_list");
        // A missing or empty order_list leaves result.listitems unassigned, which is null on a
        // fresh result.
        if (!BeanUtils.isEmpty(items)) {
            List<OrderBean> vals = new ArrayList<OrderBean>();
            for (ResultItem tmp : items) {
                OrderBean tmpItem = new OrderBean();
                tmpItem.setOrderTitle(tmp.getString("order_title"));
                // contact_address feeds both the address here and the map address further down.
                tmpItem.setAddress(tmp.getString("contact_address"));
                tmpItem.setStartTime(tmp.getString("service_start_time"));
                tmpItem.setEndTime(tmp.getString("service_end_time"));
                tmpItem.setServiceTime(tmp.getString("service_time"));
                tmpItem.setServiceTimeText(tmp.getString("service_time_text"));
                tmpItem.setBookServiceTimeText(tmp.getString("booking_service_time_text"));
                tmpItem.setRemark(tmp.getString("remark"));
                tmpItem.setName(tmp.getString("contact_name"));
                // The bean's order id comes from order_detail_id, not from a top-level id field.
                tmpItem.setOrderId(tmp.getString("order_detail_id"));
                tmpItem.setOrderNo(tmp.getString("order_no"));
                tmpItem.setOrderStatus(tmp.getString("order_status"));
                tmpItem.setOrderStatusName(tmp.getString("order_status_name_for_worker"));
                tmpItem.setCreatTime(tmp.getString("create_time"));
                tmpItem.setMobile(tmp.getString("contact_mobile"));
                tmpItem.setMapAddress(tmp.getString("contact_address"));
                tmpItem.setServiceContent(tmp.getString("order_detail_short_text"));
                tmpItem.setServiceMarkTime(tmp.getString("booking_service_time"));
                tmpItem.setServiceTemainingTime(tmp.getInt("service_time_count_down"));
                // Of the integer fields, only total_payment is read with an explicit fallback of
                // 0.
                tmpItem.setTotalPayment(tmp.getInt("total_payment", 0));
                tmpItem.setOrderAmount(tmp.getString("total_price"));
                tmpItem.setTotalDiscount(tmp.getString("discount"));
                tmpItem.setTotalDuration(tmp.getInt("total_duration"));
                tmpItem.setAppraiseStars(tmp.getInt("appraise_stars"));
                tmpItem.setOrderType(tmp.getString("order_type"));
                tmpItem.setSendTime(tmp.getString("send_time"));

                vals.add(tmpItem);
            }
            result.listitems = vals;
        }
    }

    @Override
    protected String getTypeURL() {
        return GlobalConstants.Common.MY_ORDER_URL;
    }

}
