/*
 * Turns a repair worker's order operations into server requests and reports each outcome as a
 * message code. Public methods build one request object (a typed list, detail or part-list
 * request, or a DynaRequest aimed at a model path), fill in its parameters and call exec;
 * loadOrderQrCode skips all of this for an empty id. The reply arrives later in an
 * IReturnCallback. Every callback written here ignores events that are not finishing ones, then
 * posts either a success code carrying the result or an error code, mostly through the inherited
 * sendMessage and sendEmptyMesage. createPayOrder, refuseOrder and loadList instead post an
 * android Message to a Handler the caller passes in, and the class keeps no fields of its own, so
 * nothing here ties one call to another.
 */
package com.pelmedex.offline.logic.repair;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hysd.android.platform.net.base.ProtocolType.ResponseEvent;
import com.hysd.android.platform.utils.StringUtils;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.base.dyna.DynaRequest;
import com.pelmedex.offline.api.repair.OrderGetDetailRequest;
import com.pelmedex.offline.api.repair.OrderGetListRequest;
import com.pelmedex.offline.api.repair.OrderPartListRequest;
import com.pelmedex.offline.api.repair.data.OrderGetDetailResult;
import com.pelmedex.offline.api.repair.data.OrderGetListResult;
import com.pelmedex.offline.api.repair.data.OrderPartListResult;
import com.pelmedex.offline.bean.repair.FinishOrder;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.bean.repair.OrderPart;
import com.pelmedex.offline.bean.repair.ServiceItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.common.GlobalMessageType.OrderMessageType;
import com.pelmedex.offline.logic.basic.BasicLogic;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单搜索逻辑
 */
public class OrderLogic extends BasicLogic implements IOrderLogic {

    /**
     * The context is handed straight to BasicLogic, and every request below passes this logic
     * object as its owner.
     */
    public OrderLogic(Context context) {
        super(context);
    }

    /**
     * 全部订单竞单
     *
     * @param pageIndex 开始页面
     */
    @Override
    public void loadCompetitionlist(int pageIndex) {
        // The anonymous callback captures this logic instance, so the reply is posted through this
        // object's sendMessage once the request reports back.
        OrderGetListRequest request = new OrderGetListRequest(this, new IReturnCallback<OrderGetListResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, OrderGetListResult data) {
                // Events that are not finishing ones fall through without any message, so a
                // listener hears from this request only after it finishes: LOAD_LIST_END with the
                // result as payload, or LOAD_LIST_ERROR with none.
                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        sendMessage(OrderMessageType.LOAD_LIST_END, data);
                    } else {
                        sendEmptyMesage(OrderMessageType.LOAD_LIST_ERROR);
                    }
                }
            }
        });
        // The fields are filled after the callback is attached and before exec, so page, size and
        // type are all in place when the request goes out. Page size always comes from
        // GlobalConstants.QUERY_PAGESIZE, so the caller chooses only which page to load.
        request.pageIndex = pageIndex;
        request.pageSize = GlobalConstants.QUERY_PAGESIZE;
        // Type 0 asks for the full order list. loadMyCompetitionlist uses 1 and loadHistory uses
        // 2, which match cases 0 to 2 of the switch in loadList; that switch also accepts 3.
        request.type = 0;
        request.exec();
    }

    /**
     * 我的订单竞单
     *
     * @param pageIndex 开始页面
     */
    @Override
    public void loadMyCompetitionlist(int pageIndex) {
        // Sends the same list request as loadCompetitionlist but with type 1, and success posts
        // LOAD_MY_LIST_END, so a screen can tell the two lists apart.
        OrderGetListRequest request = new OrderGetListRequest(this, new IReturnCallback<OrderGetListResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, OrderGetListResult data) {
                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        sendMessage(OrderMessageType.LOAD_MY_LIST_END, data);
                    } else {
                        // Failure reuses code COMMON_ERR, which many methods in this class share. A
                        // listener cannot tell from that code alone which request failed.
                        sendEmptyMesage(CommonMessageType.COMMON_ERR);
                    }
                }
            }
        });
        request.pageIndex = pageIndex;
        request.pageSize = GlobalConstants.QUERY_PAGESIZE;
        request.type = 1;
        request.exec();
    }

    /**
     * 历史订单
     *
     * @param pageIndex 开始页面
     */
    @Override
    public void loadHistory(int pageIndex) {
        // History uses type 2 and posts LOAD_HISTORY_END on success. Its failure code is
        // COMMON_ERR, unlike the dedicated LOAD_LIST_ERROR that loadCompetitionlist posts.
        OrderGetListRequest request = new OrderGetListRequest(this, new IReturnCallback<OrderGetListResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, OrderGetListResult data) {
                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        sendMessage(OrderMessageType.LOAD_HISTORY_END, data);
                    } else {
                        sendEmptyMesage(CommonMessageType.COMMON_ERR);
                    }
                }
            }
        });
        request.pageIndex = pageIndex;
        request.pageSize = GlobalConstants.QUERY_PAGESIZE;
        request.type = 2;
        request.exec();
    }

    @Override
    public void loadDetail(String orderId) {
        // Detail lookup uses its own typed request. The OrderGetDetailResult travels as the
        // payload of LOAD_DETAIL_END, and failure sends LOAD_DETAIL_ERROR with no payload.
        OrderGetDetailRequest request = new OrderGetDetailRequest(this, new IReturnCallback<OrderGetDetailResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, OrderGetDetailResult data) {
                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        sendMessage(OrderMessageType.LOAD_DETAIL_END, data);
                    } else {
                        sendEmptyMesage(OrderMessageType.LOAD_DETAIL_ERROR);
                    }
                }
            }
        });
        // Only the order id is set, since no paging applies to a detail request.
        request.orderId = orderId;
        request.exec();
    }

    @Override
    public void receiveOrder(final String orderId) {
        // orderId is final so that the callback can still read it when the reply arrives.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        // 成功
                        if (data != null) {
                            // The result is tagged with the order id it answers, so a listener
                            // handling RECEIVE_ORDER_END can tell which order was accepted even
                            // when several accept calls overlap. When data is null, the message is
                            // still sent, carrying null and no id.
                            data.put("orderId", orderId);
                        }
                        sendMessage(OrderMessageType.RECEIVE_ORDER_END, data);
                    } else {
                        // 失败
                        sendEmptyMesage(OrderMessageType.RECEIVE_ORDER_ERROR);
                    }
                }
            }
        });
        // The model path picks the server endpoint. The order id goes under the key id, which most
        // of the order endpoints below also use.
        request.setModel("worker/order/receive.json");
        request.addParam("id", orderId);
        request.exec();
    }

    @Override
    public void startServiceOrder(String orderId) {
        // Starting service follows the accept pattern, except that the result is not tagged with
        // the order id.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        // 成功
                        sendMessage(OrderMessageType.START_SERVICE_END, data);
                    } else {
                        // 失败
                        sendEmptyMesage(OrderMessageType.START_SERVICE_ERROR);
                    }
                }
            }
        });
        request.setModel("worker/order/serviceStart.json");
        request.addParam("id", orderId);
        request.exec();
    }

    @Override
    public void completeOrder(String orderId) {
        // Completion posts COMPLETE_ORDER_END with the result, or COMPLETE_ORDER_ERROR with no
        // payload.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        // 成功
                        sendMessage(OrderMessageType.COMPLETE_ORDER_END, data);
                    } else {
                        // 失败
                        sendEmptyMesage(OrderMessageType.COMPLETE_ORDER_ERROR);
                    }
                }
            }
        });
        // finishService posts to this same serviceEnd model with the same id parameter. The two
        // differ only in what they take (an id or a FinishOrder) and in the message codes they
        // report.
        request.setModel("worker/order/serviceEnd.json");
        request.addParam("id", orderId);
        request.exec();
    }

    /**
     * 调整收费
     *
     * @param orderId     订单ID
     * @param serviceItem 服务项目
     */
    @Override
    public void modifyPayment(String orderId, List<ServiceItem> serviceItem) {
        // The whole item list goes out in a single request. The reply is posted as
        // ORDER_MODIFYPAYMENT_END with the result, or ORDER_MODIFYPAYMENT_ERROR with none.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        // 成功
                        sendMessage(OrderMessageType.ORDER_MODIFYPAYMENT_END, data);
                    } else {
                        // 失败
                        sendEmptyMesage(OrderMessageType.ORDER_MODIFYPAYMENT_ERROR);
                    }
                }
            }
        });
        request.setModel("worker/order/modifyPayment.json");
        request.addParam("id", orderId);
        // Each ServiceItem becomes a JSON object with price, taken from the item's total, and
        // title, taken from its service name. The objects are sent together as one string
        // parameter named items, and an empty list sends the string [].
        JSONArray jsons = new JSONArray();
        for (ServiceItem item : serviceItem) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("price", item.getTotal());
                obj.put("title", item.getServiceName());
            } catch (JSONException e) {
                e.printStackTrace();
                // When put throws, that item is left out and the loop carries on, so the server
                // can receive fewer items than the list holds.
                continue;
            }
            jsons.put(obj);
        }
        request.addParam("items", jsons.toString());
        request.exec();
    }

    /**
     * 获取支付状态
     *
     * @param orderId 订单Id
     */
    @Override
    public void checkPayment(String orderId) {
        // Payment status comes from the KEEP_PAY_CHECK_URL model. The caller reads the status from
        // the payload of CHECK_PAYMENT_END.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        // 成功
                        sendMessage(OrderMessageType.CHECK_PAYMENT_END, data);
                    } else {
                        // 失败
                        sendEmptyMesage(CommonMessageType.COMMON_ERR);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.KEEP_PAY_CHECK_URL);
        request.addParam("id", orderId);
        request.exec();
    }

    /**
     * 保修免费
     *
     * @param orderId 订单Id
     */
    @Override
    public void warrantyFree(String orderId) {
        // Marks the order as free under warranty through WARRANTYFREE_URL. Failure posts
        // COMMON_ERR.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        // 成功
                        sendMessage(OrderMessageType.WARRANTY_FREE_END, data);
                    } else {
                        // 失败
                        sendEmptyMesage(CommonMessageType.COMMON_ERR);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.WARRANTYFREE_URL);
        request.addParam("id", orderId);
        request.exec();

    }

    /**
     * 编辑机器信息
     *
     * @param orderId     订单id
     * @param machineType 机器型号
     * @param machineCode 机器号码
     * @param machineDate 购买日期
     */
    @Override
    public void editMachineInfo(String orderId, String machineType, String machineCode, String machineDate) {
        // Machine edits go to EDIT_MACHINE_URL. Success posts EDIT_MACHINE_END with the result,
        // and failure posts COMMON_ERR.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        // 成功
                        sendMessage(OrderMessageType.EDIT_MACHINE_END, data);
                    } else {
                        // 失败
                        sendEmptyMesage(CommonMessageType.COMMON_ERR);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.EDIT_MACHINE_URL);
        request.addParam("id", orderId);
        // Each machine field is sent only when it is non-empty, so null or an empty string leaves
        // that key out of the request. The id is always sent.
        if (!StringUtils.isEmpty(machineType)) {
            request.addParam("machineTypeNo", machineType);
        }

        if (!StringUtils.isEmpty(machineCode)) {
            request.addParam("machineNo", machineCode);
        }

        if (!StringUtils.isEmpty(machineDate)) {
            request.addParam("purchaseDate", machineDate);
        }
        request.exec();

    }

    /**
     * 获取机器已报修的零部件
     *
     * @param orderId 订单id
     */
    @Override
    public void getOrderParts(String orderId) {
        // Part lookup uses a typed request. Its OrderPartListResult is the payload of
        // GET_ORDER_PARTS_END.
        OrderPartListRequest request = new OrderPartListRequest(this, new IReturnCallback<OrderPartListResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, OrderPartListResult data) {
                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        sendMessage(OrderMessageType.GET_ORDER_PARTS_END, data);
                    } else {
                        sendEmptyMesage(CommonMessageType.COMMON_ERR);
                    }
                }
            }
        });
        // The order id is stored in the request field orderDetailId, and it is the only parameter
        // set.
        request.orderDetailId = orderId;
        request.exec();
    }

    /**
     * 删除零部件
     *
     * @param partId 零部件id
     */
    @Override
    public void delPart(String partId) {
        // genDynaRequest receives the model path and the code to post on success. The delete,
        // update, remark and service-time calls therefore only add their parameters and call exec.
        DynaRequest request = genDynaRequest(GlobalConstants.Common.DEL_PART_URL, OrderMessageType.DELETE_ORDER_PARTS_END);
        request.addParam("id", partId);
        request.exec();
    }

    /**
     * 更新零部件
     *
     * @param orderPart 更新零配件
     */
    @Override
    public void updatePart(OrderPart orderPart) {
        DynaRequest request = genDynaRequest(GlobalConstants.Common.UPDATE_PART_URL, OrderMessageType.UPDATE_ORDER_PARTS_END);
        // id carries the part's order-detail id and orderId carries the order, so updatePart needs
        // a fully filled OrderPart. Price, quantity and total are all sent as given, and none of
        // them is recomputed here.
        request.addParam("id", orderPart.getOrderDetailId());
        request.addParam("orderId", orderPart.getOrderId());
        request.addParam("topId", orderPart.getTopId());
        request.addParam("productId", orderPart.getProductId());
        request.addParam("price", orderPart.getPrice());
        request.addParam("quantity", orderPart.getQuantity());
        request.addParam("total", orderPart.getTotal());
        request.exec();
    }

    /**
     * 获取备注信息
     *
     * @param orderId 订单id
     */
    @Override
    public void getRemark(String orderId) {
        // Fetching and editing the remark both send the order id under id. Each reports through
        // the request that genDynaRequest builds, with its own END code.
        DynaRequest request = genDynaRequest(GlobalConstants.Common.GET_REMARK_URL, OrderMessageType.GET_REMARK_END);
        request.addParam("id", orderId);
        request.exec();
    }

    /**
     * 编辑备注
     *
     * @param orderId 订单id
     * @param content 备注信息
     */
    @Override
    public void modifyRemark(String orderId, String content) {
        DynaRequest request = genDynaRequest(GlobalConstants.Common.MODIFY_REMARK_URL, OrderMessageType.MODIFY_REMARK_END);
        request.addParam("id", orderId);
        // A null remark leaves the content parameter out entirely, while an empty string is still
        // sent. editMachineInfo differs here, because it drops empty values too.
        if (content != null) {
            request.addParam("content", content);
        }

        request.exec();
    }

    /**
     * 修改预约时间
     *
     * @param orderId 订单id
     * @param date    修改时间
     */
    @Override
    public void changeServiceTime(String orderId, String date) {
        // The date string is forwarded unchanged as serviceTime, with no format check made here.
        DynaRequest request = genDynaRequest(GlobalConstants.Common.CHANGE_SERVICETIME_URL, OrderMessageType.CHANGE_SERVICETIME_END);
        request.addParam("id", orderId);
        request.addParam("serviceTime", date);
        request.exec();
    }

    /**
     * 获取服务类型
     *
     * @param orderid 订单id
     */
    @Override
    public void getServerType(String orderid) {
        // The service-type and business-type requests are built the same way. They differ only in
        // their model path and their END code, and both post COMMON_ERR on failure.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        // 成功
                        sendMessage(OrderMessageType.GET_SERVER_TYPE_END, data);
                    } else {
                        // 失败
                        sendEmptyMesage(CommonMessageType.COMMON_ERR);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.GET_SERVER_TYPE_URL);
        request.addParam("orderId", orderid);
        request.addParam("productId", orderid);
        request.exec();
    }

    /**
     * 获取业务类型
     *
     * @param orderid 订单id
     */
    @Override
    public void getBusinessType(String orderid) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        // 成功
                        sendMessage(OrderMessageType.GET_BUSINESS_TYPE_END, data);
                    } else {
                        // 失败
                        sendEmptyMesage(CommonMessageType.COMMON_ERR);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.GET_BUSINESS_TYPE_URL);
        request.addParam("orderId", orderid);
        request.addParam("productId", orderid);
        request.exec();
    }

    @Override
    public void finishService(FinishOrder order) {
        // Only order.getOrderId() is read from the FinishOrder, and nothing else in it is sent.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        // 成功
                        sendMessage(OrderMessageType.FINISH_SERVICE_END, data);
                    } else {
                        // 失败
                        sendEmptyMesage(OrderMessageType.FINISH_SERVICE_ERR);
                    }
                }
            }
        });
        request.setModel("worker/order/serviceEnd.json");
        request.addParam("id", order.getOrderId());
        request.exec();
    }

    /**
     * 生成支付码
     *
     * @param orderId     订单ID
     * @param orderType   订单类型
     * @param handlerPool HandlerPool
     */
    @Override
    public void createPayOrder(String orderId, String orderType, final Handler handlerPool) {
        // The outcome goes to the caller's Handler rather than through sendMessage, so the reply
        // reaches whichever handler asked for the pay order.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    // Message.obtain takes a message from Android's pool. data is attached before
                    // the outcome is checked, so a COMMON_ERR message can also carry a result
                    // object.
                    Message message = Message.obtain();
                    message.obj = data;
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        message.what = OrderMessageType.CREATE_ORDER_END;
                    } else {
                        message.what = CommonMessageType.COMMON_ERR;
                    }
                    // handlerPool is captured as final and used when the reply arrives.
                    // Handler.sendMessage delivers the message on that handler's own looper
                    // thread.
                    handlerPool.sendMessage(message);
                }
            }
        });
        request.setModel(GlobalConstants.Common.CREATE_ORDER_URL);
        request.addParam("id", orderId);
        request.addParam("orderType", orderType);
        request.exec();
    }

    @Override
    public void loadOrderQrCode(String orderId) {
        // A null or empty id returns without sending a request or posting any message. A caller
        // waiting for ORDER_QRCODE_URL_END or ORDER_QRCODE_URL_ERROR then gets neither.
        if (!TextUtils.isEmpty(orderId)) {
            DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
                @Override
                public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                    if (ResponseEvent.isFinish(responseEvent)) {
                        if (ResponseEvent.SUCCESS == responseEvent) {
                            sendMessage(OrderMessageType.ORDER_QRCODE_URL_END, dynaCommonResult);
                        } else {
                            sendEmptyMesage(OrderMessageType.ORDER_QRCODE_URL_ERROR);
                        }
                    }
                }
            });
            request.setModel(GlobalConstants.Common.ORDER_QRCODE_URL);
            request.addParam("id", orderId);
            request.exec();
        }
    }

    @Override
    public void refuseOrder(String orderId, String reason, final Handler handlerPool) {
        // Rejection reports to the caller's Handler with its own REFUSE_ORDER_END and
        // REFUSE_ORDER_ERROR codes, and the result object is attached on either outcome.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    Message msg = Message.obtain();
                    msg.obj = data;
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        msg.what = OrderMessageType.REFUSE_ORDER_END;
                    } else {
                        msg.what = OrderMessageType.REFUSE_ORDER_ERROR;
                    }
                    handlerPool.sendMessage(msg);
                }
            }
        });
        // The reason text is sent exactly as given, under the key reason.
        request.setModel("worker/order/reject.json");
        request.addParam("id", orderId);
        request.addParam("reason", reason);
        request.exec();
    }

    @Override
    public void loadList(int pageIndex, final int type,
                         final Handler hander) {
        // The type is sent to the server unchanged and also picks the message code, so one Handler
        // can load several list tabs and tell the replies apart.
        OrderGetListRequest request = new OrderGetListRequest(this,
                new IReturnCallback<OrderGetListResult>() {
                    @Override
                    public void onReturn(Object caller,
                                         ResponseEvent responseEvent,
                                         OrderGetListResult data) {
                        if (ResponseEvent.isFinish(responseEvent)) {
                            Message msg = Message.obtain();
                            msg.obj = data;
                            // For example, loadList(1, 0, h) requests page 1 with type 0. On
                            // success, h receives ORDER_TAKING_END with the OrderGetListResult in
                            // obj.
                            if (ResponseEvent.SUCCESS == responseEvent) {
                                // 根据type，确定发送哪个Message的ID
                                switch (type) {
                                    // 全部订单
                                    case 0:
                                        msg.what = OrderMessageType.ORDER_TAKING_END;
                                        break;
                                    // 我的订单
                                    case 1:
                                        msg.what = OrderMessageType.ORDER_REVESED_END;
                                        break;
                                    // 历史订单
                                    case 2:
                                        msg.what = OrderMessageType.ORDER_PENDING_END;
                                        break;
                                    case 3:
                                        msg.what = OrderMessageType.ORDER_END_END;
                                        break;
                                    // Any type other than 0 to 3 leaves what at the 0 that
                                    // Message.obtain provides. The message is still sent to the
                                    // handler with the result attached.
                                    default:
                                        break;
                                }
                            } else {
                                // Every type shares failure code LOAD_LIST_ERROR, the same code
                                // loadCompetitionlist posts on failure.
                                msg.what = OrderMessageType.LOAD_LIST_ERROR;
                            }

                            hander.sendMessage(msg);
                        }
                    }
                }
        );
        request.pageIndex = pageIndex;
        request.pageSize = GlobalConstants.QUERY_PAGESIZE;
        // type is final because the callback reads it later to choose the code. The same value
        // fills the request's type field, which the three fixed-type loaders set to 0, 1 and 2.
        request.type = type;
        request.exec();
    }

    /**
     * 加载维修项目和计费项目的列表信息
     */
    @Override
    public void loadRepairItem(String chargeType) {
        // Loads the repair and billing items for one charge type. The list arrives as the payload
        // of LOAD_REPAIR_ITEMS_END, and failure sends LOAD_REPAIR_ITEMS_ERR.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        // 成功
                        sendMessage(OrderMessageType.LOAD_REPAIR_ITEMS_END, data);
                    } else {
                        // 失败
                        sendEmptyMesage(OrderMessageType.LOAD_REPAIR_ITEMS_ERR);
                    }
                }
            }
        });
        // chargeType is passed on without any null or emptiness check.
        request.setModel(GlobalConstants.Common.LOAD_REPAIR_ITEMS_URL);
        // 获取对应项目的清单
        request.addParam("chargeType", chargeType);

        request.exec();
    }

    /**
     * 保存询价项目
     * <p/>
     * 参数: id 询价Id, discount 优惠(大于0时提交),
     * chargeInfo 询价项目数组(itemId, itemName, price, quantity)
     *
     * @param orderBean 订单信息
     */
    @Override
    public void saveChargeItem(OrderBean orderBean) {
        // Success posts SAVE_CHARGE_ITEMS_END with the result. Failure posts SAVE_CHARGE_ITEMS_ERR
        // with no payload.
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object caller, ResponseEvent responseEvent, DynaCommonResult data) {

                if (ResponseEvent.isFinish(responseEvent)) {
                    if (ResponseEvent.SUCCESS == responseEvent) {
                        // 成功
                        sendMessage(OrderMessageType.SAVE_CHARGE_ITEMS_END, data);
                    } else {
                        // 失败
                        sendEmptyMesage(OrderMessageType.SAVE_CHARGE_ITEMS_ERR);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.SAVE_CHARGE_ITEMS_URL);
        // 询价Id
        request.addParam("id", orderBean.getOrderId());
        // The discount is sent only when it is strictly positive, so zero or a negative value
        // leaves the parameter out. When sent, it is converted with String.valueOf.
        if (orderBean.getDiscount() > 0f) {
            request.addParam("discount", String.valueOf(orderBean.getDiscount()));
        }

        JSONArray jsons = new JSONArray();
        // A null payment-details list sends chargeInfo as the empty array [] instead of failing.
        // Each item becomes an object with itemName, price, itemId and quantity.
        if (orderBean.getPaymentDetails() != null) {
            for (ServiceItem item : orderBean.getPaymentDetails()) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("itemName", item.getServiceName());
                    obj.put("price", item.getPrice());
                    obj.put("itemId", item.getItemId());
                    obj.put("quantity", item.getQuantity());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An item that fails to go into JSON is skipped and the loop carries on, so
                    // the saved list can be shorter than the order's list.
                    continue;
                }

                jsons.put(obj);
            }
        }
        // The array is sent as a single string parameter, and it is always present, even when it
        // is empty.
        request.addParam("chargeInfo", jsons.toString());
        request.exec();
    }
}
