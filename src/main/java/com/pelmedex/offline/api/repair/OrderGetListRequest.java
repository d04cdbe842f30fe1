/*
 * Fetches a page of install orders for one status tab and maps them into repair OrderBeans.
 * buildParams sends the paging fields, the tab type and a fixed order type. parseData records the
 * totals on the result and refreshes UserContext's system time. For each order_list entry it
 * builds a bean with derived service time, joined goods name, discount, product, optional
 * accessory, charge items with their summed total, and a select type taken from the tab.
 */
package com.pelmedex.offline.api.repair;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.hysd.android.platform.utils.StringUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.repair.data.OrderGetListResult;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.bean.repair.ServiceItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.user.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 获取订单列表
 **/
public class OrderGetListRequest extends BaseRequest<OrderGetListResult> {

    /**
     * Values 0 to 3 map to TAKING, RESEVED, PENDING and END in parseData; any other value leaves
     * the bean's select type unset.
     */
    public int type = 0;

    public int pageSize;

    public int pageIndex;

    public OrderGetListRequest(Object obj, IReturnCallback<OrderGetListResult> callBack) {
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
        request.addParam("type", type);
        // The order type sent is always INSTALL, whatever tab is requested.
        request.addParam("orderType", "INSTALL");
    }

    @Override
    protected void parseData(OrderGetListResult result, ResultItem item) {
        ResultItem data = (ResultItem) item.get("data");
        // count and count_receive are stored before the list is checked, so they are filled even
        // for an empty page.
        result.count = data.getInt("count");
        result.receiveCount = data.getInt("count_receive");
        UserContext.setSystemTime(data.getString("system_time"));
        List<ResultItem> items = data.getItems("order_list");
        if (!BeanUtils.isEmpty(items)) {
            List<OrderBean> vals = new ArrayList<OrderBean>();
            for (ResultItem tmp : items) {
                OrderBean tmpItem = new OrderBean();
                tmpItem.setOrderTitle(tmp.getString("order_title"));
                tmpItem.setAddress(tmp.getString("user_address"));
                tmpItem.setStartTime(tmp.getString("start_time"));
                tmpItem.setEndTime(tmp.getString("end_time"));
                tmpItem.setOrderType(tmp.getString("order_type"));

                // When service_time is empty, the first ten characters of book_date are used;
                // book_date must then exist and hold at least ten characters, or substring throws.
                if (StringUtils.isEmpty(tmp.getString("service_time"))) {
                    String date = tmp.getString("book_date").substring(0, 10);
                    tmpItem.setServiceTime(date);
                    tmpItem.setServiceTimeText(tmp.getString("book_time"));
                } else {
                    tmpItem.setServiceTime(tmp.getString("service_time"));
                    tmpItem.setServiceTimeText(tmp.getString("service_time_text"));
                }

                tmpItem.setBookServiceTimeText(tmp.getString("book_time"));
                tmpItem.setRemark(tmp.getString("book_desc"));
                tmpItem.setName(tmp.getString("user_name"));
                tmpItem.setOrderId(tmp.getString("id"));
                tmpItem.setOrderNo(tmp.getString("order_no"));
                tmpItem.setOrderStatus(tmp.getString("process_status"));
                tmpItem.setCreatTime(tmp.getString("create_time"));
                tmpItem.setMobile(tmp.getString("user_phone"));
                tmpItem.setMapAddress(tmp.getString("user_address"));
                // "total" feeds two fields: an int with a fallback of 0 for totalPayment, and a
                // string for the service fee.
                tmpItem.setTotalPayment(tmp.getInt("total", 0));
                tmpItem.setPayStatus(tmp.getString("payment_status"));
                tmpItem.setOrderAmount(tmp.getString("book_total"));
                tmpItem.setServiceFee(tmp.getString("total"));
                tmpItem.setTotalDiscount(tmp.getString("discount_total"));
                tmpItem.setTotalDuration(tmp.getInt("service_minutes"));
                tmpItem.setOrderType(tmp.getString("order_type"));
                tmpItem.setSendTime(tmp.getString("send_time"));
                tmpItem.setSettleType(tmp.getInt("settle_type"));
                // 如果安装与维修 则取goods_name再拼接显示
                String serviceName = "";
                // Goods names are joined with ", ", and an entry with no goods object adds an
                // empty name. For example, names A and B followed by a goods-less entry give "A,
                // B, ".
                List<ResultItem> list = tmp.getItems("details");
                if (!BeanUtils.isEmpty(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        ResultItem goodsDetails = (ResultItem) list.get(i).get("goods");
                        String goodsName = "";
                        if (goodsDetails != null) {
                            goodsName = goodsDetails.getString("goods_name");
                        }
                        if (i == 0) {
                            serviceName = goodsName;
                        } else {
                            serviceName = serviceName + ", " + goodsName;
                        }
                    }
                }
                // order_type must be present, or equals throws. Only the install and repair types
                // keep the joined name.
                if (tmpItem.getOrderType().equals(GlobalConstants.REPAIRTYPE.install)) {
                    tmpItem.setInstallName(serviceName);
                } else if (tmpItem.getOrderType().equals(GlobalConstants.REPAIRTYPE.repair)) {
                    tmpItem.setRepairGoodsName(serviceName);
                }


                // A missing order_charge sets the discount to 0 and leaves the charge payment
                // status unset.
                ResultItem chargeItem = (ResultItem) tmp.get("order_charge");
                if (chargeItem == null) {
                    tmpItem.setDiscount(0.0F);

                } else {
                    tmpItem.setDiscount(chargeItem.getFloat("discount_total"));
                    tmpItem.setChargePayStatus(chargeItem.getString("payment_status"));
                }

                ServiceItem serviceItem = new ServiceItem();
                // The product's service name comes from goods_name here, while the detail request
                // uses product_name.
                serviceItem.setServiceName(tmp.getString("goods_name"));
                serviceItem.setImageUrl(tmp.getString("image_url"));
                serviceItem.setPrice(tmp.getFloat("price"));
                serviceItem.setQuantity(tmp.getInt("quantity"));
                tmpItem.setProduct(serviceItem);

                // The accessory is built only when accessory_id is non-empty, and it then replaces
                // serviceItem, which until now held the product.
                if (!StringUtils.isEmpty(tmp.getString("accessory_id"))) {
                    serviceItem = new ServiceItem();
                    serviceItem.setServiceName(tmp.getString("accessory_name"));
                    serviceItem.setPrice(tmp.getFloat("accessory_price"));
                    serviceItem.setQuantity(tmp.getInt("accessory_quantity"));
                    tmpItem.setAccessory(serviceItem);
                }
                // This list always holds exactly one element: the accessory when one was built,
                // otherwise the same product bean.
                List<ServiceItem> serviceItems = new ArrayList<>();
                serviceItems.add(serviceItem);
                tmpItem.setServiceItems(serviceItems);
                // allTotal is the sum of price times quantity over charge_items. For example,
                // items at 10.0×2 and 5.5×1 give 25.5; with no charge items it stays 0.
                Float chargeTotal = 0f;
                List<ResultItem> paymentDtails = tmp.getItems("charge_items");

                if (paymentDtails != null && paymentDtails.size() > 0) {
                    List<ServiceItem> paymentItems = new ArrayList<ServiceItem>();
                    for (ResultItem resultItem : paymentDtails) {
                        ServiceItem paymentItem = new ServiceItem();
                        paymentItem.setServiceName(resultItem.getString("item_name"));
                        paymentItem.setPrice(resultItem.getFloat("price"));
                        paymentItem.setItemId(resultItem.getInt("item_id"));
                        paymentItem.setQuantity(resultItem.getInt("quantity"));
                        paymentItems.add(paymentItem);
                        chargeTotal += (paymentItem.getPrice() * paymentItem.getQuantity());
                    }
                    tmpItem.setPaymentDetails(paymentItems);
                }
                tmpItem.setAllTotal(chargeTotal);

                // The select type mirrors the requested tab, so every bean in one page carries the
                // same value.
                if (type == 0) {
                    tmpItem.setSelectType(GlobalConstants.SELECTTYPE.TAKING);
                } else if (type == 1) {
                    tmpItem.setSelectType(GlobalConstants.SELECTTYPE.RESEVED);
                } else if (type == 2) {
                    tmpItem.setSelectType(GlobalConstants.SELECTTYPE.PENDING);
                } else if (type == 3) {
                    tmpItem.setSelectType(GlobalConstants.SELECTTYPE.END);
                }
                vals.add(tmpItem);
            }
            // A missing or empty order_list leaves result.listitems unassigned, while the counts
            // above are still set.
            result.listitems = vals;
        }
    }

    @Override
    protected String getTypeURL() {
        return "worker/orderlist.json";
    }

}
