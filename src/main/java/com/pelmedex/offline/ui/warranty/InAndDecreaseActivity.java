/*
 * Lets a worker change how many of each service a warranty order holds, and sends the new list
 * with a total the server has worked out. onCreate shows the order's own total and asks for the
 * service catalogue. The QUERY_SERVICE_END message merges the catalogue with the order's
 * quantities into items and hands it to the list adapter. Each addService call asks the server to
 * re-add the selected items and keeps submit disabled until the answer arrives. The submit button
 * sends the order id, totalPay and the selected items, and a successful reply closes the screen
 * with RESULT_OK.
 */
package com.pelmedex.offline.ui.warranty;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.warranty.data.ServiceGetListResult;
import com.pelmedex.offline.bean.warranty.OrderBean;
import com.pelmedex.offline.bean.warranty.ServiceItem;
import com.pelmedex.offline.common.GlobalMessageType.OrderMessageType;
import com.pelmedex.offline.logic.warranty.IOrderLogic;
import com.pelmedex.offline.logic.warranty.OrderLogic;
import com.pelmedex.offline.ui.adapter.WarrItemAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 补差价：调整保修订单的服务项数量，由服务器重新合计后提交
 */
public class InAndDecreaseActivity extends BasicActivity {

	/**
	 * Arrives as the serializable extra "bean"; without it the screen closes before any layout or
	 * request.
	 */
	private OrderBean bean;

	private IOrderLogic orderLogic;

	private ListView lvService;
	private TextView tvTotal;
	private Button btnSubmit;

	private WarrItemAdapter adapter;

	/**
	 * The service catalogue with the order's current quantities, plus any order item the
	 * catalogue does not list.
	 */
	private List<ServiceItem> items = new ArrayList<ServiceItem>();

	/**
	 * The total sent with the change: the order's total until the server has re-added it.
	 */
	private String totalPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = (OrderBean) getIntent().getSerializableExtra("bean");
		if (bean == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_order_in_and_decrease);
		setTitleName(R.string.warr_in_and_decrease_title);
		setTitleBack();
		lvService = (ListView) findViewById(R.id.lv_service_item);
		tvTotal = (TextView) findViewById(R.id.tv_in_and_decrease_total);
		btnSubmit = (Button) findViewById(R.id.btn_in_and_decrease_submit);
		btnSubmit.setOnClickListener(this);

		adapter = new WarrItemAdapter(this);
		lvService.setAdapter(adapter);

		// Shown and used as the submit total until an aggregate answer replaces it.
		totalPay = bean.getTotalPayment();
		tvTotal.setText(getString(R.string.money_symbol) + totalPay);

		loadingDialog.setMessage(getString(R.string.system_load_message));
		loadingDialog.show();
		// orderLogic is assigned only in initLogics, so that must have run before this call; the
		// answer comes back through handleStateMessage.
		orderLogic.queryServiceProject(bean.getOrderId());
	}

	/**
	 * 服务项列表：取订单中已有的数量
	 */
	private void setItems(List<ServiceItem> serviceItems) {
		// A working copy, so matching can remove entries without touching the order bean's own
		// list.
		List<ServiceItem> orderItems = new ArrayList<ServiceItem>();
		if (bean.getServiceItems() != null) {
			orderItems.addAll(bean.getServiceItems());
		}
		if (serviceItems != null) {
			for (ServiceItem item : serviceItems) {
				for (int i = 0; i < orderItems.size(); i++) {
					// A catalogue item with a null id never matches and keeps its catalogue
					// quantity.
					if (item.getServiceId() != null && item.getServiceId().equals(orderItems.get(i).getServiceId())) {
						item.setServiceNumber(orderItems.get(i).getServiceNumber());
						// Removing the match stops one order line from being matched twice and
						// leaves only lines the catalogue does not list. For example, catalogue A,
						// B with order lines B×2 and C×1 gives items A, B×2, C×1.
						orderItems.remove(i);
						break;
					}
				}
				// Every catalogue item is kept, in catalogue order, whether or not the order had
				// it.
				items.add(item);
			}
		}
		// Order lines left unmatched go last, so services that have left the catalogue are still
		// shown and sent.
		items.addAll(orderItems);
	}

	/**
	 * 选中的服务项（数量大于0）
	 */
	private List<ServiceItem> getSelectItems() {
		List<ServiceItem> selectItems = new ArrayList<ServiceItem>();
		for (ServiceItem item : items) {
			// A quantity of zero leaves the service out of both the aggregate request and the
			// submitted list.
			if (item.getServiceNumber() > 0) {
				selectItems.add(item);
			}
		}
		return selectItems;
	}

	/**
	 * 服务项数量改变后重新合计
	 */
	public void addService(ServiceItem item) {
		// 合计返回前不能提交
		btnSubmit.setEnabled(false);
		// The server gets only items with a positive quantity, and its total replaces totalPay
		// when ORDER_AGGREGATE_END arrives.
		orderLogic.orderAggregate(bean.getOrderId(), getSelectItems());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_in_and_decrease_submit:
				loadingDialog.setMessage(getString(R.string.system_commit_message));
				loadingDialog.show();
				// totalPay is the last total the server returned, or the order's own total if no
				// aggregate has succeeded.
				orderLogic.modServiceProject(bean.getOrderId(), totalPay, getSelectItems());
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		DynaCommonResult result;
		switch (msg.what) {
			//服务项列表
			case OrderMessageType.QUERY_SERVICE_END:
				ServiceGetListResult listResult = (ServiceGetListResult) msg.obj;
				if (listResult.retcode == 0) {
					setItems(listResult.getListitems());
					// The adapter is handed the whole merged list once the catalogue has arrived.
					adapter.addData(items);
					adapter.notifyDataSetChanged();
				} else {
					showToast(listResult.msg);
				}
				break;
			case OrderMessageType.QUERY_SERVICE_ERROR:
				showToast(R.string.system_data_error_message);
				break;
			//合计
			case OrderMessageType.ORDER_AGGREGATE_END:
				// Submit comes back on success or failure, so a failed aggregate cannot leave it
				// disabled.
				btnSubmit.setEnabled(true);
				result = (DynaCommonResult) msg.obj;
				if (result.retcode == 0) {
					// The new total is read as a string from the "total" key inside the reply's
					// "data" item.
					ResultItem data = (ResultItem) result.data.get("data");
					totalPay = data.getString("total");
					tvTotal.setText(getString(R.string.money_symbol) + totalPay);
				} else {
					showToast(result.msg);
				}
				break;
			case OrderMessageType.ORDER_AGGREGATE_ERROR:
				// totalPay keeps its earlier value here, so a later submit sends that value.
				btnSubmit.setEnabled(true);
				showToast(R.string.system_data_error_message);
				break;
			//提交修改
			case OrderMessageType.MODIFY_SERVICE_END:
				result = (DynaCommonResult) msg.obj;
				if (result.retcode == 0) {
					showToast(R.string.in_and_decrease_success);
					// Set before finish so the calling screen receives RESULT_OK.
					setResult(RESULT_OK);
					finish();
				} else {
					showToast(result.msg);
				}
				break;
			case OrderMessageType.MODIFY_SERVICE_ERROR:
				showToast(R.string.system_data_error_message);
				break;
			default:
				break;
		}
	}

	@Override
	protected void initLogics() {
		orderLogic = new OrderLogic(mContext);
	}
}
