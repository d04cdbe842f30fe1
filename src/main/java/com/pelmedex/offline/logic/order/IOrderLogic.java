/*
 * Declares the order operations and the message codes their results arrive under. The operations
 * cover listing, detail, accepting or refusing, rescheduling, starting and finishing service,
 * editing service items, exception reports, images, reason lists, QR code and pay info. The codes
 * sit in the 0x3000xxxx range, mostly as a success code followed by its failure code.
 */
package com.pelmedex.offline.logic.order;

import android.os.Handler;

import com.hysd.android.platform.base.logic.ILogic;
import com.pelmedex.offline.bean.order.ExceptionSituation;
import com.pelmedex.offline.bean.order.ServiceItem;

import java.util.List;

public interface IOrderLogic extends ILogic {
    /**
     * Methods that take a Handler deliver their result to that handler. Here type also selects
     * which list is requested and which success code comes back.
     */
    void loadList(int index, String keyword, int type, Handler handler);

    void loadDetail(String orderId);

    void receiveOrder(String orderId, Handler handler);

    void refuseOrder(String orderId, String refuseCause, Handler handler);

    void modifyOrderTime(String orderId, String time, String remark);

    void startServiceOrder(String orderId);

    void completeOrder(String orderId);

    void queryServiceProject(String orderId);
    void modServiceProject(String orderId, String money, List<ServiceItem> items);

    void orderAggregate(String orderId, List<ServiceItem> items);

    void handlOrderException(ExceptionSituation situation);

    void queryServiceImages(String orderId);
    void deleteServiceImage(String mediaId);

    /**
     * type is a string code: "1", "2" and "3" map to the refuse, need-retreat and not-retreat
     * reason codes respectively.
     */
    void loadReasonList(String type,Handler handler);

    void loadOrderQrCode(String orderId);
    void getOrderPayInfo(String orderId,String orderType,Handler handler);

    // success code for list type 0; types 1..3 follow consecutively
    int ORDER_LOAD_LIST_SUCCESS = 0x3000003F;
    /**
     * List failures share this one code whatever the type. The success codes for types 1 to 3 work
     * out to 0x30000040, 0x30000041 and 0x30000042.
     */
    int ORDER_LOAD_LIST_FAILED = 0x30000002;
    int ORDER_LOAD_DETAIL_SUCCESS = 0x30000003;
    int ORDER_LOAD_DETAIL_FAILED = 0x30000004;
    int ORDER_RECEIVE_SUCCESS = 0x30000005;
    int ORDER_RECEIVE_FAILED = 0x30000006;
    int ORDER_REFUSE_SUCCESS = 0x30000007;
    int ORDER_REFUSE_FAILED = 0x30000008;
    int ORDER_MODIFY_SUCCESS = 0x30000009;
    int ORDER_MODIFY_FAILED = 0x3000000A;
    int ORDER_SERVICE_START_SUCCESS = 0x3000000B;
    int ORDER_SERVICE_START_FAILED = 0x3000000C;
    int ORDER_SERVICE_END_SUCCESS = 0x3000000D;
    int ORDER_SERVICE_END_FAILED = 0x3000000E;
    int QUERY_SERVICE_PROJECT_SUCCESS = 0x3000000F;
    int QUERY_SERVICE_PROJECT_FAILED = 0x30000010;
    int MOD_SERVICE_PROJECT_SUCCESS = 0x30000011;
    int MOD_SERVICE_PROJECT_FAILED = 0x30000012;
    /**
     * The aggregate codes sit at 0x25/0x26, out of sequence with their neighbours, so check the
     * whole list for collisions before adding a code.
     */
    int ORDER_AGGREGATE_SUCCESS = 0x30000025;
    int ORDER_AGGREGATE_FAILED = 0x30000026;
    int QUERY_SERVICE_IMAGES_SUCCESS = 0x30000015;
    int QUERY_SERVICE_IMAGES_FAILED = 0x30000016;
    int REFUSE_REASONS_SUCCESS = 0x3000001D;
    int REFUSE_REASONS_FAILED = 0x3000001E;
    int NEED_RETREAT_REASONS_SUCCESS = 0x3000001F;
    int NEED_RETREAT_REASONS_FAILED = 0x30000020;
    int NOT_RETREAT_REASONS_SUCCESS=0X30000021;
    int NOT_RETREAT_REASONS_FAILED=0X30000022;
    int HANDLE_ORDER_EXCEPTION_SUCCESS=0X30000013;
    int HANDLE_ORDER_EXCEPTION_FAILED=0X30000014;
    int DELETE_ORDER_IMAGE_SUCCESS=0X30000027;
    int DELETE_ORDER_IMAGE_FAILED=0X30000028;
    int GET_ORDER_QRCODE_SUCCESS=0X30000029;
    int GET_ORDER_QRCODE_FAILED=0X3000002A;
    int GET_ORDER_PAYINFO_SUCCESS=0X3000002B;
    int GET_ORDER_PAYINFO_FAILED=0X3000002C;
}
