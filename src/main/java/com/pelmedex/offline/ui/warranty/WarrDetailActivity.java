/*
 * Shows one work order fetched by id and lets the engineer start service, complete the order and
 * collect on-site payment. onCreate takes the order id and selectType from the passed OrderBean,
 * then initView finds the views and queryDetail asks orderLogic for the detail. Results are
 * handled in handleStateMessage, which stores the returned bean in mBean and calls setView to pick
 * labels and buttons from the order status. The single status button goes through btnStatusClick,
 * which chooses the start dialog, the completion dialog or the payment lookup from mStatus. While
 * the order is in service, a CountdownUtil shows the remaining time; onDestroy cancels it.
 */
package com.pelmedex.offline.ui.warranty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.pelmedex.offline.common.WXPayConstants;
import com.pelmedex.offline.logic.warranty.IOrderLogic;
import com.pelmedex.offline.logic.warranty.OrderLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.pay.WechatPayApplocation;
import com.pelmedex.offline.ui.user.KeepServerWarrActivity;
import com.pelmedex.offline.ui.view.InvoiceDialog;
import com.pelmedex.offline.ui.view.SystemDialog;
import com.pelmedex.offline.utils.DateUtil;
import com.pelmedex.offline.utils.UIHelper;

import java.util.List;

/**
 * 普通工单详情页面
 *
 */
public class WarrDetailActivity extends BasicActivity {
	
	/**
	 * Created in initLogics. Every server request on this page (detail, start, complete, pay info)
	 * goes through it, and each outcome is handled as a message in handleStateMessage.
	 */
	public IOrderLogic orderLogic;
	
	public static Bitmap bimap;
	
	private TextView mTvServiceType;
	private TextView mTvOrderNumber;
	private TextView mTvOrderTime;
	private TextView mTvOrderServiceTime;
	private TextView mTvOrderPayStatus;
	private TextView mTvCustomerName;
	private TextView mTvCustomerPhone;
	private TextView mTvCustomerAddress;
	private TextView mTvCustomerRemark;
	private TextView mtvOrderExcReason;
	private LinearLayout mLlOrderExceContent;
	private TextView mTvFavorable;
	private TextView mTvtotal;
	
	private Button mBtnException;
	private Button mBtnServiceStatus;
	private LinearLayout mLLBtnOpWrap;
	private TextView mTvServiceStatus;
	private TextView mTvServiceTime;
	
	private TextView andDecrease;
	private RelativeLayout rlWarrDetailInfo;
	private RelativeLayout mRlPhotoWrap;
	
	private TextView tvWarrRight;
	
	/**
	 * Copied from mBean in setView and overwritten with the in-service value by
	 * startServiceSuccess. btnStatusClick branches on it, so it has to match what the screen
	 * currently shows.
	 */
	private String mStatus;
	
	/**
	 * Only the bean handed in by the caller, read just for orderId and selectType; everything
	 * displayed comes from mBean instead.
	 */
	private OrderBean mOrderBean;

	/**
	 * Bean returned by the detail request. It is null until the first successful LOAD_DETAIL_END
	 * and is replaced on every reload.
	 */
	private OrderBean mBean;
	
	private View parentView;
	
	private String orderId;
	/**
	 * Compared in setView and btnStatusClick against the PENDING and RESEVED list types to decide
	 * whether an untaken order offers a start button.
	 */
	private String selectType;
	
	private PopupWindow mPop;
	private LinearLayout mLlPopup;
	
	//服务项列表
	private LinearLayout mServiceContent;
	//无服务项时的默认内容
	private TextView mDefaultContent;
	
	/**
	 * startServiceSuccess cancels the current countdown before replacing it, and onDestroy cancels
	 * the last one, so no tick writes to views after the page is gone.
	 */
	private CountdownUtil timer = null;
	
	private final int REQUESTCAMERACODE = 111;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mOrderBean =  (OrderBean) getIntent().getExtras().getSerializable("bean");
		if (mOrderBean != null) {
			orderId = mOrderBean.getOrderId();
			selectType = mOrderBean.getSelectType();
		}
	
		// Without an order id the page closes before inflating a layout, so initView and the
		// detail request never run.
		if(BeanUtils.isEmpty(orderId)) { //缺少必要的参数
			finish();
		} else {
			parentView = getLayoutInflater().inflate(R.layout.activity_order_detail, null);
			setContentView(parentView);
			setTitleName(R.string.order_detail);
			setTitleBack();
			
			initView();
			// initView must run first, because the detail result is written by setView into the
			// views that initView looked up.
			queryDetail();
		}
	}
	
	/**
	 * Besides finding every view the page updates, this registers the activity as click listener
	 * for the four views that onClick handles. The photo area is hidden and the repair-detail
	 * arrow is shown, whatever the order state.
	 */
	private void initView(){
		
		mTvServiceType = (TextView) findViewById(R.id.tv_service_type);
        mTvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mTvOrderServiceTime = (TextView) findViewById(R.id.tv_order_service_time);
        mTvOrderPayStatus = (TextView) findViewById(R.id.tv_order_pay_status);
        
        mTvCustomerName = (TextView) findViewById(R.id.tv_customer_name);
        mTvCustomerPhone = (TextView) findViewById(R.id.tv_customer_phone);
        mTvCustomerAddress = (TextView) findViewById(R.id.tv_customer_address);
        mTvCustomerRemark = (TextView) findViewById(R.id.tv_customer_remark);
        
        mtvOrderExcReason = (TextView) findViewById(R.id.tv_order_exception_reason);
        mLlOrderExceContent = (LinearLayout) findViewById(R.id.ll_order_exception_content);
        
        mServiceContent = (LinearLayout) findViewById(R.id.ll_order_service_item_content);
        mDefaultContent = (TextView) findViewById(R.id.ll_order_service_item_default);
        
        mTvFavorable = (TextView) findViewById(R.id.tv_order_favorable);
        mTvtotal = (TextView) findViewById(R.id.tv_order_total);
        mLLBtnOpWrap = (LinearLayout) findViewById(R.id.ll_btn_op_wrap); //包含服务状态按钮和异常上报的容器
        mBtnException = (Button) findViewById(R.id.btn_exception);
        mBtnException.setOnClickListener(this);
        mBtnServiceStatus = (Button) findViewById(R.id.btn_service_status); // 服务状态按钮
        mBtnServiceStatus.setOnClickListener(this);
        mTvServiceStatus = (TextView) findViewById(R.id.tv_service_status); // 服务状态 文本
        mTvServiceTime = (TextView) findViewById(R.id.tv_service_time);
        
        andDecrease = (TextView) findViewById(R.id.tv_in_and_decrease); // 补差价
        
        mRlPhotoWrap = (RelativeLayout) findViewById(R.id.rl_photo_wrap);
        mRlPhotoWrap.setVisibility(View.GONE);
        
        rlWarrDetailInfo = (RelativeLayout) findViewById(R.id.rl_warr_detail_info);// 报修详情
        tvWarrRight = (TextView) findViewById(R.id.tv_warrDetail_right);
        tvWarrRight.setVisibility(View.VISIBLE);
        
        andDecrease.setOnClickListener(this);
        rlWarrDetailInfo.setOnClickListener(this);
	}
	
	/**
	 * Rebuilds the service item rows from mBean and does nothing when the item list is null.
	 * Discount and total are written, and the placeholder hidden, only when at least one item
	 * exists. For example, a discount of 5.0 shows a minus sign, the money symbol and 5.0, while a
	 * discount of 0 shows no minus sign.
	 */
	private void initContent() {
		if(mBean.getServiceItems() != null){
			if (mBean.getServiceItems().size()>0) {
				mDefaultContent.setVisibility(View.GONE);
				mTvFavorable.setText(((mBean.getTotalDiscount().doubleValue()>0)?"-":"") + mContext.getString(R.string.money_symbol) + mBean.getTotalDiscount());
				mTvtotal.setText(mContext.getString(R.string.money_symbol) + mBean.getTotalPayment());
			}

			// Cleared first so that a reload, for example after the price difference page returns
			// OK, does not append a second copy of every row.
			mServiceContent.removeAllViews();
			for(int i=0;i<mBean.getServiceItems().size();i++){
				ServiceItem mServiceItem = mBean.getServiceItems().get(i);
				// Each item inflates its own row view; this local parentView hides the field of
				// the same name.
				View parentView= LayoutInflater.from(mContext).inflate(R.layout.activity_order_detail_service_item, null);
				LinearLayout itemContent = (LinearLayout) parentView.findViewById(R.id.order_service_item_content);
				
				TextView serviceName = (TextView) parentView.findViewById(R.id.order_service_item_name);
				TextView serviceMoney = (TextView) parentView.findViewById(R.id.order_service_item_money);
				TextView serviceSize = (TextView) parentView.findViewById(R.id.order_service_item_size);
				
				//被套 (1件)
				StringBuilder serviceUnit = new StringBuilder();
				serviceUnit.append(mServiceItem.getServiceName()).append(" (").append(mServiceItem.getServiceNumber()).append(mServiceItem.getServiceUnit()).append(") ");
				serviceName.setText(serviceUnit.toString());
				//¥5.0
				serviceMoney.setText(getString(R.string.money_symbol) + mServiceItem.getServiceAmount());
				//x1
				serviceSize.setText("x" + mServiceItem.getServiceNumber());
				// A package adds one grey 15sp line per sub-item under its own row. A package
				// whose sub-item list is null or empty shows only its own row.
				if(mServiceItem.isPackage()){
					List<ServiceItem> items = mServiceItem.getItems();
					if(items != null && items.size() > 0){
						for(int j=0;j<items.size();j++){
							ServiceItem item = items.get(j);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							TextView view = new TextView(mContext);
							view.setLayoutParams(params);
							view.setTextSize(15);
							view.setTextColor(getResources().getColor(R.color.color_FFACACAC));
							StringBuilder comboUnit = new StringBuilder();
							comboUnit.append(item.getServiceName()).append(" (").append(item.getServiceNumber()).append(item.getServiceUnit()).append(") ");
							view.setText(comboUnit.toString());
							itemContent.addView(view);
						}
					}
				}
				mServiceContent.addView(parentView);
			}
		}
	}
	
	/**
	 * Does nothing while mBean is null. Otherwise it fills the text fields and then chooses
	 * visible controls by order status. An in-service order is handed to startServiceSuccess so
	 * the countdown resumes from the server's remaining time.
	 */
	public void setView(){
		if(mBean != null){
			initContent();
			// Set here so that later button clicks act on the freshly loaded status.
			mStatus = mBean.getOrderStatus();
			//洗衣机
			mTvServiceType.setText(R.string.order_servicetype_tip);
			//订单编号
			mTvOrderNumber.setText(mBean.getOrderNo());
			//货到付款
			mTvOrderPayStatus.setText(mBean.getPaymentName());
			
			//业务人员
			mTvCustomerName.setText(mBean.getName());
			//手机号
			mTvCustomerPhone.setText(mBean.getMobile());
			//地址
			mTvCustomerAddress.setText(mBean.getAddress());
			//备注
			if(!TextUtils.isEmpty(mBean.getRemark())){
				// An empty remark leaves the layout's own text in place.
				mTvCustomerRemark.setText(mBean.getRemark());
			}
			//登记时间
			mTvOrderTime.setText(DateUtil.getDateStr(mBean.getCreatTime(), "yyyy-MM-dd HH:mm"));
			//服务时间：2016-01-16 周六 下午
			mTvOrderServiceTime.setText(mBean.getServiceTime() + " " + mBean.getServiceTimeText());
			//服务状态
			mTvServiceStatus.setText(mBean.getServiceStatusName());
			if(mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_WHIT)){ //未接单状态
				if (!TextUtils.isEmpty(mBean.getExceptionReason())) {
					mtvOrderExcReason.setText(mBean.getExceptionReason());
					mLlOrderExceContent.setVisibility(View.VISIBLE);
				}
				// A selectType that is neither PENDING nor RESEVED leaves the operation area as
				// the layout defines it.
				if (selectType.equals(GlobalConstants.SELECTTYPE.PENDING)) { // 待处理订单的未接单的状态，有开始服务
					mLLBtnOpWrap.setVisibility(View.VISIBLE);
					mBtnServiceStatus.setText(R.string.btn_start_service);
				} else if (selectType.equals(GlobalConstants.SELECTTYPE.RESEVED)){ // 预约服务的未接单状态，无法操作
					mLLBtnOpWrap.setVisibility(View.GONE);
				}
			} else if(mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_FINISH)) { // 工单已经结单，本期是现场收款(ORDER_STATUS)
				// A finished but unpaid order turns the status button into the payment action. A
				// paid one hides both the wrapper and the button. In either case exception
				// reporting and price difference are hidden.
				if (GlobalConstants.ORDER.PAY_STATUS_NOT.equals(mBean.getPayStatus())) {
					mLLBtnOpWrap.setVisibility(View.VISIBLE);
					mBtnServiceStatus.setText(getString(R.string.order_engineer_pay));
				} else {
					mLLBtnOpWrap.setVisibility(View.GONE);
					mBtnServiceStatus.setVisibility(View.GONE);
				}
				mBtnException.setVisibility(View.GONE);
				andDecrease.setVisibility(View.GONE);
			} else if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_CANCEL)) { // 已经取消
				mTvServiceStatus.setText(mBean.getServiceStatusName());
				mTvServiceStatus.setBackgroundResource(R.drawable.tv_service_ing_bg);
				mLLBtnOpWrap.setVisibility(View.GONE);
				
				andDecrease.setVisibility(View.GONE);
			} else if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_UNUSUAL)) { // 异常上报
				if (!TextUtils.isEmpty(mBean.getExceptionReason())) {
					mtvOrderExcReason.setText(mBean.getExceptionReason());
				}
				mTvServiceStatus.setText("服务异常");
				mTvServiceStatus.setBackgroundResource(R.drawable.tv_service_ing_bg);
				mLlOrderExceContent.setVisibility(View.VISIBLE);
			} else if(mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING)){
				if (!TextUtils.isEmpty(mBean.getExceptionReason())) {
					mtvOrderExcReason.setText(mBean.getExceptionReason());
					mLlOrderExceContent.setVisibility(View.VISIBLE);
				}
				// Takes the same path as a freshly started service, but with the server's
				// remaining minutes instead of the full duration.
				startServiceSuccess(mBean.getServiceTemainingTime());
			} else {
				// Any status not matched above hides all operations.
				mLLBtnOpWrap.setVisibility(View.GONE);
				andDecrease.setVisibility(View.GONE);
			}
			// Runs after the status branches, so the price difference entry disappears for every
			// order whose pay status is not the unpaid value, whichever branch ran.
			if (!GlobalConstants.ORDER.PAY_STATUS_NOT.equals(mBean.getPayStatus())) {
				andDecrease.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The loading dialog stays up until handleStateMessage calls hideLoadingDialog, which it does
	 * first for every message. This method also runs again when the price difference page returns
	 * RESULT_OK.
	 */
	private void queryDetail(){
		loadingDialog.setMessage(getString(R.string.system_load_message));
        loadingDialog.show();
        setAutodismissDialog(false);
        //获取工单详情
        orderLogic.loadDetail(orderId);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.btn_exception: // 异常上报
				Bundle bundle = new Bundle();
				bundle.putString("orderId", orderId);
				// Started with EXCEPTION_REQUEST_CODE so that onActivityResult can close this page
				// when the report returns RESULT_OK.
				UIHelper.forwardTargetResultActivity(mContext, WarrExeptionActivity.class, bundle, GlobalConstants.ORDERDETAIL.EXCEPTION_REQUEST_CODE);
				break;
			case R.id.tv_in_and_decrease: // 补差价
				Bundle bdle = new Bundle();
				// Passes the whole loaded bean. A RESULT_OK reply under CODE_IN_AND_DEREASE
				// triggers a detail reload.
				bdle.putSerializable("bean", mBean);
				UIHelper.forwardTargetResultActivity(mContext, InAndDecreaseActivity.class, bdle, GlobalConstants.ORDERDETAIL.CODE_IN_AND_DEREASE);
				break;
			case R.id.btn_service_status: // 服务状态改变
				btnStatusClick();
				break;
			case R.id.rl_warr_detail_info:
				Bundle kBundle = new Bundle();
				kBundle.putString("orderId", orderId);
				// Started without a request code, so returning from it changes nothing here.
				UIHelper.forwardTargetActivity(mContext, KeepServerWarrActivity.class, kBundle, false);
				break;
		}
	}
	
	/**
	 * 标题栏 按钮控制
	 * */
	private void btnStatusClick() {
		// An empty mStatus, for example before the detail has loaded, ignores the click. The
		// cancelled and exception branches below also do nothing.
		if (!TextUtils.isEmpty(mStatus)) {
			if(mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_WHIT)){ //未接单状态
				if (selectType.equals(GlobalConstants.SELECTTYPE.PENDING)) { // 待处理订单的未接单的状态，有开始服务
					showStartServiceDialog();
				}
			} else if(mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_FINISH)) { // 工单已经结单，本期是现场收款(ORDER_STATUS)
				if (GlobalConstants.ORDER.PAY_STATUS_NOT.equals(mBean.getPayStatus())) {
					loadingDialog.setMessage(getString(R.string.system_load_message));
					loadingDialog.show();
					// The pay info result comes back through handleStateMessage as GET_ORDER_PAYINFO_END.
					orderLogic.getOrderPayInfo(mBean.getOrderId(), mBean.getOrderType(), getHandler());
				}
			} else if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_CANCEL)) { // 已经取消
			} else if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_UNUSUAL)) { // 异常上报
			} else if(mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING)){
				// While in service, the button opens the completion confirmation instead of
				// talking to the server directly.
				todoEndService();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 支付成功回调方法
	 */
	public void finishPayOk() {
		// Closes this page and reports success to its caller with the same code that a successful
		// completion uses.
		setResult(GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS);
		finish();
	}
	
	public void photo(){
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, GlobalConstants.ORDERDETAIL.TAKE_PICTURE);
	}
	
	/**
	 * Registered on the pay instance before the pay dialog opens. Only payOk acts, closing the
	 * page through finishPayOk; error and cancel leave the page open.
	 */
	private WechatPayApplocation.onPayListener payListener = new WechatPayApplocation.onPayListener() {
		@Override
		public void payOk() {
			finishPayOk();
		}

		@Override
		public void payError() {
		}

		@Override
		public void payCancel() {
		}
	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case acts only on the result codes it lists; any other code, or any other request
		// code, leaves the page unchanged.
		switch (requestCode) {
			case GlobalConstants.ORDERDETAIL.CODE_IN_AND_DEREASE: // 补差价返回
				if (resultCode==RESULT_OK) {
					queryDetail();
				}
				break;
			// Forwards the payment result code unchanged to this page's own caller, then closes.
			case GlobalConstants.ORDERDETAIL.ENDSERVICE_REQUEST_CODE: // 跳入 >> 现场收款(微信支付完成后返回)
				if (resultCode == GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS) {
					setResult(GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS);
					finish();
				} else if (resultCode == GlobalConstants.ORDER.REQUESTCODE_PAY_NOT) {
					setResult(GlobalConstants.ORDER.REQUESTCODE_PAY_NOT);
					finish();
				}
				break;
			case GlobalConstants.ORDERDETAIL.EXCEPTION_REQUEST_CODE: // 异常上报(工单直接进行了服务取消)
				if (resultCode == RESULT_OK) {
					// The report flow cancelled the order, so the page closes without reloading.
					finish();
				}
				break;
			default:
				return;
		}
	}
	
	/**
	 * 
	 * 开始服务 点击Dialog
	 */
	private void showStartServiceDialog() {
        final SystemDialog dialog = new SystemDialog(mContext);
        // The dialog cannot be dismissed by back or outside touch. Confirming sends the start
        // request, whose result arrives as START_SERVICE_END.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setTitle(getString(R.string.confirm_service_tip));
        // The total duration shown here is the same value later used, in minutes, to start the
        // countdown after START_SERVICE_END.
        dialog.setMessage(getString(R.string.service_time_tip, mBean.getTotalDuration()));
        
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.setMessage(getString(R.string.system_commit_message));
		        loadingDialog.show();
		        orderLogic.startServiceOrder(orderId);
			}
		});
    }
	
	/**
	 * 完成工单 点击Dialog
	 */
	private void todoEndService() {
		// The message shows the raw total payment; for example, 30.0 gives "应收款: 30.0". Cancel
		// only dismisses the dialog.
		final InvoiceDialog dialog = new InvoiceDialog(mContext);
		dialog.setTitle("确认订单");
		dialog.setMessage("应收款: " + mBean.getTotalPayment());
		dialog.show();
		dialog.setOnInvoiceClickListener(new InvoiceDialog.OnInvoiceClickListener() {
			
			@Override
			public void onInvoiceClick(View v) {
				switch (v.getId()) {
				case R.id.btn_invoice_cancel:
					dialog.dismiss();
					break;
				case R.id.btn_invoice_confirm:
					// The invoice dialog is dismissed before the loading dialog is shown. The
					// completion result arrives as COMPLETE_ORDER_END.
					dialog.dismiss();
					loadingDialog.setMessage(getString(R.string.system_commit_message));
			        loadingDialog.show();
			        orderLogic.completeOrder(orderId);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 开始服务成功, 或者进入页面时 服务状态为服务中
	 * 本地化修改当前页面所见(Status=serviceing)
	 * timer
	 * */
	private void startServiceSuccess(int temainingTime) {
		mBean.setOrderStatus(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING);
		mStatus = GlobalConstants.ORDER.ORDER_STATUS_SERVICEING;
		mBtnServiceStatus.setText(getString(R.string.end_service_tip));
		mLLBtnOpWrap.setVisibility(View.VISIBLE);
		mTvServiceStatus.setText("正在服务");
		mTvServiceStatus.setBackgroundResource(R.drawable.tv_service_ing_bg);
		
		mBtnException.setVisibility(View.GONE);
		//设置结束服务按钮可点击
		setBtnIsClickable(temainingTime);
		// Zero minutes shows a zero remaining time at once and starts no new countdown.
		if(temainingTime == 0){
			mTvServiceTime.setText(getString(R.string.service_surplus_time_text)+DateUtil.getDHMSTime(0));	
		} else {
			if(timer != null){
				timer.cancel();
			}
			// Minutes are turned into milliseconds. For example, 30 gives 30*60*1000 = 1,800,000
			// ms, ticking every 60,000 ms, so the label changes once a minute.
			long time = temainingTime*60*1000;
			long oneMinute = 1*60*1000;
			timer = new CountdownUtil(time, oneMinute);
			timer.start();
		}
	}
	
	/*服务中时，设置结束服务按钮可点击*/
	private void setBtnIsClickable(int remainTime){
			// Acts only while mStatus is the in-service value. Both branches then make the button
			// clickable with the orange background, so remainTime does not change the result.
			if(mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING)) {
				if(!TextUtils.isEmpty(mBean.getCanEndRemain())){//有结单余量
					Integer.parseInt(mBean.getCanEndRemain());
					mBtnServiceStatus.setClickable(true);
					mBtnServiceStatus.setBackgroundResource(R.drawable.btn_round_orange_bg_selector);
			}else{ //没有结单余量
				mBtnServiceStatus.setClickable(true);
				mBtnServiceStatus.setBackgroundResource(R.drawable.btn_round_orange_bg_selector);
			}
		}
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		
		hideLoadingDialog();
		switch(msg.what){
			case OrderMessageType.LOAD_DETAIL_END: // 获取工单详情成功
				OrderGetDetailResult getDetailResult = (OrderGetDetailResult) msg.obj;
				if(getDetailResult.retcode != 0){
					showToast(getDetailResult.msg);
					return;
				}
				// Replaces the bean and redraws the whole page from it.
				mBean = getDetailResult.item;
				setView();
				break;
			case OrderMessageType.LOAD_DETAIL_ERROR: // 获取工单详情失败
				showToast(R.string.system_data_error_message);
				break;
			case OrderMessageType.START_SERVICE_END: // 开始服务成功
				DynaCommonResult startServiceResult = (DynaCommonResult) msg.obj;
				if(startServiceResult.retcode != 0){
					
					showToast(startServiceResult.msg);
					return;
				}
				showToast(R.string.service_start_ing);
				// The countdown starts from the full total duration, because service has only just
				// begun.
				startServiceSuccess(mBean.getTotalDuration());
				break;
			case OrderMessageType.START_SERVICE_ERROR: // 开始服务失败
				showToast(R.string.system_data_error_message);
				break;
			case OrderMessageType.COMPLETE_ORDER_END: // 完成工单成功
				DynaCommonResult completResult = (DynaCommonResult) msg.obj;
				if(completResult.retcode != 0){
					showToast(completResult.msg);
					return;
				}
				// A retcode of 0 is not enough: the payload's code must also be "0", otherwise its
				// text is shown. A null payload does nothing. After success the page closes with
				// the pay-success or pay-not code, depending on the bean's pay status; any other
				// pay status keeps it open.
				ResultItem data = completResult.data;
				if(data != null){
					String code = data.getString("code");
					if(!"0".equals(code)){
						String text = data.getString("text");
						UIHelper.showMsg(mContext, text);
						return;
					}
					if (GlobalConstants.ORDER.PAY_STATUS_SUCCESS.equals(mBean.getPayStatus())) {
						setResult(GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS);
						finish();
					} else if (GlobalConstants.ORDER.PAY_STATUS_NOT.equals(mBean.getPayStatus())) {
						setResult(GlobalConstants.ORDER.REQUESTCODE_PAY_NOT);
						finish();
					}
				}
				break;
			case OrderMessageType.COMPLETE_ORDER_ERROR: // 完成工单失败
				UIHelper.showMsg(mContext, mContext.getResources().getString(R.string.system_data_error_message));
				break;
			case OrderMessageType.GET_ORDER_PAYINFO_END: // 获取支付订单号成功
				DynaCommonResult dcr = (DynaCommonResult) msg.obj;
				if (dcr.retcode!=0) {
					showToast(dcr.msg);
					return;
				}
				// The trade number is read from a nested "data" item and stored on the bean before
				// the pay dialog reads it back.
				ResultItem resItem = (ResultItem) dcr.data.get("data");
				mBean.setOutTradeNo(resItem.getString("out_trade_no"));
				final WechatPayApplocation wpa = WechatPayApplocation.getInstance(mContext);
				wpa.setOnPayListener(payListener);
				WechatPayApplocation.payDialog(mContext, mBean.getOutTradeNo(), mBean.getTotalPayment(), mContext.getString(R.string.service_type_applianceswashing),
						WXPayConstants.notify_url);
				break;
			default:
				break;
		}
	}

	@Override
	protected void initLogics() {
		// Runs with mContext, so orderLogic's results are handled by this activity.
		orderLogic = new OrderLogic(mContext);
	}
	
	/**
	 * timer
	 */
	private class CountdownUtil extends CountDownTimer{

		/**
		 * 
		 * @param millisInFuture 总的时间
		 * @param countDownInterval 每次的时间
		 */
		public CountdownUtil(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mTvServiceTime.setText(getString(R.string.service_surplus_time_text)+DateUtil.getDHMSTime(0));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mTvServiceTime.setText(getString(R.string.service_surplus_time_text)+DateUtil.getDHMSTime(millisUntilFinished));
			//设置结束服务按钮可点击
			setBtnIsClickable((int)(millisUntilFinished/60/1000));
		}
		
	}
}
