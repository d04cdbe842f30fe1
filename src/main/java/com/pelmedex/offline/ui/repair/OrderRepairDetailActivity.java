/*
 * Shows one repair or install order to an engineer and moves it to its next step. onCreate reads
 * the order passed in the intent and asks OrderLogic for its full detail. handleStateMessage
 * receives each asynchronous reply: the detail fills the views through addData, and replies to
 * accepting, starting, finishing, rescheduling or creating a pay order close the screen, reload
 * the order or open payment. The tab in selectType decides which rows and which bottom-button
 * action respond. Two bottom popups are built here, one with date and time wheels for the
 * appointment and one for choosing which fee to pay.
 */
package com.pelmedex.offline.ui.repair;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.repair.data.OrderGetDetailResult;
import com.pelmedex.offline.bean.repair.FinishOrder;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.bean.repair.ServiceItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.OrderMessageType;
import com.pelmedex.offline.logic.repair.IOrderLogic;
import com.pelmedex.offline.logic.repair.OrderLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.pay.WechatPayApplocation;
import com.pelmedex.offline.ui.view.wheelView.WheelView;
import com.pelmedex.offline.ui.view.wheelView.WheelView.OnWheelScrollListener;
import com.pelmedex.offline.ui.view.wheelView.adapter.NumericWheelAdapter;
import com.pelmedex.offline.user.UserContext;
import com.pelmedex.offline.utils.DateUtil;
import com.pelmedex.offline.utils.RequestPermissionUtil;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @category 维修订单详情页面
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat", "CommitPrefEdits", "RtlHardcoded" })
public class OrderRepairDetailActivity extends BasicActivity {

	// Root view of the screen, used as the anchor when either bottom popup is shown.
	private View viewPartent;

	/** 备注 */
	private TextView tvRemark;

	/** 报修商品类型 */
	private TextView tvRepairType;
	/** 报修商品信息 */
	private TextView tvRepairInfo;
	/** 预约时间 */
	private TextView tvRepairTime;

	/** 用户信息：昵称，电话，地址 */
	private TextView tvCustomName;
	private TextView tvCustomMobile;
	private TextView tvCustomAddress;
	// Shows the order discount; its row is hidden when the discount is exactly zero.
	private TextView tvDiscount;

	/** 维修项价格明细:服务项称，数量，价格 */
	private TextView tvItemName;
	// tvItemName, tvItemQuantity and tvItemMoney are reassigned for every fee row built in
	// setItemView, so after a render they point at the last row only.
	private TextView tvItemQuantity;
	private TextView tvItemMoney;
	/** 维修项价格总价 */
	private TextView tvAllMoney;
	/** 对上门费用详情查看 */
	private TextView tvChargesDetails;
	/** 所有维修项减去折扣后，需付款的费用 */
	private TextView tvOutOfMoney;
	// Main service fee amount and its paid or unpaid marker, shown only when the fee is positive
	// on the PENDING or END tab.
	private TextView tvMainFee;
	private TextView tvMainPayStatus;
	private LinearLayout rlDiscount;
	private LinearLayout llMainFeeInfo;

	/** 底部按键 提交预约 */
	private Button btnSubmit;
	// Tapping this row dials the customer, behind a CALL_PHONE permission check.
	private LinearLayout llMobile;
	// Opens the appointment-time popup; it is wired only on the RESEVED and PENDING tabs.
	private LinearLayout llTime;
	// Container that is emptied and refilled with one inflated row per service item whenever the
	// fee list is redrawn.
	private LinearLayout llChargesInfo;

	/** 支付选择PopWindow */
	private PopupWindow payListPop;

	// Animated content of the pay-choice popup; it is replaced every time initPayListPop runs.
	private LinearLayout payListLlPopup;

	/** 预约时间选择PopWindow */
	private PopupWindow reservedPop;
	// Animated content of the time popup. It is built once in onCreate and reused on every open.
	private LinearLayout reservedLlPopup;

	// One wheel each for year, month, day, hour and minute; their item indexes are turned back
	// into calendar values in the scroll listener.
	private WheelView yearView;
	private WheelView monthView;
	private WheelView dayView;
	private WheelView hourView;
	private WheelView minView;
	private TextView tvResevedTime;

	// The day adapter is swapped by initDay so the day wheel's range follows the selected year and
	// month.
	private NumericWheelAdapter yearAdapter;
	private NumericWheelAdapter monthAdapter;
	private NumericWheelAdapter dayAdapter;
	private NumericWheelAdapter hourAdapter;
	private NumericWheelAdapter minsAdapter;

	// Device year and month read in initWheel; curYear is the base that year-wheel indexes are
	// offset from.
	private int curYear;
	private int curMonth;
	// Hour and minute of the chosen appointment, set by initTime and by the scroll listener and
	// read by setEditText.
	private int hours;
	private int mins;

	// date holds the chosen day and editTime the full value sent to changeServiceTime, day plus a
	// space plus HH:mm.
	private String date;
	private String editTime;
	private String reservedText;

	// Start of the selectable range as a 14-character yyyyMMddHHmmss string, which initTime cuts
	// into timeInt.
	private String startTime;

	/** [年份,月份,几日,几时,几分,几秒] */
	private int[] timeInt;

	/** 订单状态标识 */
	private String selectType;

	// Assigned only in initLogics; loadData and every click that reaches the server depend on it.
	private IOrderLogic orderLogic;

	private String orderId;

	private OrderBean bean;
	private OrderBean mBean;

	private float fee;

	private float moeny = (float) 0.0;

	private List<ServiceItem> serviceItems = new ArrayList<ServiceItem>();
	private List<ServiceItem> chargesItems = new ArrayList<ServiceItem>();

	// Request code passed with the CALL_PHONE permission check.
	private final int READPHOHECODE = 1;
	// Request code for OrderRepairChargeActivity; onActivityResult reads the edited order back
	// under this code.
	private final int CHARGESCODE = 2;
	// Passed as the second argument to DateUtil.getNextDay to compute the start of the time range.
	private int mTag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order in the intent only gives the id and the tab; loadData fetches the full detail,
		// and addData renders it later, when LOAD_DETAIL_END arrives.
		super.onCreate(savedInstanceState);
		viewPartent = getLayoutInflater().inflate(R.layout.activity_repair_detail, null);
		setContentView(viewPartent);
		setTitleName(R.string.order_repair_detail);
		setTitleBack();

		bean = (OrderBean) getIntent().getSerializableExtra("bean");
		selectType = bean.getSelectType();

		// loadData runs before initView because it only starts a request; the views are needed
		// only when the reply reaches addData.
		loadData();
		// initView must run before initListener and initReservedPop because both use the view
		// fields it assigns.
		initView();
		initListener();
		initReservedPop();
	}

	/** 监听入口 */
	private void initListener() {
		// Only the TAKING, RESEVED and PENDING tabs, and the END tab with an unpaid order, make
		// the bottom button clickable; on any other tab it keeps its layout defaults.
		if (selectType.equals(GlobalConstants.SELECTTYPE.TAKING)) {
			llMobile.setOnClickListener(click);
			btnSubmit.setText("接单");
			btnSubmit.setOnClickListener(click);
			btnSubmit.setVisibility(View.VISIBLE);
		} else if (selectType.equals(GlobalConstants.SELECTTYPE.RESEVED)) {
			llMobile.setOnClickListener(click);
			llTime.setOnClickListener(click);
			btnSubmit.setOnClickListener(click);
			btnSubmit.setText("预约时间");
			btnSubmit.setVisibility(View.VISIBLE);
		} else if (selectType.equals(GlobalConstants.SELECTTYPE.PENDING)) {
			llMobile.setOnClickListener(click);
			llTime.setOnClickListener(click);
			btnSubmit.setOnClickListener(click);
			// Only on PENDING can the fee total be tapped to open the charge editor.
			tvChargesDetails.setOnClickListener(click);
			btnSubmit.setVisibility(View.VISIBLE);
		} else if (selectType.equals(GlobalConstants.SELECTTYPE.END)) {
			// On END with unpaid status, the button and the main-fee row both start payment. Paid
			// orders hide the button.
			if (bean.getPayStatus().equals(GlobalConstants.ORDER.PAY_STATUS_NOT)) {
				btnSubmit.setOnClickListener(click);
				btnSubmit.setText("工程师代付");
				btnSubmit.setVisibility(View.VISIBLE);
				llMainFeeInfo.setOnClickListener(click);

			} else if (bean.getPayStatus().equals(GlobalConstants.ORDER.PAY_STATUS_SUCCESS)) {
				btnSubmit.setVisibility(View.GONE);
			}
		}
		// The title-bar text is reused as the remark entry on every tab.
		tvRemark.setOnClickListener(click);
	}

	private void initView() {
		// The right-hand title text, not a layout field, is the remark button.
		tvRemark = (TextView) findViewById(R.id.activity_title_right);
		tvRemark.setText("备注");

		tvRepairType = (TextView) findViewById(R.id.tv_repair_detail_type);
		tvRepairInfo = (TextView) findViewById(R.id.tv_repair_detail_info);

		tvCustomName = (TextView) findViewById(R.id.tv_repair_detail_name);
		tvCustomMobile = (TextView) findViewById(R.id.tv_repair_detail_mobile);
		tvCustomAddress = (TextView) findViewById(R.id.tv_repair_detail_address);
		llMobile = (LinearLayout) findViewById(R.id.ll_repair_detail_mobile);

		tvRepairTime = (TextView) findViewById(R.id.tv_repair_detail_time);
		llTime = (LinearLayout) findViewById(R.id.ll_repair_detail_time);

		tvAllMoney = (TextView) findViewById(R.id.tv_repair_detail_allMoney);
		tvChargesDetails = (TextView) findViewById(R.id.tv_repair_allMoney);
		llChargesInfo = (LinearLayout) findViewById(R.id.ll_repair_detail_moneyInfo);
		tvDiscount = (TextView) findViewById(R.id.tv_repair_detail_discount);
		rlDiscount = (LinearLayout) findViewById(R.id.rl_repair_detail_discount);
		tvOutOfMoney = (TextView) findViewById(R.id.tv_repair_detail_outOfMoney);
		btnSubmit = (Button) findViewById(R.id.btn_repair_detail_submit);

		llMainFeeInfo = (LinearLayout) findViewById(R.id.ll_repair_fee_info);
		tvMainFee = (TextView) findViewById(R.id.tv_repair_fee);
		tvMainPayStatus = (TextView) findViewById(R.id.tv_repair_payStatus);
	}

	@SuppressLint("SetTextI18n")
	private void addData() {
		// 判断是否已经获工程师款，即完成所有操作
		if (bean.getOrderStatus().equals(GlobalConstants.ORDER.ORDER_STATUS_FINISH)) {
			// A finished order is treated as the END tab from here on. This changes the fee-row
			// check below and the branch taken by later submit clicks, but the listeners bound in
			// initListener stay as they were.
			selectType = GlobalConstants.SELECTTYPE.END;

			if (bean.getPaymentDetails() == null) {
				// A finished order with no payment details gets its charge status marked as paid.
				bean.setChargePayStatus(GlobalConstants.ORDER.PAY_STATUS_SUCCESS);
			}
		}
		// Repair and install orders keep their name and description in different fields; any other
		// type leaves both texts unset.
		if (bean.getOrderType().equals(GlobalConstants.REPAIRTYPE.repair)) {
			tvRepairType.setText(bean.getRepairGoodsName());
			tvRepairInfo.setText(bean.getRepairInfo());
		} else if (bean.getOrderType().equals(GlobalConstants.REPAIRTYPE.install)) {
			tvRepairType.setText(bean.getInstallName());
			tvRepairInfo.setText(bean.getInstallInfo());
		}
		// A zero fee hides the fee row. A positive fee is shown only on PENDING or END, and on
		// other tabs the row keeps its layout visibility.
		if (bean.getServiceFee() == 0.0F) {
			llMainFeeInfo.setVisibility(View.GONE);
		} else if (bean.getServiceFee() > (float) 0.0
				&& (selectType.equals(GlobalConstants.SELECTTYPE.PENDING) || selectType.equals(GlobalConstants.SELECTTYPE.END))) {
			llMainFeeInfo.setVisibility(View.VISIBLE);
			tvMainFee.setText(String.valueOf(bean.getServiceFee()));
			if (bean.getPayStatus().equals(GlobalConstants.ORDER.PAY_STATUS_NOT)) {
				tvMainPayStatus.setText("(未支付)");
			} else if (bean.getPayStatus().equals(GlobalConstants.ORDER.PAY_STATUS_SUCCESS)) {
				tvMainPayStatus.setText("(已支付)");
			}

		}

		tvCustomName.setText(bean.getName());
		tvCustomMobile.setText(bean.getMobile());
		tvCustomAddress.setText(bean.getAddress());
		// Appointment day and its text are joined with a fixed run of spaces.
		tvRepairTime.setText(bean.getServiceTime() + "     " + bean.getServiceTimeText());

		// Payment details win over the plain service list; with neither, the fee rows and totals
		// are not redrawn.
		if (bean.getPaymentDetails() != null) {
			serviceItems.clear();
			serviceItems = bean.getPaymentDetails();
			setServiceItem();
		} else if (bean.getPaymentDetails() == null && bean.getServiceItems() != null) {
			serviceItems.clear();
			serviceItems = bean.getServiceItems();
			setServiceItem();
		}
		// A zero discount hides the discount row and right-aligns the total; otherwise the total
		// moves left to sit beside the discount.
		if (bean.getDiscount() == (float) 0.0) {
			tvAllMoney.setGravity(Gravity.RIGHT);
			rlDiscount.setVisibility(View.GONE);
			tvDiscount.setText(String.valueOf(bean.getDiscount()));
		} else {
			tvAllMoney.setGravity(Gravity.LEFT);
			rlDiscount.setVisibility(View.VISIBLE);
			tvDiscount.setText(String.valueOf(bean.getDiscount()));
		}

		// ORDER_STATUS_WHIT maps to 1 on the PENDING tab and ORDER_STATUS_SERVICEING to 2. A finished order maps to 3
		// with PAY_STATUS_NOT and to 4 with PAY_STATUS_SUCCESS.
		if (!bean.getOrderStatus().equals(GlobalConstants.ORDER.ORDER_STATUS_FINISH)) {
			// The WHIT status gets "start service" only on the PENDING tab; elsewhere the button
			// keeps the label set in initListener.
			if (bean.getOrderStatus().equals(GlobalConstants.ORDER.ORDER_STATUS_WHIT) && selectType.equals(GlobalConstants.SELECTTYPE.PENDING)) {
				setBtnSubmitStatus(1);
			} else if (bean.getOrderStatus().equals(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING)) {
				setBtnSubmitStatus(2);
			}
		} else if (bean.getOrderStatus().equals(GlobalConstants.ORDER.ORDER_STATUS_FINISH)) {
			if (bean.getPayStatus().equals(GlobalConstants.ORDER.PAY_STATUS_NOT)) {
				setBtnSubmitStatus(3);
			} else if (bean.getPayStatus().equals(GlobalConstants.ORDER.PAY_STATUS_SUCCESS)) {
				setBtnSubmitStatus(4);
			}
		}
	}

	/** 加载所有数据 */
	private void loadData() {
		// Auto-dismiss is turned off so the dialog stays up until handleStateMessage hides it when
		// the reply arrives.
		loadingDialog.setMessage(R.string.system_load_message);
		loadingDialog.show();
		setAutodismissDialog(false);
		orderLogic.loadDetail(bean.getOrderId());
	}

	/** 费用清单VIEW */
	private View setItemView(ServiceItem item) {
		// Builds one fee row: name, quantity and line total, where the total is price times
		// quantity.
		View view = LinearLayout.inflate(mContext, R.layout.item_repair_money_info, null);
		tvItemName = (TextView) view.findViewById(R.id.tv_repair_service_name);
		tvItemQuantity = (TextView) view.findViewById(R.id.tv_repair_service_quantity);
		tvItemMoney = (TextView) view.findViewById(R.id.tv_repair_service_money);

		tvItemName.setText(item.getServiceName());
		tvItemQuantity.setText(String.valueOf(item.getQuantity()));
		// Line total is price times quantity, e.g. 30 × 2 shows 60.0.
		tvItemMoney.setText(String.valueOf(item.getPrice() * item.getQuantity()));
		return view;
	}

	private void setServiceItem() {
		// Old rows are removed first so re-rendering never stacks duplicates.
		llChargesInfo.removeAllViews();

		// moeny is reset before summing because the same field is reused on every redraw.
		moeny = 0.0F;
		for (int i = 0; i < serviceItems.size(); i++) {
			View v = setItemView(serviceItems.get(i));
			llChargesInfo.addView(v);

			moeny += serviceItems.get(i).getPrice() * serviceItems.get(i).getQuantity();
		}
		// Net due is the gross sum minus the discount, shown as 0 when not positive. allTotal
		// stores the gross sum, not the net. Example: rows 2×30 and 1×50 give 110; with discount
		// 20 the screen shows 90 and allTotal is 110; with discount 120 it shows 0 and allTotal
		// becomes 0.
		Float result = moeny - bean.getDiscount();
		if (result <= (float) 0.0) {
			tvOutOfMoney.setText(String.valueOf(0));
			bean.setAllTotal((float) 0.0);
		} else {
			tvOutOfMoney.setText(String.valueOf(result));
			bean.setAllTotal(moeny);
		}
		tvAllMoney.setText(String.valueOf(moeny));
	}

	/** 底部按键状态 */
	private void setBtnSubmitStatus(int i) {
		// 1 start service, 2 end service, 3 engineer pays, 4 hide the button; any other value
		// changes nothing.
		switch (i) {
		case 1:
			btnSubmit.setText("开始服务");
			break;
		case 2:
			btnSubmit.setText("结束服务");
			break;
		case 3:
			btnSubmit.setText("工程师代付");
			break;
		case 4:
			btnSubmit.setVisibility(View.GONE);
			break;
		}
	}

	OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// One shared listener; it branches on the id of the view that was tapped.
			switch (v.getId()) {
			// 电话跳转
			case R.id.ll_repair_detail_mobile:
				// The call is placed only when the check reports the permission as already
				// granted; otherwise this tap places no call.
				if (RequestPermissionUtil.getInstance().CheckRequestPermission(OrderRepairDetailActivity.this,
						Manifest.permission.CALL_PHONE, READPHOHECODE)) {
					UIHelper.callMobile(mContext, bean.getMobile());

				}
				break;
			// 时间跳转
			case R.id.ll_repair_detail_time:
				reservedLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
				reservedPop.showAtLocation(viewPartent, Gravity.BOTTOM, 0, 0);

				break;
			// 拿单或者预约跳转
			case R.id.btn_repair_detail_submit:
				// The submit action depends on selectType, which addData may have switched to END
				// for finished orders.
				if (selectType.equals(GlobalConstants.SELECTTYPE.TAKING)) {
					loadingDialog.setMessage(mContext.getString(R.string.change_tip));
					loadingDialog.show();
					orderLogic.receiveOrder(bean.getOrderId());
				} else if (selectType.equals(GlobalConstants.SELECTTYPE.RESEVED)) {// 预约
					reservedLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
					reservedPop.showAtLocation(viewPartent, Gravity.BOTTOM, 0, 0);
				} else if (selectType.equals(GlobalConstants.SELECTTYPE.PENDING)) {
					// On PENDING the order status decides the step: WHIT starts the service,
					// SERVICEING finishes it with the current payment details and the discount as
					// a string.
					if (bean.getOrderStatus().equals(GlobalConstants.ORDER.ORDER_STATUS_WHIT)) {
						loadingDialog.setMessage(R.string.begin_service);
						loadingDialog.show();
						orderLogic.startServiceOrder(bean.getOrderId());
					} else if (bean.getOrderStatus().equals(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING)) {
						FinishOrder finishOrder = new FinishOrder();
						finishOrder.setOrderId(bean.getOrderId());
						finishOrder.setDiscount(String.valueOf(bean.getDiscount()));
						finishOrder.setServiceItems(bean.getPaymentDetails());
						loadingDialog.setMessage(mContext.getString(R.string.system_commit_message));
						loadingDialog.show();
						orderLogic.finishService(finishOrder);
					}
				} else if (selectType.equals(GlobalConstants.SELECTTYPE.END)) {
					// END goes straight to payment; the same call also follows a successful
					// FINISH_SERVICE_END.
					toPayService();
				}

				break;
			case R.id.tv_repair_allMoney:
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				// Opened for a result so onActivityResult can take back the edited order.
				UIHelper.forwardTargetResultActivity(mContext, OrderRepairChargeActivity.class, bundle, CHARGESCODE);

				break;
			case R.id.activity_title_right:
				Bundle item = new Bundle();
				item.putSerializable("bean", bean);
				UIHelper.forwardTargetActivity(mContext, OrderRemarkActivity.class, item, false);

				break;

			case R.id.ll_repair_fee_info:
				loadingDialog.setMessage(R.string.getting_prepayid);
				loadingDialog.show();
				// Creates a pay order for the main fee, using the order's own type; the reply
				// arrives as CREATE_ORDER_END.
				orderLogic.createPayOrder(bean.getOrderId(), bean.getOrderType(), getHandler());
				break;
			}
		}
	};

	public void toPayService() {
		// Picks what to charge: with an unpaid main fee and a nonzero allTotal the user chooses in
		// a popup; with only an unpaid main fee it is charged directly; with no main fee but a
		// nonzero allTotal the charges are paid under CHARGE_FEE. Example: fee 50 unpaid and
		// allTotal 110 opens the popup. In any other case nothing happens.
		if (bean.getServiceFee() != (float) 0.0 && bean.getPayStatus().equals(GlobalConstants.ORDER.PAY_STATUS_NOT)
				&& bean.getAllTotal() != (float) 0.0) {
			initPayListPop(bean);
			payListLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
			payListPop.showAtLocation(viewPartent, Gravity.BOTTOM, 0, 0);
		} else if (bean.getAllTotal() == (float) 0.0 && bean.getServiceFee() != (float) 0.0
				&& bean.getPayStatus().equals(GlobalConstants.ORDER.PAY_STATUS_NOT)) {
			todoEndService(bean.getOrderType());
		} else if (bean.getServiceFee() == (float) 0.0 && bean.getAllTotal() != (float) 0.0) {
			todoEndService("CHARGE_FEE");
		}
	}

	// The type string tells createPayOrder which amount to bill: the order type for the main fee,
	// CHARGE_FEE for the extra charges.
	private void todoEndService(String orderType) {
		loadingDialog.setMessage(R.string.getting_prepayid);
		loadingDialog.show();
		orderLogic.createPayOrder(bean.getOrderId(), orderType, getHandler());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHARGESCODE:
			if (resultCode == RESULT_OK && null != data) {
				// The editor returns the whole order under a bundle named item, and it replaces
				// the current bean.
				bean = (OrderBean) data.getExtras().getBundle("item").getSerializable("bean");
				// Only the rows are rebuilt here; serviceItems and moeny keep their old values,
				// and the totals below come from the returned allTotal.
				List<ServiceItem> listItem = bean.getPaymentDetails();
				llChargesInfo.removeAllViews();
				for (int i = 0; i < listItem.size(); i++) {
					View v = setItemView(listItem.get(i));
					llChargesInfo.addView(v);
				}
				if (bean.getDiscount() == (float) 0.0) {
					tvAllMoney.setGravity(Gravity.RIGHT);
					rlDiscount.setVisibility(View.GONE);
					tvDiscount.setText(String.valueOf(bean.getDiscount()));
				} else {
					tvAllMoney.setGravity(Gravity.LEFT);
					rlDiscount.setVisibility(View.VISIBLE);
					tvDiscount.setText(String.valueOf(bean.getDiscount()));
				}
				// Same clamping as setServiceItem: allTotal minus discount, shown as 0 when not
				// positive.
				Float result = bean.getAllTotal() - bean.getDiscount();
				if (result <= (float) 0.0) {
					tvOutOfMoney.setText(String.valueOf(0));
				} else {
					tvOutOfMoney.setText(String.valueOf(result));
				}
				tvAllMoney.setText(String.valueOf(bean.getAllTotal()));
			}
			break;

		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void initPayListPop(final OrderBean bean) {
		// A new popup is built on each call, so the amounts always match the bean passed in.
		payListPop = new PopupWindow(mContext);
		View viewPop = getLayoutInflater().inflate(R.layout.item_ixi_pop, null);
		payListLlPopup = (LinearLayout) viewPop.findViewById(R.id.ll_ixi_popup);

		payListPop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		payListPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches can dismiss the popup.
		payListPop.setBackgroundDrawable(new BitmapDrawable());
		payListPop.setFocusable(true);
		payListPop.setOutsideTouchable(true);
		payListPop.setContentView(viewPop);
		RelativeLayout parent = (RelativeLayout) viewPop.findViewById(R.id.parent_ixi);
		Button bt1 = (Button) viewPop.findViewById(R.id.item_popupwindows_map);
		Button bt2 = (Button) viewPop.findViewById(R.id.item_popupwindows_phone);
		Button bt3 = (Button) viewPop.findViewById(R.id.item_popupwindows_sms);
		Button bt4 = (Button) viewPop.findViewById(R.id.item_popupwindows_qrcode);

		viewPop.findViewById(R.id.item_popupwindows_view_one);
		View vTwo = (View) viewPop.findViewById(R.id.item_popupwindows_view_two);
		View vThree = (View) viewPop.findViewById(R.id.item_popupwindows_view_three);

		// Main fee on one button, charges net of discount on the other; e.g. allTotal 110 and
		// discount 20 label the second button 90.0.
		Float serviceFee = bean.getServiceFee();
		Float chargeFee = bean.getAllTotal() - bean.getDiscount();
		bt1.setText("主订单费用支付" + "(" + serviceFee + ")");
		bt2.setText("相关费用支付" + "(" + chargeFee + ")");
		// Only two of the four layout buttons are used; the other two and their dividers are
		// hidden.
		bt3.setVisibility(View.GONE);
		vTwo.setVisibility(View.GONE);
		bt4.setVisibility(View.GONE);
		vThree.setVisibility(View.GONE);
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				todoEndService(bean.getOrderType());
				payListPop.dismiss();
				payListLlPopup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				todoEndService("CHARGE_FEE");
				payListPop.dismiss();
				payListLlPopup.clearAnimation();
			}
		});
		// Tapping the dimmed area around the buttons closes the popup without paying.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payListPop.dismiss();
				payListLlPopup.clearAnimation();
			}
		});

	}

	/* 预约时间选择 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void initReservedPop() {
		reservedPop = new PopupWindow(mContext);
		// Resize mode keeps the popup above the keyboard if one opens.
		reservedPop.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View view = getLayoutInflater().inflate(R.layout.item_reserved_pop, null);
		reservedLlPopup = (LinearLayout) view.findViewById(R.id.ll_reseved_popup);

		reservedPop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		reservedPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		reservedPop.setBackgroundDrawable(new BitmapDrawable());
		reservedPop.setFocusable(true);
		reservedPop.setOutsideTouchable(true);
		reservedPop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent_reseved);
		yearView = (WheelView) view.findViewById(R.id.wheel_reseved_year);
		monthView = (WheelView) view.findViewById(R.id.wheel_reseved_month);
		dayView = (WheelView) view.findViewById(R.id.wheel_reseved_day);
		hourView = (WheelView) view.findViewById(R.id.wheel_reseved_hours);
		minView = (WheelView) view.findViewById(R.id.wheel_reseved_min);
		tvResevedTime = (TextView) view.findViewById(R.id.tv_reseved_time);
		Button btn = (Button) view.findViewById(R.id.btn_reseved_submit);
		// initWheel fills editTime with a default, so submitting without scrolling still sends the
		// start time.
		initWheel();

		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reservedPop.dismiss();
				reservedLlPopup.clearAnimation();
			}
		});
		// Closes the popup and sends the chosen editTime; a successful reply closes the screen.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reservedPop.dismiss();
				reservedLlPopup.clearAnimation();
				loadingDialog.setMessage(mContext.getString(R.string.change_tip));
				loadingDialog.show();
				orderLogic.changeServiceTime(bean.getOrderId(), editTime);
			}
		});
	}

	@SuppressLint("SetTextI18n")
	private void setEditText(String date) {
		// reservedText only feeds the label and is cleared right after; editTime is the value
		// actually kept.
		reservedText = " ( " + date + " ) " + formatDate(hours) + ":" + formatDate(mins);
		tvResevedTime.setText(reservedText);

		editTime = date + " " + formatDate(hours) + ":" + formatDate(mins);
		reservedText = null;
	}

	private void initWheel() {

		Calendar calendar = Calendar.getInstance();
		// curYear and curMonth come from the device clock, while the start time comes from
		// UserContext.systemTime.
		curYear = calendar.get(Calendar.YEAR);
		curMonth = calendar.get(Calendar.MONTH) + 1;
		final Date nextDay = DateUtil.getNextDay(UserContext.systemTime, mTag);
		startTime = DateUtil.getDateStr(nextDay, "yyyyMMddHHmmss");
		initTime();
		date = DateUtil.getDateStr(nextDay);
		setEditText(date);

		// 年份选择
		yearAdapter = new NumericWheelAdapter(mContext, curYear, curYear + 1);
		yearView.setViewAdapter(yearAdapter);
		yearView.setCyclic(true);
		yearView.addScrollingListener(scrollListener);
		// 月份选择
		monthAdapter = new NumericWheelAdapter(mContext, 1, 12, "%02d");
		monthView.setViewAdapter(monthAdapter);
		monthView.setCyclic(true);
		monthView.addScrollingListener(scrollListener);

		// 日期选择
		dayAdapter = new NumericWheelAdapter(mContext, 1, DateUtil.getDay(curYear, curMonth), "%02d");
		dayView.setViewAdapter(dayAdapter);
		dayView.setCyclic(true);
		dayView.addScrollingListener(scrollListener);

		hourAdapter = new NumericWheelAdapter(mContext, 0, 23, "%02d");
		hourView.setViewAdapter(hourAdapter);
		hourView.setCyclic(true);
		hourView.addScrollingListener(scrollListener);

		minsAdapter = new NumericWheelAdapter(mContext, 0, 59, "%02d");
		minView.setViewAdapter(minsAdapter);
		minView.setCyclic(true);
		minView.addScrollingListener(scrollListener);

		// Adapters must be attached before setStartTime moves the wheels to the start time.
		setStartTime();

		// 显示条数
		yearView.setVisibleItems(3);
		monthView.setVisibleItems(3);
		dayView.setVisibleItems(3);
		hourView.setVisibleItems(3);
		minView.setVisibleItems(3);
	}

	/** 设置当前显示时间:[年份,月份,几日,几时,几分] */
	private void setStartTime() {
		initTime();
		// Wheel indexes are offsets: month 3 gives item 2, day 15 item 14, and a start year one
		// above curYear gives item 1. Hours and minutes start at 0, so they map directly.
		yearView.setCurrentItem(timeInt[0] - curYear);
		monthView.setCurrentItem(timeInt[1] - 1);
		dayView.setCurrentItem(timeInt[2] - 1);
		hourView.setCurrentItem(timeInt[3]);
		minView.setCurrentItem(timeInt[4]);
	}

	private void initTime() {
		// Fixed slices of the 14-character start string; e.g. characters 8 to 10 being "09" give
		// hour 9. A shorter string would make substring throw.
		timeInt = new int[6];
		timeInt[0] = Integer.valueOf(startTime.substring(0, 4));
		timeInt[1] = Integer.valueOf(startTime.substring(4, 6));
		timeInt[2] = Integer.valueOf(startTime.substring(6, 8));
		timeInt[3] = Integer.valueOf(startTime.substring(8, 10));
		timeInt[4] = Integer.valueOf(startTime.substring(10, 12));
		timeInt[5] = Integer.valueOf(startTime.substring(12, 14));

		hours = timeInt[3];
		mins = timeInt[4];
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// All five wheels are read whenever any wheel stops, so the result always reflects the
			// whole selection.
			int n_year = yearView.getCurrentItem() + curYear;
			int n_month = monthView.getCurrentItem() + 1;
			// The day adapter is rebuilt for the chosen year and month before the day is read, so
			// the day range follows the month.
			initDay(n_year, n_month);
			int n_day = dayView.getCurrentItem() + 1;
			int n_hour = hourView.getCurrentItem();
			int n_min = minView.getCurrentItem();
			hours = n_hour;
			mins = n_min;
			date = new StringBuilder().append(n_year).append("-").append(formatDate(n_month)).append("-").append(formatDate(n_day)).toString();
			editTime = date + " " + formatDate(n_hour) + ":" + formatDate(n_min);
			// The label shows seconds as :00, but editTime is sent without them.
			tvResevedTime.setText(editTime + ":00");
		}
	};

	/**
	 * 初始化天
	 * 
	 * @param year
	 * @param month
	 */
	private void initDay(int year, int month) {
		// DateUtil.getDay gives the number of days in the month, which becomes the top of the day
		// wheel.
		dayAdapter = new NumericWheelAdapter(mContext, 1, DateUtil.getDay(year, month), "%02d");
		dayView.setViewAdapter(dayAdapter);
	}

	@SuppressLint("DefaultLocale")
	private String formatDate(int time) {
		// Pads single digits to two characters: 7 becomes "07", 12 stays "12".
		return time < 10 ? "0" + time : String.valueOf(time);
	}

	@Override
	protected void initLogics() {
		orderLogic = new OrderLogic(mContext);
	}

	// Success and cancel both reload the order so the pay status on screen is refreshed; a failed
	// payment leaves the screen as it is.
	private WechatPayApplocation.onPayListener payListener = new WechatPayApplocation.onPayListener() {
		@Override
		public void payOk() {
			showToast("订单已结算");
			loadData();
		}

		/** 支付失败 */
		@Override
		public void payError() {

		}

		/** 取消支付 */
		@Override
		public void payCancel() {
			showToast("订单未结算");
			loadData();
		}
	};

	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		// Every reply hides the loading dialog first, whatever its type.
		hideLoadingDialog();
		switch (message.what) {
		case OrderMessageType.LOAD_DETAIL_END: {
			OrderGetDetailResult detailResult = (OrderGetDetailResult) message.obj;
			if (detailResult.retcode == 0) {
				// The server copy replaces the bean from the intent and addData redraws all views
				// from it.
				bean = detailResult.item;
				addData();
			} else {
				showToast(detailResult.msg);
			}
		}
			break;
		case OrderMessageType.RECEIVE_ORDER_END: {
			DynaCommonResult result = (DynaCommonResult) message.obj;
			if (result.retcode == 0) {
				finish();
			} else {
				showToast(result.msg);
			}
		}
			break;
		case OrderMessageType.FINISH_SERVICE_END: {
			DynaCommonResult result = (DynaCommonResult) message.obj;
			if (result.retcode == 0) {
				// 生成微信支付单
				toPayService();
			} else {
				showToast(result.msg);
			}
		}
			break;
		case OrderMessageType.CREATE_ORDER_END: {
			// 创建支付单
			DynaCommonResult result = (DynaCommonResult) message.obj;
			if (result.retcode == 0) {
				// The pay-order reply carries a nested item; its trade number and amount are
				// stored on the bean before the payment dialog opens.
				ResultItem payItem = (ResultItem) result.data.get("data");
				bean.setOutTradeNo(payItem.getString("out_trade_no"));
				bean.setTotalPayment(payItem.getFloat("payment_total"));

				WechatPayApplocation wechat = WechatPayApplocation.getInstance(mContext);
				// The listener is registered before the dialog so the pay result can reload this
				// order.
				wechat.setOnPayListener(payListener);
				WechatPayApplocation.payDialog(mContext, bean.getOutTradeNo(), bean.getTotalPayment() + "", payItem.getString("payment_desc"),
						payItem.getString("notify_url"));
			} else {
				showToast(result.msg);
			}
		}
			break;
		case OrderMessageType.START_SERVICE_END: {

			CommonResult startResult = (CommonResult) message.obj;
			// Failures are reported; success reloads the order, which is now in service.
			if (startResult.retcode != 0) {
				showToast(startResult.msg);
			} else {
				// On success the order is reloaded, since it is now in service.
				loadData();
			}

		}
			break;
		case OrderMessageType.CHANGE_SERVICETIME_END: {
			DynaCommonResult result = (DynaCommonResult) message.obj;
			if (result.retcode != 0) {
				showToast(result.msg);
			} else {
				// A rescheduled order leaves this tab, so the screen closes on success.
				finish();
			}
		}
			break;
			
		}
	}

}
