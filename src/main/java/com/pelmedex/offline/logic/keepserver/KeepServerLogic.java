/*
 * Runs the service flow against the server: user lookup, warranty types, labels, price
 * calculation, order submission, invoice loading and saving, payment codes and payment checks.
 * Each method follows one pattern. It builds a DynaRequest, points it at an endpoint with
 * setModel, adds parameters and calls exec. The callback posts a success message carrying the
 * result, or an empty failure message on any other finishing event. Several methods skip exec when
 * their argument is null, and then no message of either kind is posted.
 */
package com.pelmedex.offline.logic.keepserver;

import android.content.Context;

import com.hysd.android.platform.base.logic.BaseLogic;
import com.hysd.android.platform.net.base.ProtocolType.ResponseEvent;
import com.pelmedex.offline.api.base.IReturnCallback;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.base.dyna.DynaRequest;
import com.pelmedex.offline.bean.keeporder.KeepInvoiceBean;
import com.pelmedex.offline.bean.keepserver.KeepItem;
import com.pelmedex.offline.bean.user.WarrListItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.KeepServerType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeepServerLogic extends BaseLogic implements IKeepServerLogic {

    public KeepServerLogic(Context context) {
        super(context);

    }

    @Override
    public void loadLableInfo() {
        DynaRequest request =  new DynaRequest(this,new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if(ResponseEvent.isFinish(event)) {
                    if(ResponseEvent.SUCCESS == event) {
                        sendMessage(KeepServerType.LOAD_LABLE_END, result);
                    } else {
                        sendEmptyMesage(KeepServerType.LOAD_LABLE_ERROR);
                    }
                }
            }
        });
        // The request carries no parameters, so every call sends the same request.
        request.setModel(GlobalConstants.Common.KEEP_SERVER_LABLE_URL);
        request.exec();
    }

    @Override
    public void submitInfo(WarrListItem warrItem) {
        DynaRequest request =  new DynaRequest(this,new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if(ResponseEvent.isFinish(event)) {
                    if(ResponseEvent.SUCCESS == event) {
                        sendMessage(KeepServerType.SUBMIT_INFO_END, result);
                    } else {
                        sendEmptyMesage(KeepServerType.SUBMIT_INFO_ERROR);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.KEEP_SERVER_SUBMIT_URL);
        // With a null item nothing is sent and neither SUBMIT_INFO_END nor SUBMIT_INFO_ERROR is
        // posted, so a screen waiting for one of them gets no reply.
        if (warrItem != null) {
            request.addParam("id", warrItem.getOrderId());
            request.addParam("idCard", warrItem.getIdCard());
            request.addParam("contacts", warrItem.getContacts());
            request.addParam("contactsMobile", warrItem.getContactsMobile());
            request.addParam("contactsAddr", warrItem.getContactsAddr());
            request.addParam("regionCode", warrItem.getRegionCode());
            request.addParam("regionText", warrItem.getRegionText());
            // Each device becomes one JSON object, and the whole array travels as a single string
            // parameter, dataList.
            List<KeepItem> list = warrItem.getDataList();
            // An empty device list leaves dataList out of the request rather than sending an empty
            // array; the contact and region fields above are still submitted.
            if (list.size() != 0) {
                JSONArray jArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    KeepItem item = list.get(i);
                    JSONObject jObject = new JSONObject();
                    try {
                        jObject.put("machineBarcode", item.getBarcode());
                        // The server names differ from the bean getters: the model code goes out
                        // as machineNo, the buy device as orderType, and the keep type and money
                        // as warrantyTypeId and warrantyPrice.
                        jObject.put("machineNo", item.getModelCode());
                        jObject.put("machineBuyDate", item.getBuyDate());
                        jObject.put("machineBuyPrice", item.getBuyPrice());
                        jObject.put("orderType", item.getBuyDevice());
                        jObject.put("warrantyTypeId", item.getKeepTypeId());
                        jObject.put("warrantyPrice", item.getKeepMoney());

                        List<String> pUrl = item.getList();
                        // jUrl stays null for an item with no pictures, and org.json's put removes
                        // a key whose value is null, so such an item has no urls key at all. With
                        // two pictures a and b, urls becomes [{"picUrl":a},{"picUrl":b}].
                        JSONArray jUrl = null;
                        if (pUrl.size() != 0) {
                            jUrl = new JSONArray();
                            for (int j = 0; j < pUrl.size(); j++) {
                                String url = pUrl.get(j);
                                JSONObject jPic = new JSONObject();
                                jPic.put("picUrl", url);
                                jUrl.put(jPic);
                            }
                        }
                        jObject.put("urls", jUrl);
                        jArray.put(jObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                request.addParam("dataList", jArray.toString());
            }
            // exec sits inside the null check, so only a non-null item reaches the server.
            request.exec();
        }
    }

    /**
     * Sends the invoice of an existing order; the reply and its codes are those of the devices' submit.
     */
    @Override
    public void submitInfo(KeepItem kItem) {
        DynaRequest request =  new DynaRequest(this,new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if(ResponseEvent.isFinish(event)) {
                    if(ResponseEvent.SUCCESS == event) {
                        sendMessage(KeepServerType.SUBMIT_INFO_END, result);
                    } else {
                        sendEmptyMesage(KeepServerType.SUBMIT_INFO_ERROR);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.KEEP_SERVER_SUBMIT_URL);
        // kItem's getters are called directly, so callers must pass a non-null item. Its id,
        // invoiceType and invoiceInfo go to the same submit endpoint the device submission uses.
        request.addParam("id", kItem.getOrderId());
        request.addParam("invoiceType", kItem.getInvoiceType());
        request.addParam("invoiceInfo", kItem.getInvoiceInfo());
        request.exec();
    }

    @Override
    public void calcMoney(KeepItem kItem) {
        DynaRequest request =  new DynaRequest(this,new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if(ResponseEvent.isFinish(event)) {
                    if(ResponseEvent.SUCCESS == event) {
                        sendMessage(KeepServerType.CALC_MONEY_END, result);
                    } else {
                        sendEmptyMesage(KeepServerType.CALC_MONEY_ERROR);
                    }
                }
            }
        });
        // The price is computed from only the buy price and the warranty type id; a null item
        // sends nothing and posts neither CALC_MONEY code.
        request.setModel(GlobalConstants.Common.KEEP_CALC_MONEY_URL);
        if (kItem != null) {
            request.addParam("buyPrice", kItem.getBuyPrice());
            request.addParam("warrantyTypeId", kItem.getKeepTypeId());
            request.exec();
        }
    }

    @Override
    public void payCheck(long orderId) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if (ResponseEvent.isFinish(event)) {
                    if (event == ResponseEvent.SUCCESS) {
                        // payCheck and payCheckByTimer send the same request to the same endpoint
                        // and differ only in the literal codes they post. A receiver can tell
                        // their replies apart only by which pair of codes arrives.
                        sendMessage(-2147483641, result);
                    } else {
                        sendEmptyMesage(-2147483640);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.KEEP_PAY_CHECK_URL);
        // The id is passed as a long here, while getPaymentCode and loadInvoiceInfo pass their
        // order id as a String.
        request.addParam("id",orderId);
        request.exec();
    }


    @Override
    public void payCheckByTimer(long orderId) {
        // 支付状态检验
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if (ResponseEvent.isFinish(event)) {
                    if (event == ResponseEvent.SUCCESS) {
                        // These codes differ from payCheck's, so a handler that matches only
                        // payCheck's codes never sees replies to this call.
                        sendMessage(-2147483639, result);
                    } else {
                        sendEmptyMesage(-2147483638);
                    }
                }
            }
        });
        // This uses the same endpoint and the same single id parameter as payCheck, so the server
        // receives an identical request from both methods.
        request.setModel(GlobalConstants.Common.KEEP_PAY_CHECK_URL);
        request.addParam("id",orderId);
        request.exec();
    }

    @Override
    public void loadUserInfo(String mobile) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if (ResponseEvent.isFinish(event)) {
                    if (event == ResponseEvent.SUCCESS) {
                        sendMessage(KeepServerType.KEEP_LOAD_USER_INFO_END,result);
                    } else {
                        sendEmptyMesage(KeepServerType.KEEP_LOAD_USER_INFO_ERROR);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.KEEP_LOAD_USER_INFO_URL);
        // A null mobile sends nothing and posts no message; an empty string is still sent.
        if(mobile!=null) {
            request.addParam("mobile",mobile);
            request.exec();
        }
    }

    @Override
    public void getPaymentCode(String orderid) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if (ResponseEvent.isFinish(event)) {
                    if (event == ResponseEvent.SUCCESS) {
                        sendMessage(KeepServerType.GET_PAYMENTCODE_END,result);
                    } else {
                        sendEmptyMesage(KeepServerType.GET_PAYMENTCODE_ERROR);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.GET_PAYMENTCODE_URL);
        // There is no null check before this call, so the id reaches addParam exactly as given and
        // exec always runs.
        request.addParam("id",orderid);
        request.exec();
    }

    @Override
    public void loadInvoiceInfo(String orderid) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if (ResponseEvent.isFinish(event)) {
                    if (event == ResponseEvent.SUCCESS) {
                        sendMessage(KeepServerType.KEEP_LOAD_INVOICE_INFO_END,result);
                    } else {
                        sendEmptyMesage(KeepServerType.KEEP_LOAD_INVOICE_INFO_ERROR);
                    }
                }
            }
        });
        // Reading an invoice uses KEEP_SERVER_INVOICE_URL, while saveInvoice writes to
        // KEEP_SERVER_SUBMIT_INVOICE_URL, so the two calls never hit the same endpoint.
        request.setModel(GlobalConstants.Common.KEEP_SERVER_INVOICE_URL);
        request.addParam("id",orderid);
        request.exec();
    }

    @Override
    public void saveInvoice(KeepInvoiceBean invoiceBean) {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if (ResponseEvent.isFinish(event)) {
                    if (event == ResponseEvent.SUCCESS) {
                        sendMessage(KeepServerType.SUBMIT_SAVE_INVOICE_END,result);
                    } else {
                        sendEmptyMesage(KeepServerType.SUBMIT_SABE_INVOICE_ERROR);
                    }
                }
            }
        });
        request.setModel(GlobalConstants.Common.KEEP_SERVER_SUBMIT_INVOICE_URL);
        // A null bean sends nothing and posts no message. Otherwise all seven fields are added
        // whatever their values, so the server receives the full set on every save.
        if (invoiceBean != null) {
            request.addParam("id", invoiceBean.getOrderId());
            request.addParam("taxNo",invoiceBean.getTaxNo());
            request.addParam("bank",invoiceBean.getBank());
            request.addParam("bankAccount",invoiceBean.getBankAccount());
            request.addParam("title",invoiceBean.getTitle());
            request.addParam("phone",invoiceBean.getPhone());
            request.addParam("email",invoiceBean.getEmail());
            request.exec();
        }

    }

    @Override
    public void loadWarrantyType() {
        DynaRequest request = new DynaRequest(this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if (ResponseEvent.isFinish(event)) {
                    if (event == ResponseEvent.SUCCESS) {
                        sendMessage(KeepServerType.LOAD_WARRANTY_TYPE_END,result);
                    } else {
                        sendEmptyMesage(KeepServerType.LOAD_WARRANTY_TYPE_ERROR);
                    }
                }
            }
        });
        // Like loadLableInfo, this sends no parameters, so the warranty types returned do not
        // depend on any argument.
        request.setModel(GlobalConstants.Common.GET_SERVER_WARRANTY_TYPE_URL);
        request.exec();
    }

}
