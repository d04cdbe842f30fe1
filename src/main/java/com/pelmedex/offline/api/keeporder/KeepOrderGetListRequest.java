/*
 * Pages through keep orders. It sends the page index, the page size and a fixed order type, then
 * maps each entry of data.order_list to a KeepOrderBean. Each bean joins top-level order fields
 * with fields from the nested warranty and warranty_product objects. On each successful parse, the
 * reply's system_time is stored in UserContext before the list is read. Unlike the other requests
 * here, its path is a literal string, not a GlobalConstants entry.
 */
package com.pelmedex.offline.api.keeporder;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.keeporder.data.KeepOrderGetListResult;
import com.pelmedex.offline.bean.keeporder.KeepOrderBean;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.user.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：维保订单列表查询请求处理<br>
 */
public class KeepOrderGetListRequest extends
        BaseRequest<KeepOrderGetListResult> {
    /**
     * pageIndex and pageSize must be set before exec(). They are sent exactly as given, with no
     * range check.
     */
    public int pageIndex;
    public int pageSize;

    public KeepOrderGetListRequest(Object invoker,
                                   IReturnCallback<KeepOrderGetListResult> callBack) {
        super(invoker, callBack);
    }

    @Override
    protected KeepOrderGetListResult getResultObj() {
        return new KeepOrderGetListResult();
    }

    @Override
    protected void buildParams() {
        request.addParam("pageIndex", pageIndex);
        request.addParam("pageSize", pageSize);
        // The type is fixed to the keep-history order constant, and callers have no field to
        // change it.
        request.addParam("type", GlobalConstants.ORDER.ORDER_TYPE_KEEP_HISTORY);
    }


    @Override
    protected void parseData(KeepOrderGetListResult result, ResultItem item) {
        ResultItem data = (ResultItem) item.get("data");
        // Stored before the list check, so a page with no orders still updates the system time.
        UserContext.setSystemTime(data.getString("system_time"));
        List<ResultItem> items = data.getItems("order_list");
        // An empty or missing list leaves listitems unset, so callers should read null as no
        // orders.
        if (!BeanUtils.isEmpty(items)) {
            List<KeepOrderBean> vals = new ArrayList<KeepOrderBean>();
            for (ResultItem tmp : items) {
                // Null entries are skipped, so a page can yield fewer beans than order_list has
                // entries.
                if (tmp != null) {
                    KeepOrderBean bean = new KeepOrderBean();
                    bean.setId(tmp.getString("id"));
                    bean.setOrderId(tmp.getString("order_id"));
                    bean.setOrderNo(tmp.getString("protocal_no"));
                    bean.setOrderStatus(tmp.getString("status"));
                    bean.setOrderType(tmp.getString("insurance_type"));
                    bean.setMachineNo(tmp.getString("machine_no"));
                    bean.setMachineTypeNo(tmp.getString("machine_type_no"));
                    // Payment status, customer contact, region and invoice fields all come from
                    // this nested warranty object.
                    ResultItem warranty = (ResultItem) tmp.get("warranty");
                    bean.setPaymentStatus(warranty.getString("payment_status"));
                    bean.setWarrantyUserName(warranty.getString("user_name"));
                    bean.setWarrantyUserPhone(warranty.getString("user_phone"));
                    bean.setWarrantyUserIdentityCard(warranty
                            .getString("user_identity_card"));
                    bean.setWarrantyUserAddress(warranty
                            .getString("user_address"));
                    bean.setRegionCode(warranty.getString("region_code"));
                    bean.setRegionText(warranty.getString("region_text"));
                    bean.setInvoiceInfo(warranty.getString("invoice_info"));
                    bean.setInvoiceType(warranty.getString("invoice_type"));
                    ResultItem warrantyProduct = (ResultItem) tmp
                            .get("warranty_product");
                    // The warranty product's id and name fill the bean's warranty type fields.
                    bean.setWarrantyTypeId(warrantyProduct.getString("id"));
                    bean.setWarrantyTypeName(warrantyProduct.getString("name"));
                    bean.setMachineBuyPrice(tmp.getString("purchase_price"));
                    // Same rule as the history request: ten or more characters keep the first ten,
                    // and a shorter value becomes empty.
                    bean.setMachineBuyDate(tmp.getString("purchase_date").length() >= 10 ? tmp.getString("purchase_date").substring(0, 10) : "");
                    bean.setWarrantyWorkDate(tmp.getString("affective_date_string"));
                    bean.setWarrantyExpireDate(tmp.getString("expire_date_string"));
                    vals.add(bean);
                }
            }
            result.listitems = vals;
        }
    }

    @Override
    protected String getTypeURL() {
        // BaseRequest.exec puts SERVICES_URL in front of this path and then appends the access
        // token.
        return "worker/orderlist.json";
    }
}
