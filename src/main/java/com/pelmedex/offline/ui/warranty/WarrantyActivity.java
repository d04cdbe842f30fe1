/*
 * Shows repair orders in four swipeable tabs (0 taking, 1 reserved, 2 pending payment, 3 ended),
 * each a pull-to-refresh list with its own OrderWarrantyAdapter, and runs order actions through
 * IOrderLogic. Requests go out through orderLogic, and replies come back to handleStateMessage,
 * which hides the loading dialog and then does one of three things: fills a tab's list, removes
 * the row at mPosition and reloads, or shows an error. The refresh listeners and the result cases
 * share the paging state in pageIndex. Page selection, onResume, onActivityResult and the pay
 * listener all re-query tabs.
 */
package com.pelmedex.offline.ui.warranty;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hysd.android.platform.base.manager.MessageCenter;
import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.warranty.data.OrderGetListResult;
import com.pelmedex.offline.api.warranty.data.OrderGetReasonListResult;
import com.pelmedex.offline.bean.warranty.OrderBean;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType;
import com.pelmedex.offline.common.GlobalMessageType.OrderMessageType;
import com.pelmedex.offline.common.WXPayConstants;
import com.pelmedex.offline.logic.warranty.IOrderLogic;
import com.pelmedex.offline.logic.warranty.OrderLogic;
import com.pelmedex.offline.ui.adapter.OrderWarrantyAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.pay.WechatPayApplocation;
import com.pelmedex.offline.ui.view.QrcodeDialog;
import com.pelmedex.offline.ui.view.pull.PullToRefreshBase;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;
import com.pelmedex.offline.user.UserContext;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修订单列表活动类（四个页卡分别对应四种订单类型 0-3）
 */
public class WarrantyActivity extends BasicActivity {

	private final static String TAG = WarrantyActivity.class.getSimpleName();
	public static boolean IS_UPDATE_TIME = false;
	public QrcodeDialog qrcodeDialog;
	private static boolean isExit = false;
	
	/**
	 * The four tab pages in pager order 0-3, all inflated from the same layout.
	 */
	private View viewTaking, viewReserved, viewPending ,viewEnd;
	
	/**
	 * Tab header labels. Clicking one switches the pager to that page, and onPageSelected
	 * recolours them.
	 */
	private TextView tvTaking, tvReserved, tvPending, tvEnd;
	private ListView listViewOrderPending, listViewOrderTaking, listViewOrderReseved ,listViewOrderPayment;
	private ViewPager viewPager;
	private ImageView imageView;
	private List<View> views;
	/**
	 * Left margin of the cursor inside one tab slot, computed by initImageView.
	 */
	private int offset = 0;
	/**
	 * Index of the selected tab. Only onPageSelected changes it, and onResume reads it to choose
	 * which tab to reload.
	 */
	private int currIndex = 0;
	private int bmpW;
	private Context mContext;
	private View view;
	/**
	 * Reassigned by each init method in bindView's order, so afterwards it holds the header added
	 * to the tab-3 list, and every result case reads that one.
	 */
	private LinearLayout layout;
	/**
	 * One page counter per tab (0-3). queryOrderData resets the tab's counter to 0 and each
	 * pull-up adds 1 to it. The tab's result case reads it when the reply arrives, so if it is 0
	 * at that moment the tab's list is cleared before the new rows are added.
	 */
	private int[] pageIndex = new int[4];
	private boolean isRefreshOrder = false;
	private PullToRefreshListView pullViewOrderReseved, pullViewOrderTaking,
			pullViewOrderPending ,pullViewOrderPayment;
	private OrderWarrantyAdapter orderResevedAdapter, orderTakingAdapter,
			orderPendingAdapter ,orderPaymentAdapter;
	/**
	 * bean, orderId, orderType and mPosition are public and are not assigned in this class. The
	 * reply cases read them: mPosition picks the row to remove, orderId and orderType feed
	 * getOrderPayInfo, and bean receives the trade number.
	 */
	public OrderBean bean;
	// 订单逻辑
	public IOrderLogic orderLogic;  
	public String orderId, orderType;
	public int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before bindView because every adapter and header is built with mContext.
		mContext = this;
		
		// The inflated root is kept in view and handed to each of the four adapters.
		view = (View) getLayoutInflater().inflate(R.layout.activity_main, null);
		setContentView(view);
		setTitleName(R.string.keep_order_history);
		setTitleBack();
		
		// Must run before infoView: the reply to its query touches the adapters and pull views
		// created here, and orderLogic must already exist for queryOrderData.
		bindView();
		
		infoView();
	}

	private void infoView() {
		// Tab 0 is the pager's first page, so it is loaded first, with the loading dialog shown.
		queryOrderData(0, true);
	}
	
	private void bindView() {
		// Runs before initViewPager because MyOnPageChangeListener reads offset and bmpW once,
		// when it is constructed.
		initImageView();
		initTextView();
		initViewPager();
		setAutodismissDialog(false);
		initOrderPending();
		initOrderTaking();
		initOrderReseved();
		initOrderEnd();
	}
	
	/**
	 * 已结单
	 */
	private void initOrderEnd(){
		// All four pages share one layout, so the pull view is looked up inside viewEnd rather
		// than in the activity to get this tab's own instance.
		pullViewOrderPayment = (PullToRefreshListView) viewEnd.findViewById(R.id.pull_order_pending);
		pullViewOrderPayment.setPullRefreshEnabled(true);
		pullViewOrderPayment.setPullLoadEnabled(false);
		pullViewOrderPayment.setScrollLoadEnabled(true);
		// Stays hidden until the first successful ORDER_END_END reply makes it visible.
		pullViewOrderPayment.setVisibility(View.GONE);
		pullViewOrderPayment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts this tab at page 0 without the dialog, so the reply
						// replaces the list.
						queryOrderData(3, false);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						pageIndex[3]++;
						// Pull-up asks for the next page without resetting pageIndex. Because
						// pageIndex is then no longer 0, the ORDER_END_END case appends the rows
						// instead of clearing.
						orderLogic.loadList(pageIndex[3], null, 3, getHandler());
					}
				});
		listViewOrderPayment = pullViewOrderPayment.getRefreshableView();
		UIHelper.setListViewAttribute(listViewOrderPayment);
		orderPaymentAdapter = new OrderWarrantyAdapter(mContext,this,view);
		layout = new LinearLayout(mContext);
		// An empty LinearLayout is added as the list header before setAdapter is called.
		listViewOrderPayment.addHeaderView(layout);
		listViewOrderPayment.setAdapter(orderPaymentAdapter);
		
	}
	
	/**
	 * 预约单
	 */
	private void initOrderReseved() {
		pullViewOrderReseved = (PullToRefreshListView) viewReserved
				.findViewById(R.id.pull_order_pending);
		pullViewOrderReseved.setPullRefreshEnabled(true);
		pullViewOrderReseved.setPullLoadEnabled(false);
		pullViewOrderReseved.setScrollLoadEnabled(true);

		// Hidden until the first successful ORDER_REVESED_END reply.
		pullViewOrderReseved.setVisibility(View.GONE);
		pullViewOrderReseved.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						queryOrderData(1, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Asks for the next reserved page. If it fails, the result case steps the
						// counter back, so the same page is asked for again.
						pageIndex[1]++;
						orderLogic.loadList(pageIndex[1], null, 1,getHandler());
					}
				});

		listViewOrderReseved = pullViewOrderReseved.getRefreshableView();
		// 设置属性
		UIHelper.setListViewAttribute(listViewOrderReseved);
		orderResevedAdapter = new OrderWarrantyAdapter(mContext,this,view);
		layout = new LinearLayout(mContext);
		listViewOrderReseved.addHeaderView(layout);
		listViewOrderReseved.setAdapter(orderResevedAdapter);
	}

	/**
	 * 待付款
	 */
	private void initOrderPending() {
		pullViewOrderPending = (PullToRefreshListView) viewPending
				.findViewById(R.id.pull_order_pending);
		pullViewOrderPending.setPullRefreshEnabled(true);
		pullViewOrderPending.setPullLoadEnabled(false);
		pullViewOrderPending.setScrollLoadEnabled(true);

		// Hidden until the first successful ORDER_PENDING_END reply.
		pullViewOrderPending.setVisibility(View.GONE);
		pullViewOrderPending.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						queryOrderData(2, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Next page of the pending-payment tab, appended by the ORDER_PENDING_END
						// case.
						pageIndex[2]++;
						orderLogic.loadList(pageIndex[2], null, 2,getHandler());
					}
				});

		listViewOrderPending = pullViewOrderPending.getRefreshableView();
		// 设置属性
		UIHelper.setListViewAttribute(listViewOrderPending);
		orderPendingAdapter = new OrderWarrantyAdapter(mContext,this,view);
		layout = new LinearLayout(mContext);
		listViewOrderPending.addHeaderView(layout);
		listViewOrderPending.setAdapter(orderPendingAdapter);
	}

	/**
	 * 接单
	 */
	private void initOrderTaking() {
		pullViewOrderTaking = (PullToRefreshListView) viewTaking
				.findViewById(R.id.pull_order_pending);
		pullViewOrderTaking.setPullRefreshEnabled(true);
		pullViewOrderTaking.setPullLoadEnabled(false);
		pullViewOrderTaking.setScrollLoadEnabled(true);

		// Hidden until the first successful ORDER_TAKING_END reply.
		pullViewOrderTaking.setVisibility(View.GONE);
		pullViewOrderTaking.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						queryOrderData(0, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Next page of the taking tab, appended by the ORDER_TAKING_END case.
						pageIndex[0]++;
						orderLogic.loadList(pageIndex[0], null, 0,getHandler());
					}
				});

		listViewOrderTaking = pullViewOrderTaking.getRefreshableView();
		// 设置属性
		UIHelper.setListViewAttribute(listViewOrderTaking);
		orderTakingAdapter = new OrderWarrantyAdapter(mContext,this,view);
		layout = new LinearLayout(mContext);
		listViewOrderTaking.addHeaderView(layout);
		listViewOrderTaking.setAdapter(orderTakingAdapter);
	}

	/**
	 * The reply comes back as RECEIVE_ORDER_END or RECEIVE_ORDER_ERROR. On success the row at
	 * mPosition is dropped from tab 0 and tab 0 is reloaded.
	 */
	public void receiveOrder(String orderId) {
		orderLogic.receiveOrder(orderId, getThisHandler());
	}
	
	/**
	 * Exposes the activity's handler to callers outside this class.
	 */
	public Handler getThisHandler(){
		return getHandler();
	}
	
	/**
	 * 加载订单二维码
	 */
	public void loadOrderQrCode(String orderId){
		// The dialog stays up until handleStateMessage hides it on the next message.
		loadingDialog.setMessage(getString(R.string.dialog_loading_tip));
		loadingDialog.show();
		// Unlike loadList, no handler is passed here. The handler cases ORDER_QRCODE_URL_END and
		// ORDER_QRCODE_URL_ERROR deal with this request.
		orderLogic.loadOrderQrCode(orderId);
	}

	/**
	 * Resets the tab's page counter to 0 before requesting, so the reply clears the list instead
	 * of appending. Each case 0-3 does the same thing, and any other status sends no request.
	 */
	public void queryOrderData(int status, boolean isShowDialog) {
		if (isShowDialog) {
			loadingDialog.setMessage(mContext.getString(R.string.system_load_message));
			loadingDialog.show();
		}

		switch (status) {
		case 0:
			pageIndex[status] = 0;
			orderLogic.loadList(pageIndex[status], null, status, getHandler());
			break;
		case 1:
			pageIndex[status] = 0;
			orderLogic.loadList(pageIndex[status], null, status, getHandler());
			break;
		case 2:
			pageIndex[status] = 0;
			orderLogic.loadList(pageIndex[status], null, status, getHandler());
			break;
		case 3:
			pageIndex[status] = 0;
			orderLogic.loadList(pageIndex[status], null, status, getHandler());
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		// The loading dialog is hidden for every message, including ones that fall to default
		// below.
		super.handleStateMessage(msg);
		hideLoadingDialog();
		switch (msg.what) {
		case OrderMessageType.LOAD_LIST_ERROR:
			showToast(R.string.system_data_error_message);
			break;
		case OrderMessageType.RECEIVE_ORDER_END: {
			DynaCommonResult returnValue = (DynaCommonResult) msg.obj;
			// A retcode of 0 means the server accepted the action. Any other value shows the
			// server's msg.
			if (returnValue.retcode == 0) {
				orderTakingAdapter.remove(mPosition);
				// The accepted order leaves the taking list, so tab 0 is reloaded from page 0 with
				// the dialog.
				queryOrderData(0, true);
			} else {
				showToast(returnValue.msg);
			}
		}
			break;
		case OrderMessageType.RECEIVE_ORDER_ERROR:
			showToast(R.string.system_data_error_message);
			break;
		case OrderMessageType.REFUSE_ORDER_END: {
			DynaCommonResult returnValue = (DynaCommonResult) msg.obj;
			if (returnValue.retcode == 0) {
				// The refused row is removed locally, and no reload follows.
				orderTakingAdapter.remove(mPosition);
			} else {
				showToast(returnValue.msg);
			}
		}
			break;
		case OrderMessageType.REFUSE_ORDER_ERROR: {
			showToast(R.string.system_data_error_message);
		}
			break;
		case OrderMessageType.MODIFY_ORDERTIME_END: {
			DynaCommonResult modifyResult = (DynaCommonResult) msg.obj;
			
			if (modifyResult.retcode == 0) {
				// The rescheduled row leaves the reserved list. Tab 1 is then reloaded silently
				// and tab 2 with the dialog.
				orderResevedAdapter.remove(mPosition);
				
				queryOrderData(1,false);
				queryOrderData(2, true);
			} else {
				showToast(modifyResult.msg);
			}
		}
			break;
		case OrderMessageType.MODIFY_ORDERTIME_ERROR: {
			showToast(R.string.system_data_error_message);
		}
			break;
		case OrderMessageType.START_SERVICE_END: {
			DynaCommonResult returnValue = (DynaCommonResult) msg.obj;
			if (returnValue.retcode == 0) {
				// Starting service reloads the pending tab only. No row is removed first.
				queryOrderData(2, true);
			} else {
				showToast(returnValue.msg);
			}
		}
			break;
		case OrderMessageType.START_SERVICE_ERROR: {
			showToast(R.string.system_data_error_message);
		}
			break;
		case OrderMessageType.COMPLETE_ORDER_END: {
			DynaCommonResult completeResult = (DynaCommonResult) msg.obj;
			
			if (completeResult.retcode == 0) {
				// Requests pay info first; its reply, GET_ORDER_PAYINFO_END, opens the payment
				// dialog. The row is removed and tab 2 is reloaded without waiting for that reply.
				orderLogic.getOrderPayInfo(orderId, orderType, getHandler());
				
				orderPendingAdapter.remove(mPosition);
				queryOrderData(2, true);
			} else {
				showToast(completeResult.msg);
			}
		}
			break;
		case OrderMessageType.COMPLETE_ORDER_ERROR: { 
			UIHelper.showMsg(mContext, mContext.getResources().getString(R.string.system_data_error_message));
		}
			break;
		case OrderMessageType.LOAD_REFUSELIST_END: {
			OrderGetReasonListResult result = (OrderGetReasonListResult) msg.obj;

			// A successful reason list is not used here; only a failure is reported.
			if (result.retcode != 0) {
				showToast(result.msg);
			}
		}
			break;
		case OrderMessageType.ORDER_QRCODE_URL_END: {
			DynaCommonResult result = (DynaCommonResult) msg.obj;
			if(result.retcode == 0){
				ResultItem resultItem = result.data;
				// The outer retcode only says the call went through. The inner "code" must be "0"
				// for data.qr_code_url to be read; otherwise the reply's "text" is shown.
				String code = resultItem.getString("code");
				
				if("0".equals(code)){
					ResultItem data = (ResultItem) resultItem.get("data");
					
					String qrcodeUrl = data.getString("qr_code_url");
					// An empty URL opens no dialog and shows no message.
					if(!TextUtils.isEmpty(qrcodeUrl)){
						showQrcodeDialog(qrcodeUrl);
					}
				}else{
					String text = resultItem.getString("text");
					UIHelper.showMsg(mContext, text);
				}
				
			}else{
				showToast(result.msg);
			}
		}
		break;
			
		case OrderMessageType.ORDER_QRCODE_URL_ERROR: {
			loadingDialog.dismiss();
			showToast("加载二维码失败");
		}
			break;
			
		case OrderMessageType.GET_ORDER_PAYINFO_END: {
			
			DynaCommonResult result = (DynaCommonResult) msg.obj;
			if (result.retcode == 0) {
				ResultItem resultItem = result.data;
				
				ResultItem weChat = (ResultItem) resultItem.get("data");

				// bean must be non-null when this reply arrives. Its trade number is replaced by
				// the server's out_trade_no, then passed with its total payment to payDialog.
				bean.setOutTradeNo(weChat.getString("out_trade_no"));
				
				// 加载支付
				WechatPayApplocation pay = WechatPayApplocation
						.getInstance(mContext);
				// The listener is registered before the dialog opens, so a paid or cancelled
				// outcome refreshes tabs 2 and 3.
				pay.setOnPayListener(payListener);
				WechatPayApplocation.payDialog(mContext, bean.getOutTradeNo(), bean.getTotalPayment(), mContext.getString(R.string.service_type_applianceswashing), WXPayConstants.notify_url);
			} else {
				showToast(result.msg);
			}
			
		}
			break;
		case OrderMessageType.ORDER_TAKING_END: {
			OrderGetListResult result = (OrderGetListResult) msg.obj;

			if (result.retcode == 0) {
				
				Log.e("tag","---------------待接单列表-------------------");
					
				// pageIndex[0] is 0 after a pull-down, a tab switch or any queryOrderData call, so
				// the old rows are cleared. After a pull-up it is 1 or more and the new rows are
				// appended.
				if(pageIndex[0]==0){
					orderTakingAdapter.clearAllData();
				}
				// 列表
				boolean hasMoreData = false;
				if (result.listitems != null && result.listitems.size() > 0) {
					hasMoreData = true;
					orderTakingAdapter.addData(result.listitems);
					orderTakingAdapter.notifyDataSetChanged();
				} else {
					if (layout.getChildCount() > 0) {
						if (orderTakingAdapter.getCount() == 0) {
							hasMoreData = true;
						}
					}
				}

				// Shown on the first success. Both complete calls are made, so whichever gesture
				// started the request is ended.
				pullViewOrderTaking.setVisibility(View.VISIBLE);
				pullViewOrderTaking.onPullDownRefreshComplete();
				pullViewOrderTaking.onPullUpRefreshComplete();
				pullViewOrderTaking.setHasMoreData(hasMoreData);
				
			} else {
				pullViewOrderTaking.onPullDownRefreshComplete();
				pullViewOrderTaking.onPullUpRefreshComplete();
				// Undoes the failed pull-up's increment. For example, a counter raised from 2 to 3
				// returns to 2, so the next pull-up asks for page 3 again. It never drops below 0.
				if (pageIndex[0] > 0) {
					pageIndex[0]--;
				}
				showToast(result.msg);
			}
		}
			break;
		case OrderMessageType.ORDER_REVESED_END: {
			OrderGetListResult result = (OrderGetListResult) msg.obj;

			if (result.retcode == 0) {
				
				Log.e("tag","---------------待接单列表-------------------");
					
				// Same clear-or-append rule as tab 0, applied to the reserved tab's counter and
				// adapter.
				if(pageIndex[1]==0){
					orderResevedAdapter.clearAllData();
				}
				// 列表
				boolean hasMoreData = false;
				if (result.listitems != null && result.listitems.size() > 0) {
					hasMoreData = true;
					orderResevedAdapter.addData(result.listitems);
					orderResevedAdapter.notifyDataSetChanged();
				} else {
					if (layout.getChildCount() > 0) {
						if (orderResevedAdapter.getCount() == 0) {
							hasMoreData = true;
						}
					}
				}
				
				pullViewOrderReseved.setVisibility(View.VISIBLE);
				pullViewOrderReseved.onPullDownRefreshComplete();
				pullViewOrderReseved.onPullUpRefreshComplete();
				pullViewOrderReseved.setHasMoreData(hasMoreData);
				
			} else {
				pullViewOrderReseved.onPullDownRefreshComplete();
				pullViewOrderReseved.onPullUpRefreshComplete();
				// Steps back a failed reserved-page request so it is retried on the next pull-up.
				if (pageIndex[1] > 0) {
					pageIndex[1]--;
				}
				showToast(result.msg);
			}
		}
		break;
		case OrderMessageType.ORDER_PENDING_END: {
			OrderGetListResult result = (OrderGetListResult) msg.obj;

			if (result.retcode == 0) {
				// Clears the pending-payment list only when this reply answers a page-0 request.
				if(pageIndex[2]==0){
					orderPendingAdapter.clearAllData();
				}
				// 列表
				boolean hasMoreData = false;
				if (result.listitems != null && result.listitems.size() > 0) {
					hasMoreData = true;
					orderPendingAdapter.addData(result.listitems);
					orderPendingAdapter.notifyDataSetChanged();
				} else {
					if (layout.getChildCount() > 0) {
						if (orderPendingAdapter.getCount() == 0) {
							hasMoreData = true;
						}
					}
				}
				
				pullViewOrderPending.setVisibility(View.VISIBLE);
				pullViewOrderPending.onPullDownRefreshComplete();
				pullViewOrderPending.onPullUpRefreshComplete();
				pullViewOrderPending.setHasMoreData(hasMoreData);
				
			} else {
				pullViewOrderPending.onPullDownRefreshComplete();
				pullViewOrderPending.onPullUpRefreshComplete();
				// Steps back a failed pending-payment page so it is asked for again.
				if (pageIndex[2] > 0) {
					pageIndex[2]--;
				}
				showToast(result.msg);
			}
		}
		break;
		case OrderMessageType.ORDER_END_END: {
			OrderGetListResult result = (OrderGetListResult) msg.obj;

			if (result.retcode == 0) {
				// Clears the ended-orders list only when this reply answers a page-0 request.
				if(pageIndex[3]==0){
					orderPaymentAdapter.clearAllData();
				}
				// 列表
				boolean hasMoreData = false;
				if (result.listitems != null && result.listitems.size() > 0) {
					hasMoreData = true;
					orderPaymentAdapter.addData(result.listitems);
					orderPaymentAdapter.notifyDataSetChanged();
				} else {
					if (layout.getChildCount() > 0) {
						if (orderPaymentAdapter.getCount() == 0) {
							hasMoreData = true;
						}
					}
				}
				
				pullViewOrderPayment.setVisibility(View.VISIBLE);
				pullViewOrderPayment.onPullDownRefreshComplete();
				pullViewOrderPayment.onPullUpRefreshComplete();
				pullViewOrderPayment.setHasMoreData(hasMoreData);
				
			} else {
				pullViewOrderPayment.onPullDownRefreshComplete();
				pullViewOrderPayment.onPullUpRefreshComplete();
				// Steps back a failed ended-orders page so it is asked for again.
				if (pageIndex[3] > 0) {
					pageIndex[3]--;
				}
				showToast(result.msg);
			}
		}
		break;
		default:
			break;
		}		
	}
	
	/**
	 * 初始化动画，这个就是页卡滑动时，下面的线条动画
	 */
	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		// The cursor bitmap's pixel width is decoded once and used for both the margin and the tab
		// step.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor within a quarter of the screen width, one per tab. With screenW 1080
		// and bmpW 60 this gives (270 - 60) / 2 = 105.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// Places the cursor in tab 0's slot before any page change animates it.
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void initTextView() {
		tvTaking = (TextView) findViewById(R.id.tv_order_taking);
		tvReserved = (TextView) findViewById(R.id.tv_order_reserved);
		tvPending = (TextView) findViewById(R.id.tv_order_pending);
		tvEnd = (TextView) findViewById(R.id.tv_order_end);

		// Each label's index matches the page order in initViewPager.
		tvTaking.setOnClickListener(new MyOnClickListener(0));
		tvReserved.setOnClickListener(new MyOnClickListener(1));
		tvPending.setOnClickListener(new MyOnClickListener(2));
		tvEnd.setOnClickListener(new MyOnClickListener(3));
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vp_order);
		views = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();

		// All four pages come from one layout. The order they are added to views gives each tab
		// its index 0-3.
		viewTaking = inflater.inflate(R.layout.main_tab_order_pending, null);
		viewReserved = inflater.inflate(R.layout.main_tab_order_pending, null);
		viewPending = inflater.inflate(R.layout.main_tab_order_pending, null);
		viewEnd = inflater.inflate(R.layout.main_tab_order_pending, null);

		views.add(viewTaking);
		views.add(viewReserved);
		views.add(viewPending);
		views.add(viewEnd);

		viewPager.setAdapter(new MyViewPagerAdapter(views));
		// This listener drives the cursor, the label colours and the reload of each newly shown
		// tab.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 */
	private class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		/**
		 * Step between tabs, fixed when the listener is built. With offset 105 and bmpW 60 this is
		 * 105 * 2 + 60 = 270, so selecting tab 3 moves the cursor to 810.
		 */
		int tabStep = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Moves from the old tab's x to the new one's, which is why currIndex is updated only
			// afterwards. For example, with tabStep 270 a switch from tab 1 to tab 3 animates from
			// 270 to 810.
			Animation animation = new TranslateAnimation(tabStep * currIndex, tabStep
					* arg0, 0, 0);
			currIndex = arg0;
			// Keeps the cursor at the end position after the animation finishes.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);

			// The selected label turns red and the other three turn grey. Each selection reloads
			// its tab from page 0 with the dialog.
			if (currIndex == 0) {
				tvTaking.setTextColor(getResources().getColor(R.color.color_E60012));
				tvPending.setTextColor(getResources().getColor( R.color.black_696969));
				tvReserved.setTextColor(getResources().getColor( R.color.black_696969));
				tvEnd.setTextColor(getResources().getColor( R.color.black_696969));
				queryOrderData(0, true);
			} else if (currIndex == 1) {
				tvReserved.setTextColor(getResources().getColor(R.color.color_E60012));
				tvPending.setTextColor(getResources().getColor( R.color.black_696969));
				tvTaking.setTextColor(getResources().getColor( R.color.black_696969));
				tvEnd.setTextColor(getResources().getColor( R.color.black_696969));
				queryOrderData(1, true);
			} else if (currIndex == 2) {
				tvPending.setTextColor(getResources().getColor(R.color.color_E60012));
				tvTaking.setTextColor(getResources().getColor( R.color.black_696969));
				tvReserved.setTextColor(getResources().getColor( R.color.black_696969));
				tvEnd.setTextColor(getResources().getColor( R.color.black_696969));
				queryOrderData(2, true);
			}else if(currIndex==3){
				tvEnd.setTextColor(getResources().getColor(R.color.color_E60012));
				tvPending.setTextColor(getResources().getColor( R.color.black_696969));
				tvReserved.setTextColor(getResources().getColor( R.color.black_696969));
				tvTaking.setTextColor(getResources().getColor( R.color.black_696969));
				queryOrderData(3, true);
			}
		}

	}

	/**
	 * 定义适配器 MyViewPagerAdapter
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 参数是页卡列表
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added for this position.
			container.removeView(mListViews.get(position));// 删除页卡

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// Returns the page view itself as the key, so isViewFromObject can compare by
			// identity.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * 操作完成返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the order detail screen are handled.
		if (requestCode == GlobalConstants.ORDER.REQUESTCODE_ORDER_DETAIL) {
			if(resultCode == GlobalConstants.ORDER.REQUESTCODE_PAY_NOT){
				
				// A fresh listener is used here only for its side effects: the cursor animation
				// from the current tab, currIndex = 3, the tab colours and a tab-3 reload, so they
				// hold even when page 3 is already shown. setCurrentItem(3) then goes through the
				// pager's own listener when the page actually changes.
				new MyOnPageChangeListener().onPageSelected(3);
				viewPager.setCurrentItem(3);
				
				UIHelper.showDialog(mContext,
						getString(R.string.order_completed_tip) + ","
								+ getString(R.string.order_confirm_pay_tip),
						getString(R.string.system_Okay));
				
			}else if(resultCode == GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS){
				// Payment succeeded: only a toast is shown before the tab-3 reload below.
				showToast(R.string.order_completed_tip);
			}
			
			// Every order-detail result reloads the ended tab without the dialog. In the
			// REQUESTCODE_PAY_NOT case this follows the reload already made by onPageSelected.
			queryOrderData(3, false);
		}
	};

	@Override
	protected void onResume() {
		// 选择查询
		super.onResume();
		// Reloads the tab currently shown. On first launch this runs right after onCreate's own
		// tab-0 query, so two tab-0 requests go out.
		if(currIndex==0){
			queryOrderData(0, true);
		}else if(currIndex==1){
			queryOrderData(1, true);
		}else if(currIndex==2){
			queryOrderData(2, true);
		}else if(currIndex==3){
			queryOrderData(3, true);
		}
		
		// A stored push message is forwarded once through MessageCenter and then cleared, so later
		// resumes do not resend it.
		if (UserContext.getPushMsg() != null) {
			MessageCenter.getInstance().sendMessage(
					GlobalMessageType.UmengMessageType.MESSAGE_PUSH,
					UserContext.getPushMsg());
			
			UserContext.setPushMsg(null);
		}
		
		loadWeiXinInfo();
		
	}
	/**
	 * 检查微信支付配置
	 */
	public void loadWeiXinInfo(){
		if(!TextUtils.isEmpty(WXPayConstants.PAY_APP_ID)){
			TextUtils.isEmpty(WXPayConstants.MCH_ID);
		}
				
	}
	
	@Override
	protected void initLogics() {
		// orderLogic is created here, and queryOrderData and every action method dereference it.
		orderLogic = new OrderLogic(mContext);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	/**
	 * 支付成功或者取消后接口  付款成功之后将会回调该接口刷新订单列表
	 */
	private WechatPayApplocation.onPayListener payListener = new WechatPayApplocation.onPayListener() {
		
		@Override
		public void payOk() {
			queryOrderData(2, false);
			queryOrderData(3, true);
		}
		
		@Override
		public void payError() {
			
		}
		
		@Override
		public void payCancel() {
			queryOrderData(2, false);
			queryOrderData(3, true);
		}
	};
	
	/**
	 * Builds a new QrcodeDialog on each call, replacing the reference in qrcodeDialog. An empty
	 * URL opens nothing.
	 */
	private void showQrcodeDialog( String qrcodeUrl ){
		if(!TextUtils.isEmpty(qrcodeUrl)){
			qrcodeDialog = new QrcodeDialog(mContext,qrcodeUrl);
			qrcodeDialog.tv_qrcode_title.setText("订单二维码");
			qrcodeDialog.show();
		}
	}
	
}
