/*
 * Loads one order's details by id and builds a single repair OrderBean from them. buildParams
 * sends orderId under the key "id". parseData takes the first element of the data array and reads
 * its ORDER_INFO object. It copies plain fields, then derives the service time, the discount, a
 * comma-joined goods name, the product, and the list of charge items. The finished bean is stored
 * in result.item.
 */
package com.pelmedex.offline.api.repair;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.hysd.android.platform.utils.StringUtils;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.repair.data.OrderGetDetailResult;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.bean.repair.ServiceItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 获取订单详情
 **/
public class OrderGetDetailRequest extends BaseRequest<OrderGetDetailResult> {

    public String orderId;

    public OrderGetDetailRequest(Object obj, IReturnCallback<OrderGetDetailResult> callBack) {
        super(obj, callBack);
    }

    @Override
    protected OrderGetDetailResult getResultObj() {
        return new OrderGetDetailResult();
    }

    @Override
    protected void buildParams() {
        request.addParam("id", orderId);
    }

    @Override
    protected void parseData(OrderGetDetailResult result, ResultItem item) {
        // Here data is read as an array rather than an object, and only its first element is used.
        List<ResultItem> items = item.getItems("data");
        if (!BeanUtils.isEmpty(items)) {
            // Every field below is read from the ORDER_INFO object nested in that first element.
            ResultItem tmp = (ResultItem) items.get(0).get("ORDER_INFO");
            OrderBean tmpItem = new OrderBean();
            tmpItem.setOrderId(tmp.getString("id"));
            tmpItem.setOrderTitle(tmp.getString("order_title"));
            tmpItem.setRegionInfo(tmp.getString("region_info"));
            tmpItem.setOrderType(tmp.getString("order_type"));
            tmpItem.setAddress(tmp.getString("user_address"));
            tmpItem.setStartTime(tmp.getString("start_time"));
            // When service_time is empty, the date becomes the first ten characters of book_date,
            // with book_time as the display text. book_date then has to exist and hold at least
            // ten characters, or substring throws.
            if (StringUtils.isEmpty(tmp.getString("service_time"))) {
                String date = tmp.getString("book_date").substring(0, 10);
                tmpItem.setServiceTime(date);
                tmpItem.setServiceTimeText(tmp.getString("book_time"));
            } else {
                tmpItem.setServiceTime(tmp.getString("service_time"));
                tmpItem.setServiceTimeText(tmp.getString("service_time_text"));
            }
            tmpItem.setName(tmp.getString("user_name"));
            tmpItem.setOrderStatus(tmp.getString("process_status"));
            tmpItem.setCreatTime(tmp.getString("create_time"));
            tmpItem.setMobile(tmp.getString("user_phone"));
            tmpItem.setMapAddress(tmp.getString("user_address"));
            // The "total" field is read twice: as an int with a fallback of 0 for totalPayment,
            // and as a string for the service fee.
            tmpItem.setTotalPayment(tmp.getInt("total", 0));
            tmpItem.setServiceFee(tmp.getString("total"));
            tmpItem.setOrderAmount(tmp.getString("book_total"));
            tmpItem.setTotalDiscount(tmp.getString("discount_total"));
            tmpItem.setPayStatus(tmp.getString("payment_status"));
            tmpItem.setPayStatusName(tmp.getString("payment_status_name_for_worker"));
            tmpItem.setBookServiceTimeText(tmp.getString("book_time"));
            tmpItem.setRemark(tmp.getString("book_desc"));
            tmpItem.setTotalDuration(tmp.getInt("service_minutes"));
            tmpItem.setOrderType(tmp.getString("order_type"));
            tmpItem.setSendTime(tmp.getString("send_time"));
            tmpItem.setMachineNo(tmp.getString("machine_no"));
            tmpItem.setMachineTypeNo(tmp.getString("machine_type_no"));
            // purchase_date is converted by DateUtil.getDate before it is stored as the machine
            // time.
            tmpItem.setMachineTime(DateUtil.getDate(tmp.getString("purchase_date")));

            ResultItem chargeItem = (ResultItem) tmp.get("order_charge");
            // Without an order_charge object, the discount is 0 and the charge payment status is
            // left unset.
            if (chargeItem == null) {
                tmpItem.setDiscount(0.0F);

            } else {
                tmpItem.setDiscount(chargeItem.getFloat("discount_total"));
                tmpItem.setChargePayStatus(chargeItem.getString("payment_status"));
            }

            // 如果安装与维修 则取goods_name再拼接显示
            String serviceName = "";
            // Goods names from the details entries are joined with ", ". A detail without a goods
            // object contributes an empty name. For example, names A and B followed by a
            // goods-less entry give "A, B, ".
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
            // order_type must be present, or equals throws. Install orders get the joined text as
            // installName and repair orders get it as repairGoodsName; any other type drops it.
            if (tmpItem.getOrderType().equals(GlobalConstants.REPAIRTYPE.install)) {
                tmpItem.setInstallName(serviceName);
            } else if (tmpItem.getOrderType().equals(GlobalConstants.REPAIRTYPE.repair)) {
                tmpItem.setRepairGoodsName(serviceName);
            }

            // 产品信息
            ServiceItem serviceItem = new ServiceItem();
            // The product is built from top-level ORDER_INFO fields and uses product_name as its
            // service name.
            serviceItem.setServiceName(tmp.getString("product_name"));
            serviceItem.setImageUrl(tmp.getString("image_url"));
            serviceItem.setPrice(tmp.getFloat("price"));
            serviceItem.setQuantity(tmp.getInt("quantity"));
            tmpItem.setProduct(serviceItem);
            List<ResultItem> paymentDtails = tmp.getItems("charge_items");

            // Payment details are set only when charge_items has at least one entry; otherwise the
            // bean's payment details stay untouched.
            if (paymentDtails != null && paymentDtails.size() > 0) {
                List<ServiceItem> paymentItems = new ArrayList<ServiceItem>();
                for (ResultItem resultItem : paymentDtails) {
                    ServiceItem paymentItem = new ServiceItem();
                    paymentItem.setServiceName(resultItem.getString("item_name"));
                    paymentItem.setPrice(resultItem.getFloat("price"));
                    paymentItem.setItemId(resultItem.getInt("item_id"));
                    paymentItem.setQuantity(resultItem.getInt("quantity"));
                    paymentItems.add(paymentItem);
                }
                tmpItem.setPaymentDetails(paymentItems);
            }

            // result.item is assigned only when the data array is non-empty, so callers may see
            // null.
            result.item = tmpItem;
        }

    }

    @Override
    protected String getTypeURL() {
        return "worker/order/orderInfo.json";
    }

}
