/*
 * Shows an order's remarks and lets the user add one. On create it reads the order from the "bean"
 * extra and asks orderLogic for that order's remarks; the reply arrives in handleStateMessage,
 * which rebuilds the local list and hands it to the adapter. Submitting non-blank text sends only
 * that text with the order id, and a successful reply triggers a reload without a dialog, so the
 * list shown is rebuilt from the server's answer rather than from the text typed locally.
 */
package com.pelmedex.offline.ui.repair;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.bean.repair.OrderRemark;
import com.pelmedex.offline.common.GlobalMessageType.OrderMessageType;
import com.pelmedex.offline.logic.repair.IOrderLogic;
import com.pelmedex.offline.logic.repair.OrderLogic;
import com.pelmedex.offline.ui.adapter.OrderRemaskAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能: 订单备注
 */
public class OrderRemarkActivity extends BasicActivity {
    private ListView lvRemask;
    private EditText etContent;
    private Button btnSubmit;
    /**
     * Remarks parsed from the latest successful load; cleared and refilled on each GET_REMARK_END,
     * then copied into the adapter.
     */
    private List<OrderRemark> list = new ArrayList<OrderRemark>();
    private OrderRemaskAdapter adapter;
    private IOrderLogic orderLogic;
    private OrderBean bean;
    /**
     * Last remark built from the input; only its text is sent, and the formatted time it carries
     * is not used by the request.
     */
    private OrderRemark remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remask);
        setTitleName(R.string.order_remark);
        setTitleBack();
        // Expects the starting intent to carry extras holding a serializable OrderBean under
        // "bean"; its order id keys both requests.
        bean = (OrderBean) getIntent().getExtras().getSerializable("bean");

        initView();
        getRemarks(true);
    }

    private void initView() {
        lvRemask = (ListView) findViewById(R.id.lv_remask);
        etContent = (EditText) findViewById(R.id.et_remask);
        btnSubmit = (Button) findViewById(R.id.btn_remask);


        adapter = new OrderRemaskAdapter(mContext);

        lvRemask.setAdapter(adapter);


        btnSubmit.setOnClickListener(click);
    }


    /**
     * showLoading decides whether the loading dialog is shown; the reload after a successful submit
     * passes false, so it runs without a dialog.
     */
    private void getRemarks(boolean showLoading) {
        if (showLoading) {
            loadingDialog.setMessage(R.string.system_load_message);
            loadingDialog.show();
        }

        // Relies on orderLogic having been set by initLogics; the answer comes back as
        // GET_REMARK_END in handleStateMessage.
        orderLogic.getRemark(bean.getOrderId());
    }

    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The input is trimmed, so text such as "   " becomes empty and the click does
            // nothing.
            String content = etContent.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                remark = new OrderRemark();
                remark.setRemark(content);
                // Formats the current moment as year-month-day hour:minute:second in the device's
                // default time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String time = formatter.format(curDate);
                remark.setTime(time);
                submitRemarks(remark.getRemark());
            }
        }
    };

    private void submitRemarks(String content) {
        loadingDialog.setMessage(R.string.system_commit_message);
        loadingDialog.show();

        orderLogic.modifyRemark(bean.getOrderId(), content);
        // The field is cleared right after the request is sent, before the reply; on failure the
        // server message is shown but the text is not put back.
        etContent.setText("");
    }

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        // The dialog is hidden for every message, which also covers the reload without a dialog
        // that follows a submit.
        hideLoadingDialog();
        switch (message.what) {
            case OrderMessageType.GET_REMARK_END: {
                DynaCommonResult getRemarkResult = (DynaCommonResult) message.obj;

                if (getRemarkResult.retcode == 0) {
                    list.clear();

                    // Remarks are read from the nested "data|remarks" path; when it is missing the
                    // list stays empty and the adapter ends up cleared.
                    List<ResultItem> items = getRemarkResult.data.getItems("data|remarks");
                    if (items != null) {
                        for (int i = 0; i < items.size(); i++) {
                            OrderRemark orderRemark = new OrderRemark();
                            orderRemark.setRemark(items.get(i).getString("content"));
                            orderRemark.setTime(items.get(i).getString("time"));
                            list.add(orderRemark);
                        }
                    }
                    adapter.clearAllData();
                    adapter.addData(list);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(getRemarkResult.msg);
                }
            }
            break;
            case OrderMessageType.MODIFY_REMARK_END: {
                DynaCommonResult addRemarkResult = (DynaCommonResult) message.obj;

                if (addRemarkResult.retcode == 0) {
                    // Reloads without a dialog, so the new remark appears as returned by the
                    // server.
                    getRemarks(false);
                } else {
                    showToast(addRemarkResult.msg);
                }
            }
            break;

        }
    }

    @Override
    protected void initLogics() {
        orderLogic = new OrderLogic(mContext);
    }
}
