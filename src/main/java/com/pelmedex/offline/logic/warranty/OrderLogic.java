/*
 * Turns each order operation into one network request and starts it with exec(). The request is
 * either a typed request object with its fields set, or a generic DynaRequest pointed at a model
 * path and given named parameters. The anonymous IReturnCallback on each request turns the outcome
 * into a message code. Methods given a Handler post a Message that carries the result object on
 * both success and failure. The others use the logic's own sendMessage on success and
 * sendEmptyMesage, with no payload, on failure; loadReasonList does both. OrderLogic declares no
 * fields, so calls share nothing here beyond what BasicLogic holds.
 */
package com.pelmedex.offline.logic.warranty;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hysd.android.platform.net.base.ProtocolType;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.base.dyna.DynaRequest;
import com.pelmedex.offline.api.warranty.OrderGetDetailRequest;
import com.pelmedex.offline.api.warranty.OrderGetListRequest;
import com.pelmedex.offline.api.warranty.OrderGetReasonListRequest;
import com.pelmedex.offline.api.warranty.ServiceGetListRequest;
import com.pelmedex.offline.api.warranty.ServiceImgGetListRequest;
import com.pelmedex.offline.api.warranty.data.OrderGetDetailResult;
import com.pelmedex.offline.api.warranty.data.OrderGetListResult;
import com.pelmedex.offline.api.warranty.data.OrderGetReasonListResult;
import com.pelmedex.offline.api.warranty.data.ServiceGetListResult;
import com.pelmedex.offline.api.warranty.data.ServiceImgGetListResult;
import com.pelmedex.offline.bean.warranty.ExceptionSituation;
import com.pelmedex.offline.bean.warranty.ServiceItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.OrderMessageType;
import com.pelmedex.offline.logic.basic.BasicLogic;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds one request, sets its parameters and executes it. Callbacks react only to
 * finishing events, and map success and failure to a pair of codes, usually consecutive (success
 * OrderMessageType.LOAD_DETAIL_END, failure OrderMessageType.LOAD_DETAIL_ERROR).
 */
public class OrderLogic extends BasicLogic implements IOrderLogic {
    /**
     * Passes the context straight to BasicLogic; every request below is built with this logic as
     * its first argument.
     */
    public OrderLogic(Context mContext) {
        super(mContext);
    }

    /**
     * Reports only to the given handler, never through the logic's own messages. handler and type
     * are final because the callback reads them when the response arrives, and handler must be
     * non-null or that call throws inside the callback.
     */
    @Override
    public void loadList(final int index, String keyword, final int type,final Handler handler) {
        OrderGetListRequest req = new OrderGetListRequest(this, new IReturnCallback<OrderGetListResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, OrderGetListResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    // The result is attached before the branch, so the LOAD_LIST_ERROR message
                    // also carries whatever result object the failed response produced.
                    Message msg = Message.obtain();
                    msg.obj = result;
                    // Only SUCCESS counts as success; every other finishing event falls to the
                    // error code.
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        // message code depends on the list type (all / not received / ongoing / complete)
                        switch (type){
                            // A type outside 0 to 3 matches no case, so on success the message
                            // keeps what = 0 from Message.obtain and the handler still receives
                            // it. For example, type 5 arrives as what 0 with the list result
                            // attached.
                            case 0:
                                msg.what = OrderMessageType.ORDER_TAKING_END;
                                break;
                            case 1:
                                msg.what = OrderMessageType.ORDER_REVESED_END;
                                break;
                            case 2:
                                msg.what = OrderMessageType.ORDER_PENDING_END;
                                break;
                            case 3:
                                msg.what = OrderMessageType.ORDER_END_END;
                                break;
                        }
                    } else {
                        msg.what = OrderMessageType.LOAD_LIST_ERROR;
                    }
                    // sendMessage queues the message on the handler's looper, so the handler's
                    // code runs on that thread rather than in this callback.
                    handler.sendMessage(msg);
                }
            }
        });
        // A null keyword leaves the request field at its own initial value; an empty string is
        // sent as given.
        if (keyword != null) {
            req.keyword = keyword;
        }
        req.pageIndex = index;
        // The page size is fixed at 10, so callers page through results by stepping pageIndex and
        // cannot ask for larger pages.
        req.pageSize = 10;
        req.type = type;
        // exec() only starts the request and the callback fires later, so this method returns
        // before any message is sent.
        req.exec();
    }

    /**
     * Reports through the logic's own messages. LOAD_DETAIL_END carries the detail result, but
     * LOAD_DETAIL_ERROR carries no payload, so receivers must not expect data on failure.
     */
    @Override
    public void loadDetail(String orderId) {
        OrderGetDetailRequest req = new OrderGetDetailRequest(this, new IReturnCallback<OrderGetDetailResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, OrderGetDetailResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        sendMessage(OrderMessageType.LOAD_DETAIL_END, result);
                    } else {
                        sendEmptyMesage(OrderMessageType.LOAD_DETAIL_ERROR);
                    }
                }
            }
        });
        // orderId is the only input the detail request gets.
        req.orderId = orderId;
        req.exec();
    }

    /**
     * Same flow as getOrderPayInfo: the handler gets RECEIVE_ORDER_END or RECEIVE_ORDER_ERROR,
     * with the result attached in both cases.
     */
    @Override
    public void receiveOrder(final String orderId, final Handler handler) {
        DynaRequest req = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    Message msg = Message.obtain();
                    msg.obj = result;
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        msg.what = OrderMessageType.RECEIVE_ORDER_END;
                    } else {
                        msg.what = OrderMessageType.RECEIVE_ORDER_ERROR;
                    }
                    handler.sendMessage(msg);
                }
            }
        });
        // DynaRequest is generic: the model path picks the server operation and addParam supplies
        // its fields, here only the order under the key id.
        req.setModel("worker/order/receive.json");
        req.addParam("id", orderId);
        req.exec();
    }

    /**
     * Works like receiveOrder but against the reject path, sending the refusal text under reason
     * alongside id; results go to the given handler.
     */
    @Override
    public void refuseOrder(final String orderId, final String reason, final Handler handler) {
        DynaRequest req = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    Message msg = Message.obtain();
                    msg.obj = result;
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        msg.what = OrderMessageType.REFUSE_ORDER_END;
                    } else {
                        msg.what = OrderMessageType.REFUSE_ORDER_ERROR;
                    }
                    handler.sendMessage(msg);
                }
            }
        });
        req.setModel("worker/order/reject.json");
        req.addParam("id", orderId);
        req.addParam("reason", reason);
        req.exec();
    }

    /**
     * modDateTime is passed through unchanged as serviceTime, so its format is whatever the caller
     * builds, and remark is sent as given. The outcome goes through the logic's own messages, not
     * a handler.
     */
    @Override
    public void modifyOrderTime(final String orderId, String modDateTime, String remark) {
        DynaRequest req = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        sendMessage(OrderMessageType.MODIFY_ORDERTIME_END, result);
                    } else {
                        sendEmptyMesage(OrderMessageType.MODIFY_ORDERTIME_ERROR);
                    }
                }
            }
        });
        req.setModel("worker/order/changeServiceTime.json");
        req.addParam("id", orderId);
        req.addParam("remark", remark);
        req.addParam("serviceTime", modDateTime);
        req.exec();
    }

    /**
     * Starts the service with only the order id. Success posts the result under START_SERVICE_END,
     * and failure posts START_SERVICE_ERROR with no payload.
     */
    @Override
    public void startServiceOrder(String orderId) {
        DynaRequest req = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        sendMessage(OrderMessageType.START_SERVICE_END, result);
                    } else {
                        sendEmptyMesage(OrderMessageType.START_SERVICE_ERROR);
                    }
                }
            }
        });
        req.setModel("worker/order/serviceStart.json");
        req.addParam("id", orderId);
        req.exec();
    }

    /**
     * Counterpart of startServiceOrder against the serviceEnd path, with the same id-only request
     * and the same payload rules.
     */
    @Override
    public void completeOrder(String orderId) {
        DynaRequest req = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        sendMessage(OrderMessageType.COMPLETE_ORDER_END, result);
                    } else {
                        sendEmptyMesage(OrderMessageType.COMPLETE_ORDER_ERROR);
                    }
                }
            }
        });
        req.setModel("worker/order/serviceEnd.json");
        req.addParam("id", orderId);
        req.exec();
    }

    /**
     * Fetches the order's service items through the typed ServiceGetListRequest; only orderId is
     * set before exec().
     */
    @Override
    public void queryServiceProject(String orderId) {
        ServiceGetListRequest req = new ServiceGetListRequest(this, new IReturnCallback<ServiceGetListResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, ServiceGetListResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        sendMessage(OrderMessageType.QUERY_SERVICE_END, result);
                    } else {
                        sendEmptyMesage(OrderMessageType.QUERY_SERVICE_ERROR);
                    }
                }
            }
        });
        req.orderId = orderId;
        req.exec();
    }

    /**
     * Sends the service items together with totalPay as the string given; the total is not
     * recomputed from the items here. The items list must be non-null because the loop below
     * iterates it, and an empty list sends an empty JSON array.
     */
    @Override
    public void modServiceProject(String orderId, String totalPay, List<ServiceItem> items) {
        DynaRequest req = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        sendMessage(OrderMessageType.MODIFY_SERVICE_END, result);
                    } else {
                        sendEmptyMesage(OrderMessageType.MODIFY_SERVICE_ERROR);
                    }
                }
            }
        });
        req.setModel(GlobalConstants.Common.ORDER_MODSERVICE_URL);
        req.addParam("orderId", orderId);
        req.addParam("totalPay", totalPay);
        // Each item becomes an object holding only quantity and productId; no other ServiceItem
        // data is sent.
        JSONArray jsons = new JSONArray();
        for (ServiceItem item : items) {
            JSONObject obj = new JSONObject();
            // If either put throws, the partly filled object is dropped and the loop moves on, so
            // the array can be shorter than the list. For example, three items with a failure on
            // the second send two entries.
            try {
                obj.put("quantity", item.getServiceNumber());
                obj.put("productId", item.getServiceId());
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            jsons.put(obj);
        }
        // The whole array goes in as a single items parameter, not one parameter per item.
        req.addParam("items", jsons);
        req.exec();
    }

    /**
     * Builds the same quantity and productId array as modServiceProject, skipping items on
     * JSONException in the same way, but sends no totalPay and targets the aggregate path.
     */
    @Override
    public void orderAggregate(String orderId, List<ServiceItem> items) {
        DynaRequest req = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        sendMessage(OrderMessageType.ORDER_AGGREGATE_END, result);
                    } else {
                        sendEmptyMesage(OrderMessageType.ORDER_AGGREGATE_ERROR);
                    }
                }
            }
        });
        req.setModel(GlobalConstants.Common.ORDER_AGGREGATE_URL);
        req.addParam("orderId", orderId);
        JSONArray jsons = new JSONArray();
        for (ServiceItem item : items) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("quantity", item.getServiceNumber());
                obj.put("productId", item.getServiceId());
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            jsons.put(obj);
        }
        req.addParam("items", jsons);
        req.exec();
    }

    /**
     * All three parameters come from the ExceptionSituation, so it must be non-null. Its order id
     * goes under the key id, as in the other order-level calls.
     */
    @Override
    public void handlOrderException(ExceptionSituation exceptionSituation) {
        DynaRequest req = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        sendMessage(OrderMessageType.EXCEPTION_ORDER_END, result);
                    } else {
                        sendEmptyMesage(OrderMessageType.EXCEPTION_ORDER_ERROR);
                    }
                }
            }
        });
        // The endpoint comes from GlobalConstants rather than an inline path; type and reason are
        // sent exactly as the bean returns them.
        req.setModel(GlobalConstants.Common.ORDER_REPORTREASON_URL);
        req.addParam("id", exceptionSituation.getOrderId());
        req.addParam("type", exceptionSituation.getType());
        req.addParam("reason", exceptionSituation.getReason());
        req.exec();
    }

    /**
     * Lists the images for one order through the typed request; results go through the logic's own
     * messages under the QUERY_ORDERIMAGE codes.
     */
    @Override
    public void queryServiceImages(final String orderId) {
        ServiceImgGetListRequest request = new ServiceImgGetListRequest(this, new IReturnCallback<ServiceImgGetListResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, ServiceImgGetListResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        sendMessage(OrderMessageType.QUERY_ORDERIMAGE_END, result);
                    } else {
                        sendEmptyMesage(OrderMessageType.QUERY_ORDERIMAGE_ERROR);
                    }
                }
            }
        });
        request.orderId = orderId;
        request.exec();
    }

    /**
     * Deletes one image keyed by mediaId rather than by the order's id; success posts the result
     * under DELETE_ORDERIMAGE_END.
     */
    @Override
    public void deleteServiceImage(String mediaId) {
        DynaRequest req = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        sendMessage(OrderMessageType.DELETE_ORDERIMAGE_END, result);
                    } else {
                        sendEmptyMesage(OrderMessageType.DELETE_ORDERIMAGE_ERROR);
                    }
                }
            }
        });
        req.setModel(GlobalConstants.Common.ORDER_DELETEORDERIMAGE_URL);
        req.addParam("mediaId", mediaId);
        req.exec();
    }

    /**
     * type is compared with equals and switched on as a string, so a null type throws inside the
     * callback once the response arrives, after the request has already run.
     */
    @Override
    public void loadReasonList(final String type, final Handler handler) {
        OrderGetReasonListRequest request = new OrderGetReasonListRequest(this, new IReturnCallback<OrderGetReasonListResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, OrderGetReasonListResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    // the result goes both to the logic's own receivers and to the given handler
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        // Types "1", "2" and "3" map to the code pairs LOAD_REFUSELIST_*,
                        // LOAD_NEED_RETREAT_* and LOAD_NOT_RETREAT_*. Any other type sends
                        // nothing to the logic's receivers.
                        if (type.equals("1")) {
                            sendMessage(OrderMessageType.LOAD_REFUSELIST_END, result);
                        } else if (type.equals("2")) {
                            sendMessage(OrderMessageType.LOAD_NEED_RETREAT_END,result);
                        } else if (type.equals("3")) {
                            sendMessage(OrderMessageType.LOAD_NOT_RETREAT_END,result);
                        }
                    } else {
                        // On failure nothing is attached for the logic's receivers, matching the
                        // other methods, while the handler message below still carries the result.
                        if (type.equals("1")) {
                            sendEmptyMesage(OrderMessageType.LOAD_REFUSELIST_ERROR);
                        } else if (type.equals("2")) {
                            sendEmptyMesage(OrderMessageType.LOAD_NEED_RETREAT_ERROE);
                        } else if (type.equals("3")) {
                            sendEmptyMesage(OrderMessageType.LOAD_NOT_RETREAT_ERROR);
                        }
                    }
                    // A second Message goes to the given handler with the same choice of code and
                    // with the result attached on both outcomes. For an unmatched type such as
                    // "4", what stays 0, but the handler still receives the message.
                    Message msg = Message.obtain();
                    msg.obj = result;
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        switch (type){
                            case "1":
                                msg.what = OrderMessageType.LOAD_REFUSELIST_END;
                                break;
                            case "2":
                                msg.what = OrderMessageType.LOAD_NEED_RETREAT_END;
                                break;
                            case "3":
                                msg.what = OrderMessageType.LOAD_NOT_RETREAT_END;
                                break;
                        }
                    } else {
                        switch (type){
                            case "1":
                                msg.what = OrderMessageType.LOAD_REFUSELIST_ERROR;
                                break;
                            case "2":
                                msg.what = OrderMessageType.LOAD_NEED_RETREAT_ERROE;
                                break;
                            case "3":
                                msg.what = OrderMessageType.LOAD_NOT_RETREAT_ERROR;
                                break;
                        }
                    }
                    handler.sendMessage(msg);
                }
            }
        });
        // type is sent to the server as well as being kept for choosing the reply codes.
        request.type = type;
        request.exec();
    }

    /**
     * A null or empty orderId returns at once with no request and no message, so a caller waiting
     * for an ORDER_QRCODE_URL code gets none.
     */
    @Override
    public void loadOrderQrCode(String orderId) {
        if(!TextUtils.isEmpty(orderId)) {
            DynaRequest req = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
                @Override
                public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, DynaCommonResult result) {
                    if (ProtocolType.ResponseEvent.isFinish(evt)) {
                        if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                            sendMessage(OrderMessageType.ORDER_QRCODE_URL_END, result);
                        } else {
                            sendEmptyMesage(OrderMessageType.ORDER_QRCODE_URL_ERROR);
                        }
                    }
                }
            });
            // Success posts the result under ORDER_QRCODE_URL_END; failure posts
            // ORDER_QRCODE_URL_ERROR with no payload.
            req.setModel(GlobalConstants.Common.ORDER_QRCODE_URL);
            // The order is sent under id, matching the other DynaRequest calls.
            req.addParam("id", orderId);
            req.exec();
        }
    }

    /**
     * Posts to the given handler and attaches the result on both success and failure; the failure
     * code is GET_ORDER_PAYINFO_ERR. orderType is forwarded unchanged next to id.
     */
    @Override
    public void getOrderPayInfo(final String orderId,String orderType,final Handler handler) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent evt, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(evt)) {
                    Message msg = Message.obtain();
                    msg.obj = result;
                    if (ProtocolType.ResponseEvent.SUCCESS == evt) {
                        msg.what = OrderMessageType.GET_ORDER_PAYINFO_END;
                    } else {
                        msg.what = OrderMessageType.GET_ORDER_PAYINFO_ERR;
                    }
                    handler.sendMessage(msg);
                }
            }
        });
        request.setModel(GlobalConstants.Common.GET_ORDER_PAYINFO_URL);
        request.addParam("id", orderId);
        request.addParam("orderType", orderType);
        request.exec();
    }
}
