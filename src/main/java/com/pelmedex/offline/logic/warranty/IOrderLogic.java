/*
 * Declares the order operations the warranty screens call. Each one starts a request and reports
 * its outcome later as a message code instead of returning it. As OrderLogic shows, methods that
 * take a Handler report to that Handler, and the others report through the logic's own messages.
 */
package com.pelmedex.offline.logic.warranty;

import android.os.Handler;

import com.hysd.android.platform.base.logic.ILogic;
import com.pelmedex.offline.bean.warranty.ExceptionSituation;
import com.pelmedex.offline.bean.warranty.ServiceItem;

import java.util.List;

public interface IOrderLogic extends ILogic {

    /**
     * type selects which order list to load; OrderLogic assigns success codes only for the values
     * 0 to 3.
     */
    void loadList(int pageIndex, String keyword, int type,Handler handler);

    void loadDetail(String orderId);

    void receiveOrder(String orderId, Handler handler);

    void refuseOrder(String orderId,String reason, Handler handler);

    void modifyOrderTime(String orderId, String modDateTime,String remark);

    void startServiceOrder(String orderId);

    void completeOrder(String orderId);

    void queryServiceProject(String orderId);

    void modServiceProject(String orderId, String totalPay, List<ServiceItem> items);

    void orderAggregate(String orderId, List<ServiceItem> items);

    void handlOrderException(ExceptionSituation exceptionSituation);

    void queryServiceImages(String orderId);

    void deleteServiceImage(String mediaId);

    void loadReasonList(String type, Handler handler);

    void loadOrderQrCode(String orderId);

    void getOrderPayInfo( String orderId, String orderType,Handler handler);
}
