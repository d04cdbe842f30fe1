/*
 * Shows four order lists in a swipeable pager, one tab per order status (0 awaiting acceptance, 1
 * dispatched, 2 in service, 3 awaiting payment), each with its own pull-to-refresh list and
 * adapter. Every request goes through orderLogic with this activity's handler. The replies come
 * back as messages to handleStateMessage, which fills the list for the status encoded in msg.what
 * or acts on the result of an order action. Paging state lives in pageIndex: a refresh resets a
 * tab to page 0 so its reply replaces the list, and a pull-up advances it so the reply appends.
 * Order actions read the public mPosition, orderId, orderType and bean fields, and finishing a
 * service leads on to a payment-info request and a payment dialog.
 */
package com.pelmedex.offline.ui.ixi;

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
import com.pelmedex.offline.api.order.data.OrderGetListResult;
import com.pelmedex.offline.api.order.data.OrderGetReasonListResult;
import com.pelmedex.offline.bean.order.OrderBean;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType;
import com.pelmedex.offline.common.WXPayConstants;
import com.pelmedex.offline.logic.order.IOrderLogic;
import com.pelmedex.offline.logic.order.OrderLogic;
import com.pelmedex.offline.ui.adapter.OrderTakingAdapter;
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
 * IxI主界面
 */
public class IxIMainActivity extends BasicActivity {
	private static final String TAG=IxIMainActivity.class.getSimpleName();
	public static boolean IS_UPDATE_TIME = false;
	
	private ViewPager viewPager;// 页卡内容
	/**
	 * Tab pages in pager order; index i here is also order status i, the pageIndex slot i and the
	 * msg.what offset ORDER_LOAD_LIST_SUCCESS + i.
	 */
	private List<View> views;// Tab页面列表
	private View viewTaking, viewPending, viewReserved, viewEnd;// 各个页卡

	// 初始化头标
	private TextView tvTaking;// 接单列表
	private TextView tvPending;// 服务中列表
	private TextView tvReserved;// 已派遣列表
	private TextView tvEnd;// 待支付订单列表

	// 动画图片
	private ImageView imageView;
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index of the selected tab, 0-3; onPageSelected updates it, and onResume uses it to decide
	 * which tab to reload.
	 */
	private int currIndex = 0;// 当前页卡编号
    /**
     * One page counter per tab (0-3). queryOrderData sets the tab's counter to 0 and every
     * pull-up on a tab increments that tab's counter. A tab's list handler clears its adapter only
     * while the tab's counter is 0.
     */
    private int[] pageIndex = new int[4];
    private boolean isRefreshOrder = false;
	
	
	private PullToRefreshListView pullViewOrderTaking;
	private ListView listViewOrderTaking;
	private OrderTakingAdapter orderTakingAdapter;
	/**
	 * Empty header row given to each list. Each init method reassigns it, so after bindView it
	 * holds the one made last, in initOrderEnd, and that header is the one whose child count every
	 * list handler checks.
	 */
	private LinearLayout layout;
	
	private PullToRefreshListView pullViewOrderPending;
	private ListView listViewOrderPending;
	private OrderTakingAdapter orderPendingAdapter;
	
	private PullToRefreshListView pullViewOrderReseved;
	private ListView listViewOrderReseved;
	private OrderTakingAdapter orderResevedAdapter;
	
	private PullToRefreshListView pullViewOrderPayment;
	private ListView listViewOrderPayment;
	private OrderTakingAdapter orderPaymentAdapter;
	
	/**
	 * Adapter row an order action applies to; the success handlers remove this row from the
	 * matching adapter, so it must be set before the action's reply arrives.
	 */
	public int mPosition;
	
	private Context mContext; 
	private View view;//主布局
	private static boolean isExit=false;//返回键
	/**
	 * orderId and orderType feed the payment-info request sent after a service ends; bean then
	 * receives the returned trade number and supplies the amount for the payment dialog, so all
	 * three must be set before that reply arrives.
	 */
	public String orderType;
	public String orderId;
	public IOrderLogic orderLogic;
	public QrcodeDialog qrcodeDialog;
	public OrderBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// Inflated with no parent and kept, because every adapter is given this root view.
		view = getLayoutInflater().inflate(R.layout.activity_main,null);
        setContentView(view);
        
        setTitleName(R.string.house_order);
        setTitleBack();
        
        // bindView must run first: infoView sends the first request for tab 0, and its reply needs
        // the list views and adapters to exist.
        bindView();
        infoView();
	}
	
	private void infoView(){
		// The first load is tab 0 with the loading dialog shown, matching the initial currIndex of
		// 0.
		queryOrderData(0, true);
	}

	/**
	 * 绑定控件
	 */
	private void bindView(){
		
		initImageView();// 初始化动画
		initTextView();// 初始化头标
		initViewPager();// 初始化ViewPager
		
		setAutodismissDialog(false);
		
		// Each init method looks up its list inside a tab page inflated by initViewPager, so these
		// calls must come after it.
		initOrderPending();
		initOrderTaking();
		initOrderReseved();
		initOrderEnd();
		
	}

	/**
	 * 待支付订单数据
	 */
	private void initOrderEnd(){
		// 下拉刷新listView
		pullViewOrderPayment = (PullToRefreshListView) viewEnd
				.findViewById(R.id.pull_order_pending);
		pullViewOrderPayment.setPullRefreshEnabled(true);
		pullViewOrderPayment.setPullLoadEnabled(false);
		pullViewOrderPayment.setScrollLoadEnabled(true);
		// Lists start hidden; only a successful reply for the tab makes it visible, so a tab whose
		// loads have only failed stays hidden.
		pullViewOrderPayment.setVisibility(View.GONE);
		// Pull-down reloads page 0 of status 3 without the dialog. Pull-up advances the page first
		// and then requests it, so the reply appends. Example: after two pull-ups pageIndex[3] is
		// 2; if that reply fails it drops back to 1, and the next pull-up asks for page 2 again.
		pullViewOrderPayment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				queryOrderData(3, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex[3]++;
				orderLogic.loadList(pageIndex[3], null, 3, getHandler());
			}
		});
		listViewOrderPayment = pullViewOrderPayment.getRefreshableView();
		UIHelper.setListViewAttribute(listViewOrderPayment);
		
		// 初始化Adapter
		orderPaymentAdapter = new OrderTakingAdapter(mContext,this,view);
		layout = new LinearLayout(mContext);
		// Android versions before KitKat require headers to be added before setAdapter, so this
		// order is kept.
		listViewOrderPayment.addHeaderView(layout);
		listViewOrderPayment.setAdapter(orderPaymentAdapter);
	}

	/**
	 * 已派单订单数据
	 */
	private void initOrderReseved(){
		// 下拉刷新listView
		pullViewOrderReseved = (PullToRefreshListView) viewReserved
				.findViewById(R.id.pull_order_pending);
		pullViewOrderReseved.setPullRefreshEnabled(true);
		pullViewOrderReseved.setPullLoadEnabled(false);
		pullViewOrderReseved.setScrollLoadEnabled(true);
		pullViewOrderReseved.setVisibility(View.GONE);
		// Same wiring as the payment tab, for status 1 (dispatched orders), using pageIndex[1].
		pullViewOrderReseved.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				queryOrderData(1, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex[1]++;
				orderLogic.loadList(pageIndex[1], null, 1, getHandler());
			}
		});
		listViewOrderReseved = pullViewOrderReseved.getRefreshableView();
		UIHelper.setListViewAttribute(listViewOrderReseved);
		
		// 初始化Adapter
		orderResevedAdapter = new OrderTakingAdapter(mContext,this,view);
		layout = new LinearLayout(mContext);
		listViewOrderReseved.addHeaderView(layout);
		listViewOrderReseved.setAdapter(orderResevedAdapter);
	}

	/**
	 * 服务中订单数据
	 */
	private void initOrderPending(){
		// 下拉刷新listView
		pullViewOrderPending = (PullToRefreshListView) viewPending
				.findViewById(R.id.pull_order_pending);
		pullViewOrderPending.setPullRefreshEnabled(true);
		pullViewOrderPending.setPullLoadEnabled(false);
		pullViewOrderPending.setScrollLoadEnabled(true);
		pullViewOrderPending.setVisibility(View.GONE);
		// Status 2 list (in service); it sits at pager index 2 even though its init runs first.
		pullViewOrderPending.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				queryOrderData(2, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex[2]++;
				orderLogic.loadList(pageIndex[2], null, 2, getHandler());
			}
		});
		listViewOrderPending = pullViewOrderPending.getRefreshableView();
		UIHelper.setListViewAttribute(listViewOrderPending);
		
		// 初始化Adapter
		orderPendingAdapter = new OrderTakingAdapter(mContext,this,view);
		layout = new LinearLayout(mContext);
		listViewOrderPending.addHeaderView(layout);
		listViewOrderPending.setAdapter(orderPendingAdapter);
	}

	/**
	 * 初始化接单列表
	 */
	private void initOrderTaking(){
		// 下拉刷新listView
		pullViewOrderTaking = (PullToRefreshListView) viewTaking
				.findViewById(R.id.pull_order_pending);
		pullViewOrderTaking.setPullRefreshEnabled(true);
		pullViewOrderTaking.setPullLoadEnabled(false);
		pullViewOrderTaking.setScrollLoadEnabled(true);
		pullViewOrderTaking.setVisibility(View.GONE);
		// Status 0 list (awaiting acceptance); its replies also come in under msg.what 0.
		pullViewOrderTaking.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				queryOrderData(0, false);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex[0]++;
				orderLogic.loadList(pageIndex[0], null, 0, getHandler());
			}
		});
		listViewOrderTaking = pullViewOrderTaking.getRefreshableView();
		UIHelper.setListViewAttribute(listViewOrderTaking);
		
		// 初始化Adapter
		orderTakingAdapter = new OrderTakingAdapter(mContext,this,view);
		layout = new LinearLayout(mContext);
		listViewOrderTaking.addHeaderView(layout);
		listViewOrderTaking.setAdapter(orderTakingAdapter);
		
	}
	
	/**
	 * 待接单 接单
	 */
	public void receiveOrder(String orderId){
		// The reply arrives as ORDER_RECEIVE_SUCCESS or ORDER_RECEIVE_FAILED; on success the row
		// at mPosition is removed from the tab 0 adapter.
		orderLogic.receiveOrder(orderId, getHandler());
	}
	
	/**
	 * Exposes the base class handler so other objects can send requests whose replies reach
	 * handleStateMessage.
	 */
	public Handler getThisHandler(){
		return getHandler();
	}

	/**
	 * 获取订单二维码
	 */
	public void loadOrderQrCode(String order_id) {
		loadingDialog.setMessage(getString(R.string.dialog_loading_tip));
		// The dialog is hidden when any message reaches handleStateMessage; no handler is passed
		// with this request.
		loadingDialog.show();

		orderLogic.loadOrderQrCode(order_id);
	}
	
	/**
	 * 加载订单列表请求
	 * 
	 * @param order_status 0 待接单, 1 已派单, 2 服务中, 3 待支付
	 */
	public void queryOrderData(int order_status, boolean isShowDialog){
		// With isShowDialog false (pull gestures and quiet reloads) the list's own refresh
		// indicator is the only feedback.
		if(isShowDialog){
			loadingDialog.setMessage(mContext.getString(R.string.system_load_message));
			loadingDialog.show();
		}
		// Every case resets that tab to page 0, which makes its reply clear the adapter before
		// adding rows; a status outside 0-3 sends no request and leaves pageIndex untouched.
		switch(order_status){
		case 0:
			pageIndex[order_status] = 0;
			orderLogic.loadList(pageIndex[order_status], null, order_status, getHandler());
			break;
		case 1:
			pageIndex[order_status] = 0;
			orderLogic.loadList(pageIndex[order_status], null, order_status, getHandler());
			break;
		case 2:
			pageIndex[order_status] = 0;
			orderLogic.loadList(pageIndex[order_status], null, order_status, getHandler());
			break;
		case 3:
			pageIndex[order_status] = 0;
			orderLogic.loadList(pageIndex[order_status], null, order_status, getHandler());
			break;
		}
	}

		
	/**
	 * Handler消息处理
	 * 
	 * @param msg
	 */
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Every message, including replies meant for other tabs, hides the loading dialog, so
		// whichever reply arrives first dismisses it.
		hideLoadingDialog();
		DynaCommonResult result;
		switch (msg.what) {

		case IOrderLogic.ORDER_LOAD_LIST_FAILED:
			showToast(R.string.system_data_error_message);
			break;
		// 返回数据
		case IOrderLogic.ORDER_RECEIVE_SUCCESS:
			result = (DynaCommonResult) msg.obj;
			// retcode 0 means the server took the action; the accepted order leaves the tab 0 list
			// at once, then tab 0 is reloaded from page 0.
			if (result.retcode==0) {
				orderTakingAdapter.remove(mPosition);
				queryOrderData(0, true);
			}else{
				showToast(result.msg);
			}
			break;
		case IOrderLogic.ORDER_RECEIVE_FAILED:
			showToast(R.string.system_data_error_message);
			break;
		// 返回数据
		case IOrderLogic.ORDER_REFUSE_SUCCESS:
			result = (DynaCommonResult) msg.obj;
			// A refused order is only removed from the tab 0 adapter; no reload is requested.
			if (result.retcode==0) {
				orderTakingAdapter.remove(mPosition);
			}else{
				showToast(result.msg);
			}
			break;
		case IOrderLogic.ORDER_REFUSE_FAILED:
			showToast(R.string.system_data_error_message);
			break;
		// 返回数据
		case IOrderLogic.ORDER_MODIFY_SUCCESS:
			result = (DynaCommonResult) msg.obj;
			if (result.retcode==0) {
				// The changed order is dropped from tab 1. Tab 1 reloads quietly and tab 2 (in
				// service) reloads with the dialog, so both lists show the move.
				orderResevedAdapter.remove(mPosition);
				queryOrderData(1, false);
				queryOrderData(2,true);
			}else{
				showToast(result.msg);
			}
			break;
		case IOrderLogic.ORDER_MODIFY_FAILED:
			showToast(R.string.system_data_error_message);
			break;
		// 返回数据
		case IOrderLogic.ORDER_SERVICE_START_SUCCESS:
			result = (DynaCommonResult) msg.obj;
			if (result.retcode==0) {
				// Starting service removes no row; reloading tab 2 from page 0 replaces its list
				// with the server's.
				queryOrderData(2, true);
			}else{
				showToast(result.msg);
			}
			break;
		case IOrderLogic.ORDER_SERVICE_START_FAILED:
			showToast(R.string.system_data_error_message);
			break;
		// 返回数据，成功后获取支付信息
		case IOrderLogic.ORDER_SERVICE_END_SUCCESS:
			result = (DynaCommonResult) msg.obj;
			if (result.retcode==0) {
				// The payment-info request is sent before the row is removed, using orderId and
				// orderType; its reply arrives as GET_ORDER_PAYINFO_SUCCESS, which opens the
				// payment dialog.
				orderLogic.getOrderPayInfo(orderId, orderType, getHandler());
				orderPendingAdapter.remove(mPosition);
				queryOrderData(2,true);
			}else{
				showToast(result.msg);
			}
			break;

		case IOrderLogic.ORDER_SERVICE_END_FAILED:
			UIHelper.showMsg(mContext, mContext.getResources().getString(R.string.system_data_error_message));
			break;
		// 拒单原因
		case GlobalMessageType.OrderMessageType.LOAD_REFUSELIST_END:
			OrderGetReasonListResult refuseResult = (OrderGetReasonListResult) msg.obj;
			if (refuseResult.retcode==0) {
				// Refusal reasons are stored in a static field of GlobalConstants.EXCEPTION, so
				// they outlive this activity and are shared with any code that reads it.
				GlobalConstants.EXCEPTION.refuseResult = refuseResult.listitems;
			}else{
				showToast(refuseResult.msg);
			}
			break;

		// 返回待接单数据; what 0 answers the new-order push reload (type 4, see OrderLogic.loadList)
		case 0:
		case IOrderLogic.ORDER_LOAD_LIST_SUCCESS:
			OrderGetListResult waitingResult = (OrderGetListResult) msg.obj;
			if (waitingResult.retcode==0) {
				Log.e("tag", "---------------待接单列表-------------------");
				// Page 0 means a fresh load, so old rows are cleared; any later page appends to
				// what is there.
				if (pageIndex[0] == 0) {
					orderTakingAdapter.clearAllData();
				}
				// hasMore is true when this page brought items, so scroll loading stays on. An
				// empty page leaves it false and stops further loads.
				boolean hasMore=false;
				if (waitingResult.listitems!=null&&waitingResult.listitems.size()>0) {
					hasMore=true;
					orderTakingAdapter.addData(waitingResult.listitems);
					orderTakingAdapter.notifyDataSetChanged();
				}else{
					// An empty page normally ends scroll loading; it stays on only when the shared
					// header has children and this adapter is still empty.
					if(layout.getChildCount()>0 && orderTakingAdapter.getCount()==0){
						hasMore=true;
					}
				}
				// Both complete calls run because the reply does not say whether a pull-down or a
				// pull-up asked for it.
				pullViewOrderTaking.setVisibility(View.VISIBLE);
				pullViewOrderTaking.onPullDownRefreshComplete();
				pullViewOrderTaking.onPullUpRefreshComplete();
				pullViewOrderTaking.setHasMoreData(hasMore);
			}else{
				pullViewOrderTaking.onPullDownRefreshComplete();
				pullViewOrderTaking.onPullUpRefreshComplete();
				// The failed page is uncounted so the next pull-up requests the same page again;
				// the check keeps the counter from going below 0.
				if (pageIndex[0] > 0) {
					pageIndex[0]--;
				}
				showToast(waitingResult.msg);
			}
			break;

		// 返回已派单订单数据
		case IOrderLogic.ORDER_LOAD_LIST_SUCCESS + 1:
			OrderGetListResult reveseResult = (OrderGetListResult) msg.obj;
			if (reveseResult.retcode==0) {
				Log.e("tag", "---------------待接单列表-------------------");
				if (pageIndex[1] == 0) {
					orderResevedAdapter.clearAllData();
				}
				boolean hasMore=false;
				if (reveseResult.listitems!=null&&reveseResult.listitems.size()>0) {
					hasMore=true;
					orderResevedAdapter.addData(reveseResult.listitems);
					orderResevedAdapter.notifyDataSetChanged();
				}else{
					if(layout.getChildCount()>0 && orderResevedAdapter.getCount()==0){
						hasMore=true;
					}
				}
				pullViewOrderReseved.setVisibility(View.VISIBLE);
				pullViewOrderReseved.onPullDownRefreshComplete();
				pullViewOrderReseved.onPullUpRefreshComplete();
				pullViewOrderReseved.setHasMoreData(hasMore);
			}else{
				pullViewOrderReseved.onPullDownRefreshComplete();
				pullViewOrderReseved.onPullUpRefreshComplete();
				if (pageIndex[1] > 0) {
					pageIndex[1]--;
				}
				showToast(reveseResult.msg);
			}
			break;

		// 返回服务中订单数据
		case IOrderLogic.ORDER_LOAD_LIST_SUCCESS + 2:
			OrderGetListResult serviceResult = (OrderGetListResult) msg.obj;
			if (serviceResult.retcode==0) {
				if (pageIndex[2] == 0) {
					orderPendingAdapter.clearAllData();
				}
				boolean hasMore=false;
				if (serviceResult.listitems!=null&&serviceResult.listitems.size()>0) {
					hasMore=true;
					orderPendingAdapter.addData(serviceResult.listitems);
					orderPendingAdapter.notifyDataSetChanged();
				}else{
					if (layout.getChildCount() > 0 &&orderPendingAdapter.getCount()==0) {
						hasMore=true;
					}
				}
				pullViewOrderPending.setVisibility(View.VISIBLE);
				pullViewOrderPending.onPullDownRefreshComplete();
				pullViewOrderPending.onPullUpRefreshComplete();
				pullViewOrderPending.setHasMoreData(hasMore);
			}else{
				pullViewOrderPending.onPullDownRefreshComplete();
				pullViewOrderPending.onPullUpRefreshComplete();
				if (pageIndex[2] > 0) {
					pageIndex[2]--;
				}
				showToast(serviceResult.msg);
			}
			break;

		// 返回待支付订单数据
		case IOrderLogic.ORDER_LOAD_LIST_SUCCESS + 3:
			OrderGetListResult payingResult = (OrderGetListResult) msg.obj;
			if (payingResult.retcode==0) {
				if (pageIndex[3] == 0) {
					orderPaymentAdapter.clearAllData();
				}
				boolean hasMore=false;
				if (payingResult.listitems!=null&&payingResult.listitems.size()>0) {
					hasMore=true;
					orderPaymentAdapter.addData(payingResult.listitems);
					orderPaymentAdapter.notifyDataSetChanged();
				}else{
					if (layout.getChildCount() > 0 &&orderPaymentAdapter.getCount()==0) {
						hasMore=true;
					}
				}
				pullViewOrderPayment.setVisibility(View.VISIBLE);
				pullViewOrderPayment.onPullDownRefreshComplete();
				pullViewOrderPayment.onPullUpRefreshComplete();
				pullViewOrderPayment.setHasMoreData(hasMore);
			}else{
				pullViewOrderPayment.onPullDownRefreshComplete();
				pullViewOrderPayment.onPullUpRefreshComplete();
				if (pageIndex[3] > 0) {
					pageIndex[3]--;
				}
				showToast(payingResult.msg);
			}
			break;
			
			// 加载二维码
			case IOrderLogic.GET_ORDER_QRCODE_FAILED:
				loadingDialog.dismiss();
				showToast("加载二维码失败");
				break;
			case IOrderLogic.GET_ORDER_QRCODE_SUCCESS:
				DynaCommonResult qrcodeResult = (DynaCommonResult) msg.obj;
				// There are two levels of success: retcode for the request, then the string code
				// "0" inside data. On success the URL comes from a nested data item, and an empty
				// URL shows nothing.
				if(qrcodeResult.retcode == 0) {
					ResultItem data = qrcodeResult.data;
					String code = data.getString("code");
					if ("0".equals(code)) {
						ResultItem qrcodeData = (ResultItem) data.get("data");
						String qrcodeUrl = qrcodeData.getString("qr_code_url");
						if (!TextUtils.isEmpty(qrcodeUrl)) {
							showQrcodeDialog(qrcodeUrl);
						}
					}else{
						// Any other code shows the server's text field as the message.
						UIHelper.showMsg(mContext, data.getString("text"));
					}
				}else {
					showToast(qrcodeResult.msg);
				}
				break;
			
			// 微信支付
			case IOrderLogic.GET_ORDER_PAYINFO_SUCCESS:
				DynaCommonResult payInfoResult = (DynaCommonResult) msg.obj;
				if(payInfoResult.retcode == 0) {
					// The trade number is stored on bean so the dialog reads it back together with
					// bean's total. payListener is registered before the dialog opens so the
					// payment outcome reaches this activity.
					ResultItem item = (ResultItem) payInfoResult.data.get("data");
					bean.setOutTradeNo(item.getString("out_trade_no"));
					WechatPayApplocation mApp = WechatPayApplocation.getInstance(mContext);
					mApp.setOnPayListener(payListener);
					WechatPayApplocation.payDialog(mContext, bean.getOutTradeNo(), bean.getTotalPayment(), mContext.getString(R.string.service_type_applianceswashing), WXPayConstants.notify_url);
				}else {
					showToast(payInfoResult.msg);
				}
				break;
		}
	}
	
	/** 初始化动画 */
	private void initImageView() {
		// The cursor starts at offset, the left edge of its centred slot under tab 0;
		// onPageSelected moves it by whole slot widths from there.
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// This centres the cursor inside a quarter of the screen width, one per tab. With screenW
		// 1080 and bmpW 60, offset is (270 - 60) / 2 = 105.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/** 初始化头标 */
	private void initTextView() {
		tvTaking = (TextView) findViewById(R.id.tv_order_taking);
		tvReserved = (TextView) findViewById(R.id.tv_order_reserved);
		tvPending = (TextView) findViewById(R.id.tv_order_pending);
		tvEnd = (TextView) findViewById(R.id.tv_order_end);

		// Each click index is a pager position: tvReserved maps to 1 and tvPending to 2, following
		// the page order set in initViewPager.
		tvTaking.setOnClickListener(new MyOnClickListener(0));
		tvReserved.setOnClickListener(new MyOnClickListener(1));
		tvPending.setOnClickListener(new MyOnClickListener(2));
		tvEnd.setOnClickListener(new MyOnClickListener(3));

	}

	/** 初始化ViewPager */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vp_order);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// All four pages inflate the same layout, so each holds its own pull_order_pending list;
		// the order in which they are added to views makes pager index equal order status.
		viewTaking = inflater.inflate(R.layout.main_tab_order_pending, null);
		viewReserved = inflater.inflate(R.layout.main_tab_order_pending, null);
		viewPending = inflater.inflate(R.layout.main_tab_order_pending, null);
		viewEnd = inflater.inflate(R.layout.main_tab_order_pending, null);
		views.add(viewTaking);
		views.add(viewReserved);
		views.add(viewPending);
		views.add(viewEnd);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		// Every page change reloads the newly shown tab through onPageSelected.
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

            public void onClick(View v) {
                    // Switching pages this way goes through MyOnPageChangeListener, which moves
                    // the cursor and reloads the tab.
                    viewPager.setCurrentItem(index);
            }
    };

    /**
     * 页卡切换监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

            /**
             * This is the distance between tab positions: offset on both sides plus the bitmap.
             * With the numbers above, 105 * 2 + 60 = 270, a quarter of the screen width. It is
             * computed when the listener is created, so initImageView must run before
             * initViewPager, as bindView orders it.
             */
            int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                    // The animation starts from the old tab's slot, so currIndex is updated only
                    // after it is built. Example with one = 270: moving from tab 0 to tab 2 slides
                    // the cursor from x 0 to 540, relative to offset.
                    Animation animation = new TranslateAnimation(one * currIndex, one
                                    * position, 0, 0);
                    currIndex = position;
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    imageView.startAnimation(animation);
                    // Highlights the selected tab's label, greys the other three and reloads that
                    // tab from page 0 with the dialog.
                    if (currIndex == 0) {
                    		tvTaking.setTextColor(getResources().getColor(R.color.color_E60012));//#E60012
                            tvPending.setTextColor(getResources().getColor(R.color.black_696969));//#696969 
                            tvReserved.setTextColor(getResources().getColor(R.color.black_696969));// #696969
                            tvEnd.setTextColor(getResources().getColor(R.color.black_696969));
                            queryOrderData(0, true);
                    }else if(currIndex == 1){
                    	tvReserved.setTextColor(getResources().getColor(R.color.color_E60012));//#E60012
                        tvPending.setTextColor(getResources().getColor(R.color.black_696969));//#696969 
                        tvTaking.setTextColor(getResources().getColor(R.color.black_696969));// #696969
                        tvEnd.setTextColor(getResources().getColor(R.color.black_696969));
                        queryOrderData(1, true);
                    }else if (currIndex == 2) {
                            tvPending.setTextColor(getResources().getColor(R.color.color_E60012));
                            tvTaking.setTextColor(getResources().getColor(R.color.black_696969));
                            tvReserved.setTextColor(getResources().getColor(R.color.black_696969));
                            tvEnd.setTextColor(getResources().getColor(R.color.black_696969));
                            queryOrderData(2, true);
                    }else if(currIndex == 3){
                    	tvEnd.setTextColor(getResources().getColor(R.color.color_E60012));
                        tvPending.setTextColor(getResources().getColor(R.color.black_696969));
                        tvReserved.setTextColor(getResources().getColor(R.color.black_696969));
                        tvTaking.setTextColor(getResources().getColor(R.color.black_696969));
                        queryOrderData(3, true);
                    }
            }

    }

    /**
     * ViewPagerAdapter
     */
    private class MyViewPagerAdapter extends PagerAdapter{
            private List<View> mListViews;

            public MyViewPagerAdapter(List<View> mListViews) {
                    this.mListViews = mListViews;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) { 
                    // Removes the same view that instantiateItem added; the views list still holds
                    // it, so the page can be added again later.
                    container.removeView(mListViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {	
            	// The page view itself is returned as the key, which is why isViewFromObject
            	// compares by identity.
            	container.addView(mListViews.get(position), 0);
            	return mListViews.get(position);
            }

            @Override
            public int getCount() {
            		return mListViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
            		return view==object;
            }
    }
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Android delivers this before onResume, which then also reloads the current tab.
			if (requestCode == GlobalConstants.ORDER.REQUESTCODE_ORDER_DETAIL) {
				if (resultCode == GlobalConstants.ORDER.REQUESTCODE_PAY_NOT) {
					// Calling onPageSelected(3) on a new listener sets currIndex to 3, animates the
					// cursor and loads tab 3, even when page 3 is already shown. setCurrentItem(3)
					// then fires the registered listener when the page actually changes.
					new MyOnPageChangeListener().onPageSelected(3);
					viewPager.setCurrentItem(3);
					UIHelper.showDialog(mContext, getString(R.string.order_completed_tip) + "," + getString(R.string.order_confirm_pay_tip), getString(R.string.system_Okay));
				}
				else if (resultCode == GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS) {
					showToast(R.string.order_completed_tip);
				}
				// Runs for every result code from the detail screen, so tab 3 is always reloaded
				// quietly.
				queryOrderData(3, false);
			}
		};

		/**
		 * 此界面重新显示时回调
		 */
		@Override
		protected void onResume() {
			super.onResume();
			// Reloads the shown tab from page 0 each time the screen returns. On first start this
			// follows the tab 0 request that infoView has already sent, so tab 0 is requested
			// twice.
			if(currIndex==0){
				queryOrderData(0, true);
			}else if(currIndex==1){
				queryOrderData(1, true);
			}else if(currIndex==2){
				queryOrderData(2, true);
			}else if(currIndex==3){
				queryOrderData(3, true);
			}
			// 转发缓存的推送消息
			if (UserContext.getPushMsg() != null) {
				MessageCenter.getInstance().sendMessage(GlobalMessageType.UmengMessageType.MESSAGE_PUSH, UserContext.getPushMsg());
				UserContext.setPushMsg(null);
			}
			loadWeiXinInfo();
		};

		/**
		 * 读取appid mchId
		 */
		public void loadWeiXinInfo() {
			if (!TextUtils.isEmpty(WXPayConstants.PAY_APP_ID)) {
				if (!TextUtils.isEmpty(WXPayConstants.MCH_ID)) {
				}
			}
		}
		
		@Override
		protected void initLogics() {
			// infoView sends a request through orderLogic during onCreate, so this must have run
			// before bindView and infoView.
			orderLogic = new OrderLogic(mContext);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
		
		
		private void showQrcodeDialog(String qrcodeUrl) {
			if (!TextUtils.isEmpty(qrcodeUrl)) {
				// A new dialog is built for each URL and kept in qrcodeDialog, and its title is
				// set before it is shown.
				qrcodeDialog = new QrcodeDialog(mContext, qrcodeUrl);
				qrcodeDialog.tv_qrcode_title.setText("订单二维码");
				qrcodeDialog.show();
			}
		}
		
		/* 微信支付结果回调 */
		private WechatPayApplocation.onPayListener payListener = new WechatPayApplocation.onPayListener() {
			
			// A completed or cancelled payment reloads in-service orders quietly and
			// awaiting-payment orders with the dialog; a payment error reloads nothing.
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
}
