/*
 * Fetches the maintenance record of one order and rebuilds it as a single WarrListItem. The
 * customer details and total come from data, and one KeepItem comes from each entry of
 * warranty_details. The caller must set orderId before exec(), because buildParams sends it and
 * parseData copies it into the result instead of reading it from the reply.
 */
package com.pelmedex.offline.api.keeporder;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.keeporder.data.KeepHistoryGetListResult;
import com.pelmedex.offline.bean.keepserver.KeepItem;
import com.pelmedex.offline.bean.user.WarrListItem;
import com.pelmedex.offline.common.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：维保历史查询列表请求<br>
 */
public class KeepHistoryGetListRequest extends
        BaseRequest<KeepHistoryGetListResult> {
    /**
     * Used twice: sent as the orderId parameter and copied into the result's WarrListItem.
     */
    public String orderId;

    public KeepHistoryGetListRequest(Object invoker,
                                     IReturnCallback<KeepHistoryGetListResult> callBack) {
        super(invoker, callBack);
    }

    @Override
    protected KeepHistoryGetListResult getResultObj() {
        return new KeepHistoryGetListResult();
    }

    @Override
    protected void buildParams() {
        request.addParam("orderId", orderId);
    }

    @Override
    protected void parseData(KeepHistoryGetListResult result, ResultItem item) {
        // Holds the customer fields and the warranty_details array.
        ResultItem data = (ResultItem) item.get("data");
        WarrListItem warrItem = new WarrListItem();
        warrItem.setOrderId(orderId);
        warrItem.setIdCard(data.getString("user_identity_card"));
        warrItem.setContacts(data.getString("user_name"));
        warrItem.setContactsMobile(data.getString("user_phone"));
        warrItem.setContactsAddr(data.getString("user_address"));
        warrItem.setRegionCode(data.getString("region_code"));
        warrItem.setTotal(data.getString("warranty_price"));
        List<ResultItem> items = data.getItems("warranty_details");
        // With no details the item gets no data list, but result.item is still set below.
        if (!BeanUtils.isEmpty(items)) {
            List<KeepItem> vals = new ArrayList<KeepItem>();
            for (ResultItem tmp : items) {
                // Null entries are skipped, so the list can be shorter than the array.
                if (tmp != null) {
                    KeepItem kItem = new KeepItem();
                    kItem.setBarcode(tmp.getString("machine_no"));
                    kItem.setModelCode(tmp.getString("machine_type_no"));
                    kItem.setBuyPrice(tmp.getString("purchase_price"));

                    // A purchase date of ten or more characters keeps only its first ten; a
                    // shorter one becomes an empty string.
                    String buydateStr = "";
                    if (tmp.getString("purchase_date").length() >= 10) {
                        buydateStr = tmp.getString("purchase_date").substring(0, 10);
                    }
                    kItem.setBuyDate(buydateStr);
                    kItem.setBuyDevice(tmp.getString("insurance_type"));
                    kItem.setKeepTypeId(tmp.getString("warranty_type_id"));

                    kItem.setKeepMoney(tmp.getString("price"));
                    // The service name comes from the nested warranty_product object and the
                    // warranty name from warranty_type.
                    ResultItem warranty_product = (ResultItem) tmp
                            .get("warranty_product");
                    kItem.setKeepServerName(warranty_product
                            .getString("name"));
                    ResultItem warranty_type = (ResultItem) tmp.get("warranty_type");
                    kItem.setWarrantyName(warranty_type.getString("type_name"));
                    List<ResultItem> warrantyPics = tmp
                            .getItems("warraty_pics");
                    // When the array is absent the item gets no picture list; otherwise each
                    // entry's url is collected in array order.
                    if (warrantyPics != null) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (ResultItem resultItem : warrantyPics) {
                            String url = resultItem.getString("url");
                            list.add(url);
                        }
                        kItem.setList(list);
                    }
                    vals.add(kItem);
                }
            }
            warrItem.setDataList(vals);
        }
        // Set whether or not details were found, so callers always get the customer fields.
        result.item = warrItem;
    }

    @Override
    protected String getTypeURL() {
        return GlobalConstants.Common.KEEP_HISTORY_LIST_URL;
    }
}
