/*
 * Shows one order's details and lets the user mark it complete. onCreate needs an order id, then
 * loads the detail; when it arrives, customer fields, payment, discount and one inflated row per
 * service item are filled in. Pressing OK records a payment result code from the pay status known
 * at that moment and asks the logic to complete the order. When the completion reply carries code
 * "0", the activity finishes and hands that code back as its result.
 */
package com.pelmedex.offline.ui.warranty;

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
import com.pelmedex.offline.api.warranty.data.OrderGetDetailResult;
import com.pelmedex.offline.bean.warranty.OrderBean;
import com.pelmedex.offline.bean.warranty.ServiceItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.OrderMessageType;
import com.pelmedex.offline.logic.warranty.IOrderLogic;
import com.pelmedex.offline.logic.warranty.OrderLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.utils.UIHelper;

/**
 * 完成订单
 * 
 */
public class WarrWorkActivity extends BasicActivity {

	private IOrderLogic orderLogic;

	private OrderBean mBean;

	private String orderId;
	private TextView mTvName;
	private TextView mTvPhone;
	private TextView mTvServiceType;
	private TextView mTvOrderPayStatus;
	private TextView mTvOrderMoney;
	private LinearLayout mServiceContent;
	private TextView mTvDiscount;
	// 支付标识
	private int payResultCode = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		orderId = getIntent().getStringExtra("orderId");
		// The id check comes before setContentView, so a missing id closes the screen without
		// building the layout or sending a request.
		if (BeanUtils.isEmpty(orderId)) {
			showToast(R.string.map_default_text_tip);
			finish();
			return;
		}

		setContentView(R.layout.activity_order_work);

		setTitleName(R.string.order_work);
		setTitleBack();

		bindView();
		queryDetail();
	}

	private void bindView() {
		mTvName = (TextView) findViewById(R.id.tv_customer_name);
		mTvPhone = (TextView) findViewById(R.id.tv_customer_phone);
		mTvServiceType = (TextView) findViewById(R.id.tv_service_type);
		mTvOrderPayStatus = (TextView) findViewById(R.id.tv_order_pay_status);
		mTvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
		mServiceContent = (LinearLayout) findViewById(R.id.ll_order_service_item_content);
		mTvDiscount = (TextView) findViewById(R.id.tv_order_favorable);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	/**
	 * Does nothing until a successful detail reply has stored mBean.
	 */
	private void setView() {
		if (mBean != null) {
			mTvName.setText(mBean.getName());
			mTvPhone.setText(mBean.getMobile());
			mTvServiceType.setText(R.string.service_type_applianceswashing);
			mTvOrderPayStatus.setText(mBean.getPaymentName());
			mTvOrderMoney.setText(mBean.getTotalPayment());
			// A zero discount shows as the money symbol followed by 0; any other value gets a
			// leading minus, so a discount of 5 shows as -, the symbol, then 5.
			if (mBean.getTotalDiscount().doubleValue() == 0.0) {
				mTvDiscount.setText(getString(R.string.money_symbol) + "0");
			} else {
				mTvDiscount.setText("-" + mContext.getString(R.string.money_symbol) + mBean.getTotalDiscount());
			}
			setServiceView();
		}
	}

	/**
	 * 设置服务列表
	 */
	private void setServiceView() {
		// Each service item gets its own inflated row, appended to mServiceContent in list order.
		for (int i = 0; i < mBean.getServiceItems().size(); i++) {
			ServiceItem item = mBean.getServiceItems().get(i);
			View view = LayoutInflater.from(mContext).inflate(R.layout.activity_order_end_service_item, null);
			TextView name = (TextView) view.findViewById(R.id.order_service_item_name);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			TextView money = (TextView) view.findViewById(R.id.order_service_item_money);
			money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			TextView size = (TextView) view.findViewById(R.id.order_service_item_size);
			size.setTextSize(2.1312307E09F);
			size.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			// 克拉 \ % \ 米等
			String strName = item.getServiceName() + " (" + item.getServiceNumber() + item.getServiceUnit() + ") ";
			name.setText(strName);

			money.setText(getString(R.string.money_symbol) + item.getServiceAmount());

			size.setText("x" + item.getServiceNumber());
			mServiceContent.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:// 完成
			// 未支付时，线下支付（详情未返回时支付状态未知，结果码保持 -1）
			if (mBean != null && GlobalConstants.ORDER.PAY_STATUS_NOT.equals(mBean.getPayStatus())) {
				payResultCode = GlobalConstants.ORDER.REQUESTCODE_PAY_NOT;
				// 已经支付过
			} else if (mBean != null && GlobalConstants.ORDER.PAY_STATUS_SUCCESS.equals(mBean.getPayStatus())) {
				payResultCode = GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS;
			}
			loadingDialog.setMessage(getString(R.string.system_commit_message));
			loadingDialog.show();
			// The request is sent even if the detail never loaded; only the stored result code
			// depends on it.
			orderLogic.completeOrder(orderId);
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// The loading dialog is hidden for every message, detail, completion or error alike,
		// before the switch picks a case.
		hideLoadingDialog();

		switch (msg.what) {
		case OrderMessageType.LOAD_DETAIL_END:
			OrderGetDetailResult result = (OrderGetDetailResult) msg.obj;
			if (result.retcode == 0) {
				mBean = result.item;
				setView();
			} else {
				showToast(result.msg);
			}
			break;
		case OrderMessageType.COMPLETE_ORDER_END:
			DynaCommonResult complete = (DynaCommonResult) msg.obj;
			if (complete.retcode == 0) {
				ResultItem item = complete.data;
				// With retcode 0 but no data item, nothing is shown and the screen stays open.
				if (item != null) {
					String code = item.getString("code");
					// Completion counts only when data code is "0"; any other code shows the
					// server text and keeps the screen open.
					if (!"0".equals(code)) {
						String errorMsg = item.getString("text");
						UIHelper.showMsg(mContext, errorMsg);
					} else {
						exit(payResultCode);
					}
				}
			} else {
				showToast(complete.msg);
			}
			break;
		case OrderMessageType.COMPLETE_ORDER_ERROR:
			UIHelper.showMsg(mContext, mContext.getResources().getString(R.string.system_data_error_message));
			break;
		}
	}

	/**
	 * Sets the given code as the activity result and closes; here it is always the payment code
	 * chosen in onClick.
	 */
	private void exit(int resutCode) {
		setResult(resutCode);
		finish();
	}

	/**
	 * 查询订单详情
	 */
	private void queryDetail() {
		loadingDialog.setMessage(getString(R.string.system_load_message));
		loadingDialog.show();
		orderLogic.loadDetail(orderId);
	}

	@Override
	protected void initLogics() {
		orderLogic = new OrderLogic(mContext);
	}
}
