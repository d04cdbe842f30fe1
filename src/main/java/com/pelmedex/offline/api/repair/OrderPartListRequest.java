/*
 * Asks the order-parts endpoint for the parts of one repair order detail and turns the reply's
 * data.order_info array into OrderPart beans on an OrderPartListResult. The four methods override
 * BaseRequest. getResultObj supplies an empty result, and buildParams sends the single
 * orderDetailId. getTypeURL names the endpoint, and parseData copies each array entry field by
 * field. Set orderDetailId before buildParams runs, because that method reads it.
 */
package com.pelmedex.offline.api.repair;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.repair.data.OrderPartListResult;
import com.pelmedex.offline.bean.repair.OrderPart;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

public class OrderPartListRequest extends BaseRequest<OrderPartListResult> {
    public String orderDetailId;

    public OrderPartListRequest(Object deliver, IReturnCallback<OrderPartListResult> caller) {
        super(deliver, caller);
    }

    @Override
    protected OrderPartListResult getResultObj() {
        return new OrderPartListResult();
    }

    @Override
    protected void buildParams() {
        request.addParam("orderDetailId",orderDetailId);
    }

    @Override
    protected void parseData(OrderPartListResult entity, ResultItem data) {
        // The array is nested one level down under "data". The cast assumes that value is an
        // object; if it is absent, the getItems call below fails.
        ResultItem item = (ResultItem) data.get("data");
        List<ResultItem> list = item.getItems("order_info");
        // If BeanUtils.isEmpty reports the list empty, listitems is never assigned and stays null,
        // so callers must check for null, not for an empty list.
        if(!BeanUtils.isEmpty(list)) {
            List<OrderPart> items = new ArrayList<OrderPart>();
            OrderPart tempItem = null;
            for(ResultItem temp:list) {
               tempItem = new OrderPart();
               tempItem.setOrderDetailId(temp.getString("order_detail_id"));
               tempItem.setOrderId(temp.getString("order_id"));
               tempItem.setTitle(temp.getString("title"));
               tempItem.setTopId(temp.getString("top_id"));
               tempItem.setProductId(temp.getString("product_id"));
               // Price is read as an int, not as a string like the other fields.
               tempItem.setPrice(temp.getInt("price"));
               items.add(tempItem);
            }
            entity.listitems = items;
        }
    }

    @Override
    protected String getTypeURL() {
        return GlobalConstants.Common.GET_ORDER_PARTS_URL;
    }
}
