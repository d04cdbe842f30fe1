/*
 * Issues the order-related server requests and turns each finished response into a message code
 * from IOrderLogic. Every method builds one request object, sets its fields or parameters and
 * calls exec. Results arrive later in an IReturnCallback that ignores non-finish events. Methods
 * given a Handler post an android Message whose obj holds the result even on failure. The rest use
 * the inherited sendMessage on success and sendEmptyMesage on failure, and loadReasonList does
 * both. No state is kept between calls.
 */
package com.pelmedex.offline.logic.order;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hysd.android.platform.net.base.ProtocolType;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.base.dyna.DynaRequest;
import com.pelmedex.offline.api.order.OrderGetDetailRequest;
import com.pelmedex.offline.api.order.OrderGetListRequest;
import com.pelmedex.offline.api.order.OrderGetReasonListRequest;
import com.pelmedex.offline.api.order.ServiceGetListRequest;
import com.pelmedex.offline.api.order.ServiceImgGetListRequest;
import com.pelmedex.offline.api.order.data.OrderGetDetailResult;
import com.pelmedex.offline.api.order.data.OrderGetListResult;
import com.pelmedex.offline.api.order.data.OrderGetReasonListResult;
import com.pelmedex.offline.api.order.data.ServiceGetListResult;
import com.pelmedex.offline.api.order.data.ServiceImgGetListResult;
import com.pelmedex.offline.bean.order.ExceptionSituation;
import com.pelmedex.offline.bean.order.ServiceItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.logic.basic.BasicLogic;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderLogic extends BasicLogic implements IOrderLogic {
    public OrderLogic(Context context) {
        super(context);
    }

    /**
     * Posts to the supplied handler instead of sendMessage. type is both sent to the server and
     * used to pick the success code.
     */
    @Override
    public void loadList(int index, String keyword, final int type, final Handler handler) {
        OrderGetListRequest request = new OrderGetListRequest(this, new IReturnCallback<OrderGetListResult>() {
            @Override
            public void onReturn(Object obj, ProtocolType.ResponseEvent event, OrderGetListResult data) {
                // Only a finish event produces a message; any other event is dropped without
                // notifying the handler.
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    // The result is attached before the branch, so a failure message still carries
                    // whatever data the callback received.
                    Message message = Message.obtain();
                    message.obj = data;
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        // The success code is ORDER_LOAD_LIST_SUCCESS plus type, so type 2 yields
                        // 0x3000003F + 2 = 0x30000041. A type outside 0 to 3 matches no case, and
                        // the message is still sent without a success code being assigned.
                        switch (type) {
                            case 0:
                                message.what = ORDER_LOAD_LIST_SUCCESS;
                                break;
                            case 1:
                                message.what = ORDER_LOAD_LIST_SUCCESS + 1;
                                break;
                            case 2:
                                message.what = ORDER_LOAD_LIST_SUCCESS + 2;
                                break;
                            case 3:
                                message.what = ORDER_LOAD_LIST_SUCCESS + 3;
                                break;
                        }
                    } else {
                        message.what = ORDER_LOAD_LIST_FAILED;
                    }
                    // The handler is used only inside the callback, so a null handler fails when
                    // the reply arrives, not when loadList is called.
                    handler.sendMessage(message);
                }
            }
        });
        // A null keyword leaves the request's keyword field at its default, which lets a caller
        // list without a filter.
        if (keyword != null) {
            request.keyword = keyword;
        }
        // The page size comes from the shared query constant; index is forwarded unchanged as
        // pageIndex.
        request.pageIndex = index;
        request.pageSize = GlobalConstants.QUERY_PAGESIZE;
        request.type = type;
        request.exec();
    }

    /**
     * Unlike loadList, no handler is involved; the detail result is reported through the inherited
     * sendMessage under ORDER_LOAD_DETAIL_SUCCESS.
     */
    @Override
    public void loadDetail(String orderId) {
        OrderGetDetailRequest request = new OrderGetDetailRequest(this, new IReturnCallback<OrderGetDetailResult>() {
            @Override
            public void onReturn(Object obj, ProtocolType.ResponseEvent event, OrderGetDetailResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(ORDER_LOAD_DETAIL_SUCCESS, data);
                    } else {
                        sendEmptyMesage(ORDER_LOAD_DETAIL_FAILED);
                    }
                }
            }
        });
        request.orderId = orderId;
        request.exec();
    }

    /**
     * Accepting posts to the caller's handler. The DynaCommonResult is attached on both success
     * and failure, so the caller can inspect the reply either way.
     */
    @Override
    public void receiveOrder(String orderId, final Handler handler) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object obj, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    Message message = Message.obtain();
                    message.obj = data;
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        message.what =ORDER_RECEIVE_SUCCESS;
                    } else {
                        message.what= ORDER_RECEIVE_FAILED;
                    }
                    handler.sendMessage(message);
                }
            }
        });
        // The endpoint path is written inline here, whereas the later DynaRequest calls take
        // theirs from GlobalConstants.
        request.setModel("worker/order/receive.json");
        request.addParam("id", orderId);
        request.exec();
    }

    /**
     * Same handler pattern as receiveOrder. The cause argument is sent as the reason parameter
     * next to the order id.
     */
    @Override
    public void refuseOrder(String orderId, String cause, final Handler handler) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object obj, ProtocolType.ResponseEvent event, DynaCommonResult data) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    Message message = Message.obtain();
                    message.obj = data;
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        message.what = ORDER_REFUSE_SUCCESS;
                    } else {
                        message.what= ORDER_REFUSE_FAILED;
                    }
                    handler.sendMessage(message);
                }
            }
        });
        request.setModel("worker/order/reject.json");
        request.addParam("id", orderId);
        request.addParam("reason", cause);
        request.exec();
    }

    /**
     * time is sent as serviceTime and remark as remark, both exactly as given with no format check
     * here. The outcome is reported through sendMessage.
     */
    @Override
    public void modifyOrderTime(String orderId, String time, String remark) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(ORDER_MODIFY_SUCCESS, result);
                    } else {
                        sendEmptyMesage(ORDER_MODIFY_FAILED);
                    }
                }
            }
        });
        request.setModel("worker/order/changeServiceTime.json");
        request.addParam("id", orderId);
        request.addParam("remark", remark);
        request.addParam("serviceTime", time);
        request.exec();
    }

    /**
     * Starting and completing service each send only the order id to their own endpoint, then
     * report the START or END codes through sendMessage.
     */
    @Override
    public void startServiceOrder(String orderId) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(ORDER_SERVICE_START_SUCCESS, result);
                    } else {
                        sendEmptyMesage(ORDER_SERVICE_START_FAILED);
                    }
                }
            }
        });
        // This method does not check or enforce that start comes before complete.
        request.setModel("worker/order/serviceStart.json");
        request.addParam("id", orderId);
        request.exec();
    }

    @Override
    public void completeOrder(String orderId) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(ORDER_SERVICE_END_SUCCESS, result);
                    } else {
                        sendEmptyMesage(ORDER_SERVICE_END_FAILED);
                    }
                }
            }
        });
        request.setModel("worker/order/serviceEnd.json");
        request.addParam("id", orderId);
        request.exec();
    }

    /**
     * Uses a dedicated request type that carries orderId as a field rather than as a DynaRequest
     * parameter.
     */
    @Override
    public void queryServiceProject(String orderId) {
        ServiceGetListRequest request = new ServiceGetListRequest(this, new IReturnCallback<ServiceGetListResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, ServiceGetListResult result) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(QUERY_SERVICE_PROJECT_SUCCESS, result);
                    } else {
                        sendEmptyMesage(QUERY_SERVICE_PROJECT_FAILED);
                    }
                }
            }
        });
        request.orderId = orderId;
        request.exec();
    }

    /**
     * items must be non-null because it is iterated; an empty list sends an empty items array.
     * money is passed through unchanged as the totalPay string.
     */
    @Override
    public void modServiceProject(String orderId, String money, List<ServiceItem> items) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(MOD_SERVICE_PROJECT_SUCCESS, result);
                    } else {
                        sendEmptyMesage(MOD_SERVICE_PROJECT_FAILED);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.ORDER_MODSERVICE_URL);
        request.addParam("orderId", orderId);
        request.addParam("totalPay", money);
        // Each item becomes one {quantity, productId} object, so two items give a two-element
        // array in list order.
        JSONArray array=new JSONArray();
        for(ServiceItem item : items){
            JSONObject object=new JSONObject();
            try {
                object.put("quantity",item.getServiceNumber());
                object.put("productId",item.getServiceId());
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            array.put(object);
        }
        // The JSONArray itself is added as the items parameter; its encoding on the wire is left
        // to DynaRequest.
        request.addParam("items",array);
        request.exec();
    }

    /**
     * Sends the same kind of item array as modServiceProject, with no total, to the aggregate
     * endpoint, and reports the ORDER_AGGREGATE codes.
     */
    @Override
    public void orderAggregate(String orderId, List<ServiceItem> items) {
        DynaRequest request=new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(ORDER_AGGREGATE_SUCCESS, result);
                    } else {
                        sendEmptyMesage(ORDER_AGGREGATE_FAILED);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.ORDER_AGGREGATE_URL);
        request.addParam("orderId",orderId);
        // Same serialization and skip-on-JSONException rule as modServiceProject; an empty items
        // list sends an empty array.
        JSONArray array=new JSONArray();
        for(ServiceItem item : items){
            JSONObject object=new JSONObject();
            try {
                object.put("quantity",item.getServiceNumber());
                object.put("productId",item.getServiceId());
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            array.put(object);
        }
        request.addParam("items",array);
        request.exec();
    }

    /**
     * situation must be non-null. Its order id, type and reason become the id, type and reason
     * parameters.
     */
    @Override
    public void handlOrderException(ExceptionSituation situation) {
        DynaRequest request=new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(HANDLE_ORDER_EXCEPTION_SUCCESS, result);
                    } else {
                        sendEmptyMesage(HANDLE_ORDER_EXCEPTION_FAILED);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.ORDER_REPORTREASON_URL);
        request.addParam("id",situation.getOrderId());
        request.addParam("type",situation.getType());
        request.addParam("reason",situation.getReason());
        request.exec();
    }

    /**
     * Fetches the image list for an order and reports it through sendMessage.
     */
    @Override
    public void queryServiceImages(String orderId) {
        ServiceImgGetListRequest request = new ServiceImgGetListRequest(this, new IReturnCallback<ServiceImgGetListResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, ServiceImgGetListResult result) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(QUERY_SERVICE_IMAGES_SUCCESS, result);
                    } else {
                        sendEmptyMesage(QUERY_SERVICE_IMAGES_FAILED);
                    }
                }
            }
        });
        request.orderId = orderId;
        request.exec();
    }

    @Override
    public void deleteServiceImage(String mediaId) {
        DynaRequest request=new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(event)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        sendMessage(DELETE_ORDER_IMAGE_SUCCESS, result);
                    } else {
                        sendEmptyMesage(DELETE_ORDER_IMAGE_FAILED);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.ORDER_DELETEORDERIMAGE_URL);
        // The image to delete is identified by mediaId alone; no order id is sent with it.
        request.addParam("mediaId",mediaId);
        request.exec();
    }

    /**
     * type must be non-null, since equals and a string switch are both called on it. Only "1", "2"
     * and "3" produce a code.
     */
    @Override
    public void loadReasonList(final String type,final Handler handler) {
        OrderGetReasonListRequest request=new OrderGetReasonListRequest(this, new IReturnCallback<OrderGetReasonListResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, OrderGetReasonListResult result) {
                if(ProtocolType.ResponseEvent.isFinish(event)){
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        // First report, through the inherited sendMessage or sendEmptyMesage. For
                        // example, type "2" on success posts the result under
                        // NEED_RETREAT_REASONS_SUCCESS, and any other type string posts nothing on
                        // this channel.
                        if(type.equals("1")){
                            sendMessage(REFUSE_REASONS_SUCCESS,result);
                        }else if(type.equals("2")){
                            sendMessage(NEED_RETREAT_REASONS_SUCCESS,result);
                        }else if(type.equals("3")){
                            sendMessage(NOT_RETREAT_REASONS_SUCCESS,result);
                        }
                    } else {
                        if(type.equals("1")){
                            sendEmptyMesage(REFUSE_REASONS_FAILED);
                        }else if(type.equals("2")){
                            sendEmptyMesage(NEED_RETREAT_REASONS_FAILED);
                        }else if(type.equals("3")){
                            sendEmptyMesage(NOT_RETREAT_REASONS_FAILED);
                        }

                    }
                    // Second report: the same outcome is also posted to the caller's handler, with
                    // the result attached even on failure, so every finished reply goes out on
                    // both channels.
                    Message message = Message.obtain();
                    message.obj = result;
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        // An unknown type leaves what unassigned in either switch, yet the message
                        // is still sent to the handler.
                        switch (type) {
                            case "1":
                                message.what = REFUSE_REASONS_SUCCESS;
                                break;
                            case "2":
                                message.what = NEED_RETREAT_REASONS_SUCCESS;
                                break;
                            case "3":
                                message.what = NOT_RETREAT_REASONS_SUCCESS;
                                break;
                        }
                    } else {
                        switch (type) {
                            case "1":
                                message.what = REFUSE_REASONS_FAILED;
                                break;
                            case "2":
                                message.what = NEED_RETREAT_REASONS_FAILED;
                                break;
                            case "3":
                                message.what = NOT_RETREAT_REASONS_FAILED;
                                break;
                        }
                    }
                    handler.sendMessage(message);
                }
            }
        });
        // The same type string is set on the request, so the query sent and the reply code chosen
        // always come from one value.
        request.type=type;
        request.exec();
    }

    /**
     * A null or empty orderId makes the method return at once: no request is made and no success
     * or failure code is ever sent.
     */
    @Override
    public void loadOrderQrCode(String orderId) {
        if(!TextUtils.isEmpty(orderId)){
            DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
                @Override
                public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
                    if (ProtocolType.ResponseEvent.isFinish(event)) {
                        if (ProtocolType.ResponseEvent.SUCCESS == event) {
                            sendMessage(GET_ORDER_QRCODE_SUCCESS, result);
                        } else {
                            sendEmptyMesage(GET_ORDER_QRCODE_FAILED);
                        }
                    }
                }
            });
            request.setModel(GlobalConstants.Common.ORDER_QRCODE_URL);
            request.addParam("id",orderId);
            request.exec();
        }
    }

    /**
     * Posts to the supplied handler with the result attached on either outcome; orderType is
     * forwarded as given alongside the id.
     */
    @Override
    public void getOrderPayInfo(String orderId, String orderType, final Handler handler) {
        DynaRequest request=new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
                if(ProtocolType.ResponseEvent.isFinish(event)){
                    Message message = Message.obtain();
                    message.obj = result;
                    if (ProtocolType.ResponseEvent.SUCCESS == event) {
                        message.what=GET_ORDER_PAYINFO_SUCCESS;
                    }else{
                        message.what=GET_ORDER_PAYINFO_FAILED;
                    }
                    handler.sendMessage(message);
                }
            }
        });
        request.setModel(GlobalConstants.Common.GET_ORDER_PAYINFO_URL);
        request.addParam("id",orderId);
        request.addParam("orderType",orderType);
        request.exec();
    }
}
