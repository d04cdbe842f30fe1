/*
 * Shows an order's customer, payment and service details and lets the worker mark the service
 * finished. onCreate reads the order id, then queryDetail asks the order logic for the detail. The
 * reply arrives in handleStateMessage, which stores it in mBean and fills the views. Pressing OK
 * derives a result code from the stored payment status into ISPAY and asks the logic to complete
 * the order. When the server confirms with code "0", exit hands that code back to the caller, and
 * the loading dialog is hidden on every handler message before dispatch.
 */
package com.pelmedex.offline.ui.order;

import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.order.data.OrderGetDetailResult;
import com.pelmedex.offline.bean.order.OrderBean;
import com.pelmedex.offline.bean.order.ServiceItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.logic.order.IOrderLogic;
import com.pelmedex.offline.logic.order.OrderLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.utils.UIHelper;

public class OrderWorkActivity extends BasicActivity{
    
    /**
     * Result code returned on completion. -1 is the value of Activity.RESULT_OK, so until onClick
     * matches a payment status the caller receives plain OK; recognised statuses map to
     * GlobalConstants.ORDER request codes.
     */
    private int ISPAY = -1;
    
    private String          orderId;
    
    private TextView        mTvName;
    
    private TextView        mTvPhone;
    
    private TextView        mTvServiceType;
    
    private TextView        mTvOrderPayStatus;
    
    private TextView        mTvOrderMoney;
    
    private TextView        mTvDiscount;
    
    private LinearLayout    mServiceContent;
    
    private IOrderLogic     orderLogic;
    
    private OrderBean       mBean;

    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        
        orderId = getIntent().getStringExtra("orderId");
        // Without an id the screen closes before any layout is set, so no view is bound and no
        // request is made.
        if(BeanUtils.isEmpty(orderId)){
            showToast(R.string.map_default_text_tip);
            finish();
        }else{
            setContentView(R.layout.activity_order_work);
            setTitleName(R.string.order_work);
            setTitleBack();

            bindView();
            queryDetail();
        }
    }
    
    private void bindView(){
        mTvName = (TextView) findViewById(R.id.tv_customer_name);
        
        mTvPhone = (TextView) findViewById(R.id.tv_customer_phone);
        
        mTvServiceType = (TextView) findViewById(R.id.tv_service_type);
        
        mTvOrderPayStatus = (TextView) findViewById(R.id.tv_order_pay_status);
        
        mTvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
        
        mServiceContent = (LinearLayout) findViewById(R.id.ll_order_service_item_content);
        
        mTvDiscount = (TextView) findViewById(R.id.tv_order_favorable);
        
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }
    
    private void setView(){
        // mBean stays null until a detail reply with retcode 0 arrives, and that branch is the
        // only caller.
        if(mBean != null){
            mTvName.setText(mBean.getName());
            
            mTvPhone.setText(mBean.getMobile());
            
            mTvServiceType.setText(R.string.service_type_applianceswashing);
            
            mTvOrderPayStatus.setText(mBean.getPaymentName());
            
            mTvOrderMoney.setText(mBean.getTotalPayment());
            
            // A zero discount shows the money symbol followed by "0". Any other value is prefixed
            // with a minus sign, so 12 shows as "-", the symbol, then "12".
            if (mBean.getTotalDiscount().doubleValue() == 0) {
                mTvDiscount.setText(new StringBuilder(getString(R.string.money_symbol)).append("0").toString());
            } else {
                mTvDiscount.setText("-" + mContext.getString(R.string.money_symbol) + mBean.getTotalDiscount());
            }

            //设置服务列表
            setServiceView();
        }
    }
    
    /**
     * Inflates one row per service item and appends it to the container without clearing it first.
     * For an item named Wash with number 2 and unit set, the name reads "Wash (2set) ", the
     * quantity reads "x2", and the money shows the symbol plus the item amount.
     */
    private void setServiceView() {
        for (int i = 0; i < mBean.getServiceItems().size(); i++) {
            ServiceItem serviceItem = mBean.getServiceItems().get(i);

            View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_order_end_service_item, null);
            TextView name = (TextView) contentView.findViewById(R.id.order_service_item_name);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            TextView money = (TextView) contentView.findViewById(R.id.order_service_item_money);
            money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            TextView size = (TextView) contentView.findViewById(R.id.order_service_item_size);
            size.setTextSize(2.1312307E09F);
            size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            String text = new StringBuilder(String.valueOf(serviceItem.getServiceName())).append(" (").append(serviceItem.getServiceNumber()).append(serviceItem.getServiceUnit()).append(") ").toString();
            name.setText(text);
            
            money.setText(new StringBuilder(getString(R.string.money_symbol)).append(serviceItem.getServiceAmount()).toString());
            
            size.setText("x" + serviceItem.getServiceNumber());

            mServiceContent.addView(contentView);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_ok){
            // 详情未返回时支付状态未知，结果码保持 -1
            if (mBean != null && GlobalConstants.ORDER.PAY_STATUS_NOT.equals(mBean.getPayStatus())) {
                ISPAY = GlobalConstants.ORDER.REQUESTCODE_PAY_NOT;
            } else if (mBean != null && GlobalConstants.ORDER.PAY_STATUS_SUCCESS.equals(mBean.getPayStatus())) {
                ISPAY = GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS;
            }
            
            loadingDialog.setMessage(getString(R.string.system_commit_message));
            loadingDialog.show();
            
            // The outcome returns as ORDER_SERVICE_END_SUCCESS or ORDER_SERVICE_END_FAILED in
            // handleStateMessage.
            orderLogic.completeOrder(orderId);
        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // Hidden for every message, whichever request it answers.
        hideLoadingDialog();
        
        switch (msg.what) {
            case IOrderLogic.ORDER_LOAD_DETAIL_SUCCESS:
                OrderGetDetailResult result = (OrderGetDetailResult) msg.obj;
                // A nonzero retcode leaves mBean null, so the views stay empty and OK falls back
                // to the -1 result code.
                if(0 != result.retcode){
                    showToast(result.msg);
                    break;
                }
                mBean = result.item;
                setView();
                break;
            case IOrderLogic.ORDER_SERVICE_END_SUCCESS:
                DynaCommonResult endServiceResult = (DynaCommonResult) msg.obj;
                if (0 != endServiceResult.retcode) {
                    showToast(endServiceResult.msg);
                    break;
                }

                ResultItem data = endServiceResult.data;
                // With null data nothing happens and the screen stays open. With data, its string
                // "code" must be "0" before the screen closes; otherwise the server's "text" is
                // shown.
                if (null != data) {
                    String code = data.getString("code");
                    if(!"0".equals(code)){
                        UIHelper.showMsg(mContext, data.getString("text"));
                        break;
                    }

                    // Returns the payment-based code fixed at the moment OK was pressed.
                    exit(ISPAY);
                }
                break;
            case IOrderLogic.ORDER_SERVICE_END_FAILED:
                UIHelper.showMsg(mContext, mContext.getResources().getString(R.string.system_data_error_message));
                break;
            default:break;
        }
    }
    
    
    /**
     * Closes the screen with resultCode as its result.
     */
    private void exit(int resultCode) {
        setResult(resultCode);
        finish();
    }
    
    private void queryDetail(){
        loadingDialog.setMessage(getString(R.string.system_load_message));
        loadingDialog.show();
        
        orderLogic.loadDetail(orderId);
    }

    @Override
    protected void initLogics() {
        orderLogic = new OrderLogic(mContext);
    }
}
