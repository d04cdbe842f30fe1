/*
 * Collects extended-warranty contact details for a warranty item passed in the launching intent,
 * submits them, and then runs payment for the order the server returns. The submit button runs
 * getInputData and then keepServerLogic.submitInfo. Replies arrive as messages in
 * handleStateMessage, which requests a payment code, shows a QR-code PayDialog, and closes the
 * screen once a payment result says SUCCESS. Picking a region takes two steps: the province, city
 * and district list is fetched once and cached in adds, and the dialog's next button fetches the
 * streets of the chosen district. onfinish returns RESULT_OK after a success, otherwise
 * RESULT_CANCELED with the edited item.
 */
package com.pelmedex.offline.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.Logger;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.common.data.AddressGetListResult;
import com.pelmedex.offline.bean.common.AddressItem;
import com.pelmedex.offline.bean.keeporder.KeepOrderBean;
import com.pelmedex.offline.bean.user.WarrListItem;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.common.GlobalMessageType.KeepServerType;
import com.pelmedex.offline.common.WXPayConstants;
import com.pelmedex.offline.logic.common.CommonLogic;
import com.pelmedex.offline.logic.common.ICommonLogic;
import com.pelmedex.offline.logic.keepserver.IKeepServerLogic;
import com.pelmedex.offline.logic.keepserver.KeepServerLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.pay.WechatPayApplocation;
import com.pelmedex.offline.ui.view.AddressSelectDialog;
import com.pelmedex.offline.ui.view.PayDialog;
import com.pelmedex.offline.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 延保信息填写
 */
public class KeepServerInfoActivity extends BasicActivity {
    //省市区地址
    AddressSelectDialog selectDialog;

    private EditText editIdCard;//身份证号码
    private EditText editContacts;//联系人
    private EditText ed_contacts_addr;//详细地址
    private TextView tv_contacts_addr;//地区地址
    private EditText editContactsMobile;//联系人手机号码
    private Button btnSubmit;//提交延保申请

    /**
     * Item read from the intent. getInputData writes the user's input into this same object and
     * returns it, and onfinish sends it back to the caller.
     */
    private WarrListItem warrListItem;
    /**
     * Filled in steps from server replies: order id and number after submission, then trade number
     * and amount after the payment-code request. Its order id is reused if the user submits again.
     */
    private KeepOrderBean keepOrderBean;//用户填写预约信息
    private IKeepServerLogic keepServerLogic;
    private ICommonLogic commonLogic;

    public PayDialog paydialog;

    private static final int SUBMIT_GREQUEST_CODE = 2;
    /**
     * Set to the server's status string by a poll reply, or to "SUCCESS" by payOk. onfinish
     * compares it with "SUCCESS" to choose the result code.
     */
    private String datastatus;//支付状态
    /**
     * Payment description from the payment-code reply, passed to the payment call in payClick.
     */
    private String content;//支付描述

    /**
     * Cached province, city and district list. It stays null until a GET_ADDRESS_END reply with
     * retcode 0, so until then each tap on the region field fetches it again.
     */
    private List<AddressItem> adds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keep_server_submit);
        setTitleName(R.string.keep_text);
        //获取保修信息对象
        warrListItem = (WarrListItem) getIntent().getSerializableExtra("item");
        if (warrListItem == null) {
            finish();
        }
        // initView must run before intiListener, because the listeners are attached to the views
        // it looks up.
        initView();//初始化控件
        intiListener();//绑定事件监听
    }

    /**
     * 初始化控件
     */
    private void initView() {
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        editIdCard = (EditText) findViewById(R.id.edit_id_card);
        editContacts = (EditText) findViewById(R.id.edit_contacts);
        ed_contacts_addr = (EditText) findViewById(R.id.ed_contacts_addr);
        tv_contacts_addr = (TextView) findViewById(R.id.tv_contacts_addr);
        editContactsMobile = (EditText) findViewById(R.id.edit_contacts_mobile);
        // A new bean holds no order id, so the first submission sends the item's own id or "-1".
        keepOrderBean = new KeepOrderBean();
        if (warrListItem != null) {
            initData();
        }
    }

    private void initData() {
        // Null or empty values from the item are shown as blank fields.
        editIdCard.setText(!TextUtils.isEmpty(warrListItem.getIdCard()) ? warrListItem.getIdCard() : "");
        editContacts.setText(!TextUtils.isEmpty(warrListItem.getContacts()) ? warrListItem.getContacts() : "");
        ed_contacts_addr.setText(!TextUtils.isEmpty(warrListItem.getContactsAddr()) ? warrListItem.getContactsAddr() : "");
        editContactsMobile.setText(!TextUtils.isEmpty(warrListItem.getContactsMobile()) ? warrListItem.getContactsMobile() : "");
        // A prefilled region text passes the region check in getInputData even if the address
        // dialog is never opened.
        tv_contacts_addr.setText(!TextUtils.isEmpty(warrListItem.getRegionText()) ? warrListItem.getRegionText() : "");
    }

    /**
     * 绑定事件监听
     */
    private void intiListener() {
        setTitleBack(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onfinish();
            }
        });
        //提交申请延保
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取用户填写的延保信息
                WarrListItem warrItem = getInputData();
                // A null result means a check failed and a toast was already shown, so nothing is
                // sent.
                if (warrItem != null) {
                    loadingDialog.setMessage(getString(R.string.system_commit_message));
                    loadingDialog.show();
                    //提交延保用户信息
                    keepServerLogic.submitInfo(warrItem);
                }
            }
        });
        //地区选择
        tv_contacts_addr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adds == null) {
                    loadingDialog.setMessage(getString(R.string.system_load_message));
                    loadingDialog.show();
                    // The reply is handled in GET_ADDRESS_END, which caches the list and opens the
                    // dialog.
                    commonLogic.getAddress();
                } else {
                    // Builds a new dialog from the cached list without another request.
                    showAddressSelect(adds);
                }
            }
        });
    }

    /**
     * 获取用户填写的延保信息
     */
    private WarrListItem getInputData() {
        // Stays null unless every check passes.
        WarrListItem item = null;
        String idCard = editIdCard.getText().toString().trim();//用户输入身份证号码
        String contacts = editContacts.getText().toString().trim();//用户输入联系人
        String contactsAddr = ed_contacts_addr.getText().toString().trim();//用户输入详细地址
        String contactsMobile = editContactsMobile.getText().toString().trim();//用户输入联系人手机
        String regionAddr = tv_contacts_addr.getText().toString().trim();//地区地址
        //验证
        if (TextUtils.isEmpty(idCard)) {
            showToast(R.string.id_card_null);
        } else if (!RegexUtils.checkIDCard(idCard)) {
            showToast(R.string.id_card_error);
        } else if (TextUtils.isEmpty(contacts)) {
            showToast(R.string.contacts_null);
        } else if (TextUtils.isEmpty(tv_contacts_addr.getText().toString())) {
            showToast(R.string.area_addr_null);
        } else if (TextUtils.isEmpty(contactsAddr)) {
            showToast(R.string.contacts_addr_null);
        } else if (TextUtils.isEmpty(contactsMobile)) {
            showToast(R.string.contacts_mobile_null);
        } else if (!RegexUtils.checkPhoneNum(contactsMobile)) {
            showToast(R.string.contacts_mobile_error);
        } else {
            // An order id is reused once a submission has returned one, so a retry after a failed
            // payment-code request keeps the same order. Before any submission the incoming item's
            // id is sent, or "-1" when it has none.
            if (keepOrderBean != null && !TextUtils.isEmpty(keepOrderBean.getOrderId())) {
                warrListItem.setOrderId(keepOrderBean.getOrderId());
            } else if (TextUtils.isEmpty(warrListItem.getOrderId())) {
                warrListItem.setOrderId("-1");
            }
            // The region code comes from the street if one was picked, otherwise from the district
            // in the dialog. When neither gives a code, for example because the dialog was never
            // opened, the code falls back to the one the incoming item holds.
            String regionCode = "";
            if (selectDialog != null && selectDialog.mCurrentArea != null) {
                regionCode = selectDialog.mCurrentArea.getStreet_code();
            } else if (selectDialog != null) {
                regionCode = selectDialog.mCurrentDistrict.getDistrict_code();
            }
            if (keepOrderBean != null && TextUtils.isEmpty(regionCode)) {
                regionCode = warrListItem.getRegionCode();
            }
            warrListItem.setIdCard(idCard);
            warrListItem.setContacts(contacts);
            warrListItem.setContactsAddr(contactsAddr);
            warrListItem.setContactsMobile(contactsMobile);
            warrListItem.setRegionCode(regionCode);//区域编码
            warrListItem.setRegionText(regionAddr);
            // The same instance held in warrListItem is returned, so its fields stay updated even
            // if the submission later fails.
            item = warrListItem;
        }
        return item;
    }

    /**
     * 支付
     */
    private View.OnClickListener payClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs when the PayDialog's OK button is pressed. It registers payListener on the
            // shared pay instance, then starts payment with the trade number, amount and
            // description stored by GET_PAYMENTCODE_END.
            WechatPayApplocation pay = WechatPayApplocation.getInstance(mContext);
            pay.setOnPayListener(payListener);
            WechatPayApplocation.payDialog(//支付
                    mContext,
                    keepOrderBean.getOutTradeNo(), // 订单号
                    keepOrderBean.getTotalPayment(), // 订单金额
                    content, // 订单内容
                    WXPayConstants.notify_url);//回调接口地址
        }
    };

    //支付回调成功处理
    private WechatPayApplocation.onPayListener payListener = new WechatPayApplocation.onPayListener() {
        @Override
        public void payOk() {
            // Set before onfinish so the caller gets RESULT_OK.
            datastatus = "SUCCESS";
            onfinish();
        }

        @Override
        public void payError() {

        }

        @Override
        public void payCancel() {

        }
    };

    /**
     * 显示微信支付二维码
     *
     * @param barCodeUrl
     */
    private void showPayDialog(String barCodeUrl) {
        // With an empty URL only a toast is shown; no dialog opens and the screen stays open.
        if (TextUtils.isEmpty(barCodeUrl)) {
            showToast(R.string.pay_load_message_err);
        } else {
            // A new dialog on each call. It is kept in paydialog so the poll-result case can stop
            // its timer and dismiss it.
            paydialog = new PayDialog(mContext);
            paydialog.setOnOkClickListener(payClick);
            paydialog.setbarCodeUrl(barCodeUrl);
            paydialog.setPayMoney(keepOrderBean.getTotalPayment());
            paydialog.show();
        }
    }

    //后台定时查询支付结果
    public void payCheckByTimer() {
        // Needs the numeric order id stored by SUBMIT_INFO_END; a non-numeric or missing id makes
        // Long.parseLong throw.
        long orderId = Long.parseLong(keepOrderBean.getOrderId());
        keepServerLogic.payCheckByTimer(orderId);
    }

    /**
     * 结束当前页面
     */
    private void onfinish() {
        // RESULT_OK carries no data. Any other status returns RESULT_CANCELED with the item,
        // including any fields getInputData has already written.
        if (!TextUtils.isEmpty(datastatus) && "SUCCESS".equals(datastatus)) {
            setResult(RESULT_OK);
        } else {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // Sent back under "item", the key onCreate reads.
            bundle.putSerializable("item", warrListItem);
            data.putExtras(bundle);
            this.setResult(RESULT_CANCELED, data);
        }
        finish();
    }

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            case CommonMessageType.GET_ADDRESS_END: //获取省市区数据请求返回成功
                AddressGetListResult addResult = (AddressGetListResult) message.obj;
                // A non-zero retcode leaves adds null, so the next tap on the region field asks
                // again.
                if (addResult.retcode == 0) {
                    adds = addResult.listitems;
                    showAddressSelect(adds);
                }
                break;
            case CommonMessageType.GET_AREA_END: //获取街道数据请求返回成功
                DynaCommonResult areaResult = (DynaCommonResult) message.obj;
                if (areaResult.retcode == 0) {
                    ResultItem areaData = areaResult.data;
                    // Each entry of the "data" array becomes an AddressItem with only its street
                    // code, id and name set.
                    List<ResultItem> items = areaData.getItems("data");
                    List<AddressItem> areas = new ArrayList<>();
                    if (items != null && items.size() > 0) {
                        for (ResultItem areaItem : items) {
                            AddressItem area = new AddressItem();
                            area.setStreet_code(areaItem.getString("street_code"));
                            area.setStreet_id(areaItem.getInt("street_id"));
                            area.setStreet_name(areaItem.getString("street_name"));
                            areas.add(area);
                        }
                    }
                    // When the reply has no streets, the dialog gets an empty list.
                    selectDialog.notifiAreaUpdate(areas);
                }
                break;
            case CommonMessageType.GET_AREA_ERROR: //街道数据请求返回失败
                showToast(R.string.server_error_tip);
                // On failure the dialog gets null instead of a list.
                selectDialog.notifiAreaUpdate(null);
                break;
            case KeepServerType.SUBMIT_INFO_END: //提交延保信息返回成功
                DynaCommonResult result = (DynaCommonResult) message.obj;
                // A failed submission shows the server's message, and no order id is stored.
                if (result.retcode != 0) {
                    showToast(result.msg);
                } else {
                    ResultItem data = result.data;
                    ResultItem item = (ResultItem) data.get("data");
                    if (item != null) {
                        // Storing the id here lets getInputData reuse it if the user submits
                        // again.
                        keepOrderBean.setOrderId(item.getString("order_id"));//订单id
                        keepOrderBean.setOrderNo(item.getString("order_no"));//订单号
                        //显示扫码支付二维码(并获取到生成二维码所需数据)
                        loadingDialog.setMessage(getString(R.string.pay_load_message));
                        loadingDialog.show();
                        // The reply is handled in GET_PAYMENTCODE_END.
                        keepServerLogic.getPaymentCode(keepOrderBean.getOrderId());
                    }
                }
                break;
            case KeepServerType.SUBMIT_INFO_ERROR: //提交延保信息返回失败
                showToast(R.string.server_error_tip);
                break;
            // Closes the screen through onfinish, so the result code follows the current
            // datastatus.
            case -2147483640:
                onfinish();
                break;
            case KeepServerType.GET_PAYMENTCODE_END: //获取支付二维码数据返回成功
                //关闭等待对话框
                closeDialog(loadingDialog);
                DynaCommonResult paymentCodeResult = (DynaCommonResult) message.obj;
                if (paymentCodeResult.retcode != 0) {
                    showToast(paymentCodeResult.msg);
                    // Closes the screen with RESULT_CANCELED unless a poll has already set
                    // datastatus to SUCCESS.
                    onfinish();//关闭当前页面
                } else {
                    ResultItem dataCode = paymentCodeResult.data;
                    ResultItem itemCode = (ResultItem) dataCode.get("data");
                    // Trade number and amount are stored for payClick; the amount is also shown in
                    // the PayDialog.
                    keepOrderBean.setOutTradeNo(itemCode.getString("out_trade_no"));//商户订单号
                    keepOrderBean.setTotalPayment(itemCode.getString("payment_total"));//订单金额
                    content = itemCode.getString("payment_desc");//支付描述
                    //显示微信支付二维码
                    showPayDialog(itemCode.getString("payment_barcode_url"));
                }
                break;
            case -2147483639: //定时查询支付结果返回成功
                DynaCommonResult payByTimerResult = (DynaCommonResult) message.obj;
                if (payByTimerResult.retcode == 0) {
                    ResultItem payByTimerData = payByTimerResult.data;
                    ResultItem payByTimerItem = (ResultItem) payByTimerData.get("data");
                    // Each poll reply overwrites datastatus, and only "SUCCESS" closes the screen.
                    datastatus = payByTimerItem.getString("status");
                    Logger.e("----延保支付(后台定时器运行)-----", "延保支付结果：" + datastatus);
                    if ("SUCCESS".equals(datastatus)) {
                        // paydialog is null if the QR code was never shown, for example when the
                        // barcode URL was empty.
                        if (paydialog != null) {
                            paydialog.stopTimerTask();
                            paydialog.dismiss();
                        }
                        showToast("已支付");
                        onfinish();//关闭当前页面
                    }
                }
                break;
        }
    }

    private void showAddressSelect(List<AddressItem> adds) {
        // A null or empty list opens nothing.
        if (adds != null && adds.size() > 0) {
            // Replaces any earlier dialog, and getInputData reads its selection from the latest
            // one.
            selectDialog = new AddressSelectDialog(mContext, adds);
            // One listener serves both buttons and tells them apart by view id.
            selectDialog.setNextClicklistener(clickListener);
            selectDialog.setOkClicklistener(clickListener);
            selectDialog.show();

        }
    }

    /**
     * 地址选择监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    // Requests the streets of the current district. GET_AREA_END or GET_AREA_ERROR
                    // then updates this dialog.
                    String district_code = selectDialog.mCurrentDistrict.getDistrict_code();
                    commonLogic.getArea(district_code);
                    break;
                case R.id.btn_ok:
                    AddressItem currentProvice = selectDialog.mCurrentProvice;
                    AddressItem currentCity = selectDialog.mCurrentCity;
                    AddressItem currentDistrict = selectDialog.mCurrentDistrict;
                    AddressItem currentArea = selectDialog.mCurrentArea;
                    // For province codes "11", "12", "31" and "50" the text is province + district
                    // + street and leaves out the city. Every other province shows province + city
                    // + district + street.
                    if ("11".equals(currentProvice.getProvince_code()) || "12".equals(currentProvice
                            .getProvince_code()) || "31".equals(currentProvice.getProvince_code()) ||
                            "50".equals(currentProvice.getProvince_code())) {
                        String areaName = "";
                        // With no street picked, areaName stays "", so the text ends with the
                        // district name.
                        if (currentArea != null) {
                            areaName = currentArea.getStreet_name();
                        }
                        tv_contacts_addr.setText(currentProvice.getProvince_name() + currentDistrict
                                .getDistrict_name
                                        () + areaName);
                    } else {
                        String areaName = "";
                        if (currentArea != null) {
                            areaName = currentArea.getStreet_name();
                        }
                        tv_contacts_addr.setText(currentProvice.getProvince_name() + currentCity.getCity_name
                                () + currentDistrict.getDistrict_name() + areaName);
                    }


                    break;
            }
        }
    };

    @Override
    protected void initLogics() {
        // Both logic objects are built with mContext. The click handlers and payCheckByTimer send
        // their requests through them.
        keepServerLogic = new KeepServerLogic(mContext);
        commonLogic = new CommonLogic(mContext);
    }
}
