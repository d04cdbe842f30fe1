/*
 * Lets the user report a problem with an order: they pick one of two reason categories with a
 * radio group, choose a reason from a list, confirm in a dialog and send it. Reason lists arrive
 * as handler messages from the order logic. They are cached in static fields on
 * GlobalConstants.EXCEPTION, so switching categories reuses a loaded list, even in a later
 * instance of this screen. The `type` field ties the pieces together: it picks which list is
 * shown, which confirm text is used and what category is sent. Once the server answers with code
 * "0", the screen closes with RESULT_OK.
 */
package com.pelmedex.offline.ui.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.order.data.OrderGetReasonListResult;
import com.pelmedex.offline.bean.order.ExceptionSituation;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType;
import com.pelmedex.offline.logic.order.IOrderLogic;
import com.pelmedex.offline.logic.order.OrderLogic;
import com.pelmedex.offline.ui.adapter.OrderExeptionAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.SystemDialog;
import com.pelmedex.offline.utils.UIHelper;

public class OrderExeptionActivity extends BasicActivity{

    /**
     * Order the report is about, read from the launching intent's "orderId" extra; an empty value
     * closes the screen in onCreate.
     */
    private String                  orderId;
    
    /**
     * Reason category that is sent with the report and picks the list: "3" for the no-retreat
     * option, "2" for the retreat option. It starts at "3", so the list requested in onCreate is
     * the no-retreat one.
     */
    private String                  type = "3";
    
    private RadioGroup              group;
    
    private ListView                listview;
    
    /**
     * Replaced by bindAdapter on every list change, so a held reference goes stale after a switch
     * or a load.
     */
    private OrderExeptionAdapter    adapter;
    
    private Button                  btnSubmit;
    
    private IOrderLogic             orderLogic;
    
    private TextView                orderTextView;
    
    /**
     * Empty footer added to the list once and handed to every new adapter, which is why
     * bindAdapter asks the old adapter to remove its edit view before replacing it.
     */
    private LinearLayout            layout;
    
    private SystemDialog            dialog;
    
    /**
     * Built on submit and read by the confirm listener, so the confirmed report carries the order,
     * category and reason captured when the button was pressed.
     */
    private ExceptionSituation      exception;

    @Override
    protected void onCreate(Bundle arg) {
        super.onCreate(arg);
        setContentView(R.layout.activity_order_exception);
        setTitleName(R.string.order_exception);
        setTitleBack();
        
        orderId = getIntent().getStringExtra("orderId");
        
        // Views and the adapter are created before the orderId check; without an orderId the
        // screen closes and no reason list is requested.
        initView();
        
        if(TextUtils.isEmpty(orderId)){
            showToast(R.string.map_default_text_tip);
            finish();
            return;
        }
        
        loadingDialog.setMessage(getString(R.string.system_load_message));
        loadingDialog.show();
        
        // Fetches the list here even when a cached one exists; the reply lands in
        // handleStateMessage.
        orderLogic.loadReasonList(type, getHandler());
    }
    
    private void initView(){
        group = (RadioGroup) findViewById(R.id.order_exception_group);
        group.setOnCheckedChangeListener(check);
        
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        
        listview = (ListView) findViewById(R.id.order_exception_ListView);
        
        orderTextView = (TextView) findViewById(R.id.order_exception_textView);
        
        dialog = new SystemDialog(mContext);
        dialog.setTitle(getString(R.string.app_tip));
        dialog.setOnConfirmClickListener(confirmClick);
        
        layout = new LinearLayout(mContext);
        listview.addFooterView(layout);
        
        bindAdapter();
    }
    
    /**
     * Installs a fresh adapter rather than reusing one, which drops any reason the user had
     * checked. On the first call from initView there is no old adapter to clean up.
     */
    private void bindAdapter(){
        if(adapter != null){
            adapter.removeEditView();
        }
        adapter = new OrderExeptionAdapter(mContext, layout);
        listview.setAdapter(adapter);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_submit){
            //验证是否选中
            String reason = adapter.getCheckText();
            if(TextUtils.isEmpty(reason)){
                showToast(R.string.decline_order_reason_null);
                return;
            }
            //创建异常信息
            exception = new ExceptionSituation();
            exception.setOrderId(orderId);
            exception.setType(type);
            exception.setReason(reason);
            
            // Only the confirm wording depends on the category here: "2" gets the retreat text,
            // and any other value gets the exception text.
            if(type.equals("2")){
                dialog.setMessage(getResources().getString(R.string.order_choose_retreat_tips));
            }else{
                dialog.setMessage(getResources().getString(R.string.order_choose_exception_tips));
            }
            dialog.show();
        }
    }
    
    /**
     * On each category change this updates the heading and sets `type`, then shows the cached list
     * for that category or requests it when the cache is still null. A cached empty list counts as
     * loaded and is not requested again.
     */
    private RadioGroup.OnCheckedChangeListener   check = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkId) {
            switch (checkId) {
                case R.id.btn_not_retreat:
                    orderTextView.setText(R.string.order_choose_exception_reason);
                    
                    type = "3";
                    if(GlobalConstants.EXCEPTION.notRetreatResult != null){
                        bindAdapter();
                        adapter.changeData(GlobalConstants.EXCEPTION.notRetreatResult);
                    }else{
                        loadingDialog.setMessage(getString(R.string.system_load_message));
                        loadingDialog.show();
                        orderLogic.loadReasonList("3", getHandler());
                    }
                    break;
                case R.id.btn_need_retreat:
                    orderTextView.setText(R.string.order_choose_retreat_reason);
                    
                    type = "2";
                    if(GlobalConstants.EXCEPTION.needRetreatResult != null){
                        bindAdapter();
                        adapter.changeData(GlobalConstants.EXCEPTION.needRetreatResult);
                    }else{
                        loadingDialog.setMessage(getString(R.string.system_load_message));
                        loadingDialog.show();
                        orderLogic.loadReasonList("2", getHandler());
                    }
                    
                    break;
                default:break;
            }
        }
    };

    private View.OnClickListener  confirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            loadingDialog.setMessage(getString(R.string.system_commit_message));
            loadingDialog.show();
            
            // The outcome returns as HANDLE_ORDER_EXCEPTION_SUCCESS or
            // HANDLE_ORDER_EXCEPTION_FAILED in handleStateMessage.
            orderLogic.handlOrderException(exception);
        }
    };

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case GlobalMessageType.OrderMessageType.LOAD_NOT_RETREAT_END:
                OrderGetReasonListResult notRetreatResult = (OrderGetReasonListResult) msg.obj;
                
                // A nonzero retcode leaves the cache untouched, so the next switch to this
                // category requests the list again.
                if (0 != notRetreatResult.retcode) {
                    showToast(notRetreatResult.msg);
                    break;
                }
                // Cached even if the user has since switched category, so switching back later
                // needs no request.
                GlobalConstants.EXCEPTION.notRetreatResult = notRetreatResult.listitems;
                
                // Shown only while the no-retreat option is still chosen.
                if ("3".equals(type)) {
                    bindAdapter();
                    adapter.changeData(notRetreatResult.listitems);
                }
                break;
            case GlobalMessageType.OrderMessageType.LOAD_NOT_RETREAT_ERROR:
                showToast(R.string.system_data_error_message);
                break;
            case GlobalMessageType.OrderMessageType.LOAD_NEED_RETREAT_END:
                OrderGetReasonListResult needRetreatResult = (OrderGetReasonListResult) msg.obj;
                
                if (0 != needRetreatResult.retcode) {
                    showToast(needRetreatResult.msg);
                    break;
                }
                GlobalConstants.EXCEPTION.needRetreatResult = needRetreatResult.listitems;
                
                // Shown only while the retreat option is still chosen.
                if ("2".equals(type)) {
                    bindAdapter();
                    adapter.changeData(needRetreatResult.listitems);
                }
                break;
            case GlobalMessageType.OrderMessageType.LOAD_NEED_RETREAT_ERROE:
                showToast(R.string.system_data_error_message);
                break;
            // Two checks apply: the transport retcode must be 0, then the server's own data "code"
            // must be the string "0". Otherwise the server's "text" is shown and the screen stays
            // open.
            case IOrderLogic.HANDLE_ORDER_EXCEPTION_SUCCESS:
                DynaCommonResult reportResult = (DynaCommonResult) msg.obj;
                if (0 != reportResult.retcode) {
                    showToast(reportResult.msg);
                    break;
                }
                
                String code = reportResult.data.getString("code");
                if(!"0".equals(code)){
                    UIHelper.showMsg(mContext, reportResult.data.getString("text"));
                    break;
                }
                
                // RESULT_OK tells the caller the report was accepted.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case IOrderLogic.HANDLE_ORDER_EXCEPTION_FAILED:
                UIHelper.showMsg(mContext, mContext.getResources().getString(R.string.system_data_error_message));
                break;
            default:break;
        }
    }

    @Override
    protected void initLogics() {
        orderLogic = new OrderLogic(mContext);
    }
}
