/*
 * Lets the user report an order either as needing a retreat or as an exception, by loading a
 * reason list for the chosen radio option, showing it in an adapter, confirming through a dialog
 * and then submitting an ExceptionSituation through the order logic. Loaded lists are stored in
 * GlobalConstants.EXCEPTION, so switching back to an option already loaded reuses its list instead
 * of asking again. Every network reply arrives as a Message in handleStateMessage, which stores
 * the lists, refreshes the adapter only when the type still matches, and closes the screen with
 * RESULT_OK once the submit reply carries code "0".
 */
package com.pelmedex.offline.ui.warranty;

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
import com.pelmedex.offline.common.GlobalMessageType.OrderMessageType;
import com.pelmedex.offline.logic.order.IOrderLogic;
import com.pelmedex.offline.logic.order.OrderLogic;
import com.pelmedex.offline.ui.adapter.OrderExeptionAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.SystemDialog;
import com.pelmedex.offline.utils.UIHelper;

/**
 * 订单异常 or 订单退单
 * 
 */
public class WarrExeptionActivity extends BasicActivity {

	/**
	 * Created in initLogics; every reason-list load and the final submit go through it.
	 */
	private IOrderLogic orderLogic;

	private RadioGroup group; // 单选
	private Button btnSubmit; // 提交
	private ListView listview;
	private LinearLayout layout;
	private OrderExeptionAdapter adapter;
	private TextView orderTextView;
	private String orderId; // 订单ID
	/**
	 * Starts as "3", matching the reason list onCreate requests first; the radio listener switches
	 * it between "2" and "3", onClick picks the dialog text by it, and handleStateMessage uses it
	 * to decide whether an arriving list is still the one on screen.
	 */
	private String type = "3"; // 订单类型

	/**
	 * Rebuilt on each valid Submit tap and read later by confirmClick, so the dialog sends the
	 * reason picked at the time of the last tap.
	 */
	private ExceptionSituation exception; // 异常实体类
	private SystemDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_exception);

		setTitleName(R.string.order_exception);
		setTitleBack();

		orderId = getIntent().getStringExtra("orderId");

		initView();

		// Without an order id there is nothing to report against, so the screen closes before any
		// request is sent.
		if (TextUtils.isEmpty(orderId)) {
			showToast(R.string.map_default_text_tip);
			finish();
			return;
		}

		loadingDialog.setMessage(getString(R.string.system_load_message));
		loadingDialog.show();
		// The result comes back through handleStateMessage. The matching message is
		// LOAD_NOT_RETREAT_END on success or LOAD_NOT_RETREAT_ERROR on failure.
		orderLogic.loadReasonList("3", getHandler());
	}

	private void initView() {
		group = (RadioGroup) findViewById(R.id.order_exception_group);
		group.setOnCheckedChangeListener(check);

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.order_exception_ListView);

		orderTextView = (TextView) findViewById(R.id.order_exception_textView);

		dialog = new SystemDialog(mContext);
		dialog.setTitle(getString(R.string.app_tip));
		dialog.setOnConfirmClickListener(confirmClick);

		// An empty footer layout is shared by every adapter built in bindAdapter; it is added
		// here, before bindAdapter first calls setAdapter.
		layout = new LinearLayout(mContext);
		listview.addFooterView(layout);

		bindAdapter();
	}

	/**
	 * Each call swaps in a new adapter on the same footer layout, calling removeEditView on the
	 * old one first so it lets go of that layout before the new one takes it.
	 */
	private void bindAdapter() {
		if (adapter != null) {
			adapter.removeEditView();
		}

		adapter = new OrderExeptionAdapter(mContext, layout);
		listview.setAdapter(adapter);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit: // 提交
			// An empty text means no reason was picked; then only a toast shows and nothing is
			// built or sent.
			String reason = adapter.getCheckText();
			if (TextUtils.isEmpty(reason)) {
				showToast(R.string.decline_order_reason_null);
			} else {
				exception = new ExceptionSituation();
				exception.setOrderId(orderId);
				exception.setType(type);
				exception.setReason(reason);

				// Only the retreat radio button sets "2", so the confirm text follows the option
				// chosen when Submit was pressed.
				if (type.equals("2")) {
					dialog.setMessage(getResources().getString(R.string.order_choose_retreat_tips));
				} else {
					dialog.setMessage(getResources().getString(R.string.order_choose_exception_tips));
				}
				dialog.show();
			}
			break;
		}
	}

	/**
	 * Each switch updates the label and type, then either shows the stored list in a fresh adapter
	 * or, when none is stored yet, shows the loading dialog and requests it; the reply is handled
	 * in handleStateMessage.
	 */
	private RadioGroup.OnCheckedChangeListener check = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// 需要订单退单
			case R.id.btn_need_retreat:
				orderTextView.setText(R.string.order_choose_retreat_reason);
				type = "2";
				if (GlobalConstants.EXCEPTION.needRetreatResult != null) {
					bindAdapter();
					adapter.changeData(GlobalConstants.EXCEPTION.needRetreatResult);
				} else {
					loadingDialog.setMessage(getString(R.string.system_load_message));
					loadingDialog.show();
					orderLogic.loadReasonList("2", getHandler());
				}
				break;

			// 不需要退单
			case R.id.btn_not_retreat:
				orderTextView.setText(R.string.order_choose_exception_reason);
				type = "3";
				if (GlobalConstants.EXCEPTION.notRetreatResult != null) {
					bindAdapter();
					adapter.changeData(GlobalConstants.EXCEPTION.notRetreatResult);
				} else {
					loadingDialog.setMessage(getString(R.string.system_load_message));
					loadingDialog.show();
					orderLogic.loadReasonList("3", getHandler());
				}
				break;
			}
		}
	};

	/**
	 * Runs only after the user confirms; it sends the exception built in onClick, with the commit
	 * message shown while waiting.
	 */
	private View.OnClickListener confirmClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			loadingDialog.setMessage(getString(R.string.system_commit_message));
			loadingDialog.show();
			orderLogic.handlOrderException(exception);
		}
	};

	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);

		switch (message.what) {
		// 退单原因
		case OrderMessageType.LOAD_NEED_RETREAT_END:
			OrderGetReasonListResult needRetreatResult = (OrderGetReasonListResult) message.obj;
			// On success the list is cached for later switches, and shown in a new adapter only while
			// the retreat option is still chosen. On failure only the server message is shown.
			if (needRetreatResult.retcode == 0) {
				GlobalConstants.EXCEPTION.needRetreatResult = needRetreatResult.listitems;
				if ("2".equals(type)) {
					bindAdapter();
					adapter.changeData(needRetreatResult.listitems);
				}
			} else {
				showToast(needRetreatResult.msg);
			}
			break;
		// 服务异常
		case OrderMessageType.LOAD_NOT_RETREAT_END:
			OrderGetReasonListResult notRetreatResult = (OrderGetReasonListResult) message.obj;
			if (notRetreatResult.retcode == 0) {
				GlobalConstants.EXCEPTION.notRetreatResult = notRetreatResult.listitems;
				// Here the current adapter is given the new data directly rather than rebuilt;
				// when type is "2" at arrival the list is only stored.
				if ("3".equals(type)) {
					adapter.changeData(notRetreatResult.listitems);
				}
			} else {
				showToast(notRetreatResult.msg);
			}
			break;
		// 异常订单
		case OrderMessageType.EXCEPTION_ORDER_END:
			DynaCommonResult reportResult = (DynaCommonResult) message.obj;
			// Success has two levels: retcode 0 means the call went through, and the data code
			// must also be "0"; for example code "1" shows the server's text and keeps the screen
			// open so the user can try again.
			if (reportResult.retcode == 0) {
				String code = reportResult.data.getString("code");
				if (!"0".equals(code)) {
					String msg = reportResult.data.getString("text");
					UIHelper.showMsg(mContext, msg);
				} else {
					// RESULT_OK tells the caller the order was reported; this is the only path
					// that closes the screen after a submit.
					setResult(RESULT_OK);
					finish();
				}
			} else {
				showToast(reportResult.msg);
			}
			break;
		// 提交异常订单,网络或服务器异常
		case OrderMessageType.EXCEPTION_ORDER_ERROR:
			UIHelper.showMsg(mContext, mContext.getResources().getString(R.string.system_data_error_message));
			break;
		// 查询退单原因,网络或解析异常 
		case OrderMessageType.LOAD_NEED_RETREAT_ERROE:
			showToast(R.string.system_data_error_message);
			break;
		case OrderMessageType.LOAD_NOT_RETREAT_ERROR:
			showToast(R.string.system_data_error_message);
			break;
		}
	}

	@Override
	protected void initLogics() {
		// The logic is built with the activity context and used for the whole life of the screen.
		orderLogic = new OrderLogic(mContext);
	}

}
