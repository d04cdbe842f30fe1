/*
 * Shows repair orders in four swipeable tabs, each a pull-to-refresh list backed by its own
 * adapter, data list and page counter. A load request goes out through orderLogic.loadList with
 * the activity's handler, and the reply comes back as a message to handleStateMessage. There, each
 * list message type updates one tab: page 0 replaces that tab's items and later pages append.
 * Changing tab, resuming, WeChat pay callbacks and successful order actions all call
 * queryOrderData, which restarts a tab at page 0. Every load and action depends on orderLogic
 * having been created in initLogics.
 */
package com.pelmedex.offline.ui.repair;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.order.data.OrderGetReasonListResult;
import com.pelmedex.offline.api.repair.data.OrderGetListResult;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.OrderMessageType;
import com.pelmedex.offline.logic.common.CommonLogic;
import com.pelmedex.offline.logic.common.ICommonLogic;
import com.pelmedex.offline.logic.repair.IOrderLogic;
import com.pelmedex.offline.logic.repair.OrderLogic;
import com.pelmedex.offline.ui.adapter.OrderRepairAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.pay.WechatPayApplocation;
import com.pelmedex.offline.ui.view.QrcodeDialog;
import com.pelmedex.offline.ui.view.pull.PullToRefreshBase;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the four order lists, the pager that switches between them, and the handling of order,
 * payment and QR code results.
 */
public class OrderListActivity extends BasicActivity {

	/**
	 * Items of tab 0, owned by takingAdapter, which clears and appends to this list as results
	 * arrive.
	 */
	private List<OrderBean> takingDatas = new ArrayList<OrderBean>();
	
	/**
	 * Items of tab 1, filled through resevedAdapter.
	 */
	private List<OrderBean> resevedDatas = new ArrayList<OrderBean>();
	
	/**
	 * Items of tab 2, filled through competitionAdapter.
	 */
	private List<OrderBean> competitionDatas = new ArrayList<OrderBean>();
	
	/**
	 * Items of tab 3, filled through endAdapter.
	 */
	private List<OrderBean> endDatas = new ArrayList<OrderBean>();
	

	/**
	 * Order used to build the WeChat payment; if it is still null when a payment result arrives,
	 * an empty one is created then.
	 */
	public OrderBean bean;

	public ICommonLogic commonLogic;
	
	/**
	 * One page counter per list (tabs 0-3). A refresh of a tab resets its counter to 0, and a
	 * pull-up on it increments it, so refreshing and then pulling up twice requests pages 0,
	 * 1 and 2.
	 */
	private int[] pageIndex = new int[4];
	/**
	 * Each adapter wraps the data list of the same tab, and handleStateMessage changes the lists
	 * only through these adapters.
	 */
	private OrderRepairAdapter takingAdapter;
	private OrderRepairAdapter resevedAdapter;
	private OrderRepairAdapter competitionAdapter;
	private OrderRepairAdapter endAdapter;
	
	
	/**
	 * Each list starts hidden and is made visible only by the first successful list result for its
	 * tab.
	 */
	private PullToRefreshListView takingListView;
	private PullToRefreshListView resevedListView;
	private PullToRefreshListView competitionListView;
	private PullToRefreshListView endListView;


	public IOrderLogic orderLogic;
	/**
	 * Root view of the activity, kept because every adapter is given it.
	 */
	private View viewPartent;


	// view切换pager
	private ViewPager viewPager;
	/**
	 * The four page views, each inflated from the same layout so each page has its own
	 * comp_order_list.
	 */
	private List<View> views;
	private View tab1;
	private View tab2;
	private View tab3;
	private View tab4;
	
	/**
	 * Tab labels recolored in onPageSelected: the selected one red, the others grey.
	 */
	private TextView tabOrderTvTaking;
	
	private TextView tabOrderTvReseved;
	private TextView tabOrderTvPending;
	private TextView tabOrderTvEnd;

	
	/**
	 * Rebuilt for each QR code shown; nothing reuses an older dialog.
	 */
	public QrcodeDialog qrcodeDialog;
	
	
	//微信支付监听器
	private WechatPayApplocation.onPayListener payListener = new WechatPayApplocation.onPayListener() {
		@Override
		public void payOk() {
			showToast("订单已结算");
			queryOrderData(3, true);
		}
		@Override
		public void payError() {
		}
		@Override
		public void payCancel() {
			showToast("订单未结算");
			queryOrderData(3, false);
		}
	};
	/**
	 * Pager position of the visible tab, updated only in onPageSelected; it starts at 0, so the
	 * first onResume loads tab 0.
	 */
	int mPage = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Inflated before setContentView and kept in viewPartent so the same root can be handed to
        // the adapters.
        viewPartent = this.getLayoutInflater()
				.inflate(R.layout.r_activity_order_list, null);

		setContentView(viewPartent);
        // Runs after setContentView, because the findViewById calls in initView need the content
        // view in place.
        initView();
    }
    
	 private void initView() {
    	setTitleName(R.string.order_list_title);
    	setTitleBack();
		
		this.tabOrderTvTaking = (TextView) findViewById(R.id.tab_order_tv_taking);
		this.tabOrderTvReseved = (TextView) findViewById(R.id.tab_order_tv_reseved);
		this.tabOrderTvPending = (TextView) findViewById(R.id.tab_order_tv_pending);
		this.tabOrderTvEnd = (TextView) findViewById(R.id.tab_myorder_tv_end);
		
    	initViewPager();
	}
	 
		/**
		 * Sends an accept request for one order. A null source sends nothing and shows no dialog;
		 * otherwise the dialog stays up until a RECEIVE_ORDER_END or RECEIVE_ORDER_ERROR message
		 * arrives and handleStateMessage hides it.
		 */
		public void receiveOrder(OrderBean source) {
			if (source != null) {
				loadingDialog.setMessage(getString(R.string.receiving_order));
				loadingDialog.show();
				orderLogic.receiveOrder(source.getOrderId());
			}
			
		}
    
    
    private void initViewPager() {
    	viewPager=(ViewPager) findViewById(R.id.view_pager);
		views=new ArrayList<View>();
		LayoutInflater inflater=getLayoutInflater();
		// All four tabs must be inflated before initAttr, since each init method looks up its list
		// inside tab1 to tab4.
		tab1=inflater.inflate(R.layout.r_main_tab_order_list, null);
		tab2=inflater.inflate(R.layout.r_main_tab_order_list, null);
		tab3=inflater.inflate(R.layout.r_main_tab_order_list, null);
		tab4=inflater.inflate(R.layout.r_main_tab_order_list, null);
		views.add(tab1);
		views.add(tab2);
		views.add(tab3);
		views.add(tab4);
		// The page change listener turns every tab switch into a fresh load of the chosen tab.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		initAttr();
	}
    
    /**
     * Wires tab 1: a pull-down refresh reloads from page 0 through queryOrderData, and loading
     * more moves to the next page. More pages come from scroll loading, since pull loading is off.
     */
    private void initResevedAttr() {
		// 获取pulllist
		resevedListView = (PullToRefreshListView) tab2
				.findViewById(R.id.comp_order_list);

		resevedListView.setPullLoadEnabled(false);
		resevedListView.setPullRefreshEnabled(true);
		resevedListView.setScrollLoadEnabled(true);
		resevedListView.setVisibility(View.GONE);
		resevedListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

							// 下拉刷新
							queryOrderData(1, true);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
							// 加载更多
							pageIndex[1]++;

							// The counter is raised before the request, and a failed reply lowers
							// it again, so the next attempt asks for the same page; no loading
							// dialog is shown for these requests.
							orderLogic.loadList(pageIndex[1], 1, getHandler());

					}
				});

		ListView listview = resevedListView.getRefreshableView();

		UIHelper.setListViewAttribute(listview);

		// The adapter also gets this activity and the root view, besides the data list it fills.
		resevedAdapter = new OrderRepairAdapter(mContext,
				resevedDatas, this, viewPartent);
		listview.setAdapter(resevedAdapter);

	}

/**
 * Wires tab 0 in the same way as tab 1, using pageIndex[0] and takingDatas.
 */
private void initTakingAttr() {
		// 获取pulllist
		takingListView = (PullToRefreshListView) tab1
				.findViewById(R.id.comp_order_list);

		takingListView.setPullLoadEnabled(false);
		takingListView.setPullRefreshEnabled(true);
		takingListView.setScrollLoadEnabled(true);
		takingListView.setVisibility(View.GONE);
		takingListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

							// 下拉刷新
							queryOrderData(0, true);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						
							// 加载更多
							pageIndex[0]++;

							orderLogic.loadList(pageIndex[0], 0, getHandler());

					}
				});

		ListView listview = takingListView.getRefreshableView();

		UIHelper.setListViewAttribute(listview);

		takingAdapter = new OrderRepairAdapter(mContext,
				takingDatas, this, viewPartent);
		listview.setAdapter(takingAdapter);

	}
    
/**
 * Wires tab 2 in the same way, using pageIndex[2] and competitionDatas.
 */
private void initPendingAttr() {
		// 获取pulllist
		competitionListView = (PullToRefreshListView) tab3
				.findViewById(R.id.comp_order_list);

		competitionListView.setPullLoadEnabled(false);
		competitionListView.setPullRefreshEnabled(true);
		competitionListView.setScrollLoadEnabled(true);
		competitionListView.setVisibility(View.GONE);
		competitionListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

							// 下拉刷新
							queryOrderData(2, true);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						
							// 加载更多
							pageIndex[2]++;

							orderLogic.loadList(pageIndex[2], 2, getHandler());

					}
				});

		ListView listview = competitionListView.getRefreshableView();

		UIHelper.setListViewAttribute(listview);

		competitionAdapter = new OrderRepairAdapter(mContext,
				competitionDatas, this, viewPartent);
		listview.setAdapter(competitionAdapter);

	}

/**
 * Wires tab 3 in the same way, using pageIndex[3] and endDatas.
 */
private void initEndAttr() {
	// 获取pulllist
	endListView = (PullToRefreshListView) tab4
			.findViewById(R.id.comp_order_list);

	endListView.setPullLoadEnabled(false);
	endListView.setPullRefreshEnabled(true);
	endListView.setScrollLoadEnabled(true);
	endListView.setVisibility(View.GONE);
	endListView
			.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {

					
						// 下拉刷新
						queryOrderData(3, true);

				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {

					
						// 加载更多
						pageIndex[3]++;

						orderLogic.loadList(pageIndex[3], 3, getHandler());

				}
			});

	ListView listview = endListView.getRefreshableView();

	UIHelper.setListViewAttribute(listview);

	endAdapter = new OrderRepairAdapter(mContext,
			endDatas, this, viewPartent);
	listview.setAdapter(endAdapter);

}
    
    /**
     * Calls the four init methods in pager order, after the tab views exist.
     */
    private void initAttr() {
    	initTakingAttr();
    	initResevedAttr();
    	initPendingAttr();
    	initEndAttr();	
	}
	
	
	/**
	 * Exposes the activity's handler, so other code can post to the same message flow.
	 */
	public Handler getThisHandler() {
		return this.getHandler();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the visible tab from page 0 each time the activity returns to the front,
		// including the first start, when mPage is 0.
		if (mPage == 0) {
			queryOrderData(0, true);
		} else if (mPage == 1) {
			queryOrderData(1, true);
		} else if (mPage == 2) {
			queryOrderData(2, true);
		} else if (mPage == 3) {
			queryOrderData(3, true);
		}
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		// The loading dialog is hidden for every message before dispatch, whatever its type.
		hideLoadingDialog();
		super.handleStateMessage(msg);
		switch (msg.what) {
		// A failed list load shows a toast and changes no list, counter or pull state.
		case OrderMessageType.LOAD_LIST_ERROR:
			showToast(R.string.system_data_error_message);
			break;
		case OrderMessageType.ORDER_PENDING_END:
			// 竞价
			OrderGetListResult listPendingResult = (OrderGetListResult) msg.obj;
			// A nonzero retcode means the server refused the request, and its msg is shown as is.
			if (listPendingResult.retcode != 0) {
				showToast(listPendingResult.msg);
				// The pull is completed and a failed next page is asked for again on the next pull-up.
				competitionListView.onPullDownRefreshComplete();
				competitionListView.onPullUpRefreshComplete();
				if (pageIndex[2] > 0) {
					pageIndex[2]--;
				}

			} else {
				
				// Page 0 replaces the list and later pages append to it, so this relies on
				// pageIndex[2] still holding the page this result was requested for.
				if (pageIndex[2] == 0) {
					competitionAdapter.clearAllData();
				}
				// More data is assumed whenever the page held at least one item. For example, if
				// page 2 comes back empty, setHasMoreData(false) stops further loading until a
				// refresh.
				boolean hasMore = false;
				List<OrderBean> allData = listPendingResult.listitems;
				if (allData != null && !allData.isEmpty()) {
					competitionAdapter.addData(allData);
					hasMore = true;
				}
				competitionAdapter.notifyDataSetChanged();
				competitionListView.setVisibility(View.VISIBLE);
				competitionListView.onPullDownRefreshComplete();
				competitionListView.onPullUpRefreshComplete();
				competitionListView.setHasMoreData(hasMore);
			}

			break;
		case OrderMessageType.ORDER_END_END:
			// 已结束
			OrderGetListResult listEndResult = (OrderGetListResult) msg.obj;
			if (listEndResult.retcode != 0) {
				showToast(listEndResult.msg);
				endListView.onPullDownRefreshComplete();
				endListView.onPullUpRefreshComplete();
				if (pageIndex[3] > 0) {
					pageIndex[3]--;
				}

			} else {
				
				// Same replace-or-append rule as the bidding tab, keyed on pageIndex[3].
				if (pageIndex[3] == 0) {
					endAdapter.clearAllData();
				}
				boolean hasMyMore = false;
				List<OrderBean> allMyData = listEndResult.listitems;
				if (allMyData != null && !allMyData.isEmpty()) {
					endAdapter.addData(allMyData);
					hasMyMore = true;
				}
				endAdapter.notifyDataSetChanged();
				endListView.setVisibility(View.VISIBLE);
				endListView.onPullDownRefreshComplete();
				endListView.onPullUpRefreshComplete();
				endListView.setHasMoreData(hasMyMore);
			}

			break;
			
		case OrderMessageType.ORDER_REVESED_END:
			// 我的工单
			OrderGetListResult listRevesedResult = (OrderGetListResult) msg.obj;
			if (listRevesedResult.retcode != 0) {
				showToast(listRevesedResult.msg);
				resevedListView.onPullDownRefreshComplete();
				resevedListView.onPullUpRefreshComplete();
				if (pageIndex[1] > 0) {
					pageIndex[1]--;
				}

			} else {
				
				// Page 0 of tab 1 clears the adapter before adding, so a refresh never keeps older
				// rows.
				if (pageIndex[1] == 0) {
					resevedAdapter.clearAllData();
				}
				boolean hasRevesedMore = false;
				List<OrderBean> revesedData = listRevesedResult.listitems;
				if (revesedData != null && !revesedData.isEmpty()) {
					resevedAdapter.addData(revesedData);
					hasRevesedMore = true;
				}
				resevedAdapter.notifyDataSetChanged();
				resevedListView.setVisibility(View.VISIBLE);
				resevedListView.onPullDownRefreshComplete();
				resevedListView.onPullUpRefreshComplete();
				resevedListView.setHasMoreData(hasRevesedMore);
			}

			break;

		case OrderMessageType.START_SERVICE_END:
			// After a service start succeeds, tab 2 is reloaded from page 0 with the loading
			// dialog.
			CommonResult startResult = (CommonResult) msg.obj;
			if (startResult.retcode != 0) {
				showToast(startResult.msg);
			} else {
				
				queryOrderData(2, true);
			}
			break;

		case OrderMessageType.ORDER_TAKING_END:
			// 待接单
			OrderGetListResult listResult = (OrderGetListResult) msg.obj;
			if (listResult.retcode != 0) {
				showToast(listResult.msg);
				takingListView.onPullDownRefreshComplete();
				takingListView.onPullUpRefreshComplete();
				// A failure on page 0 leaves the counter at 0, since it never goes below zero.
				if (pageIndex[0] > 0) {
					pageIndex[0]--;
				}

			} else {
				
				// Same replace-or-append rule for tab 0, keyed on pageIndex[0].
				if (pageIndex[0] == 0) {
					takingAdapter.clearAllData();
				}
				boolean hasTakingMore = false;
				List<OrderBean> takingData = listResult.listitems;
				if (takingData != null && !takingData.isEmpty()) {
					takingAdapter.addData(takingData);
					hasTakingMore = true;
				}
				takingAdapter.notifyDataSetChanged();
				takingListView.setVisibility(View.VISIBLE);
				takingListView.onPullDownRefreshComplete();
				takingListView.onPullUpRefreshComplete();
				takingListView.setHasMoreData(hasTakingMore);
			}

			break;
		case OrderMessageType.RECEIVE_ORDER_ERROR:
		case OrderMessageType.REFUSE_ORDER_ERROR:
			showToast(R.string.system_data_error_message);
			break;
		// A successful accept shows a message and reloads tab 0 from page 0.
		case OrderMessageType.RECEIVE_ORDER_END:
			// 接单结果
			DynaCommonResult receiveResult = (DynaCommonResult) msg.obj;
			if (receiveResult.retcode != 0) {
				showToast(receiveResult.msg);
			} else {
				receiveResult.getString("orderId");
				
				UIHelper.showMsg(mContext, "接单成功");
				queryOrderData(0, true);
			}
			
			break;
		case OrderMessageType.LOAD_REFUSELIST_END:
			OrderGetReasonListResult reasonResult=(OrderGetReasonListResult) msg.obj;
			if (reasonResult.retcode != 0) {
				showToast(reasonResult.msg);
			}else{
				// Refusal reasons are stored in a global field rather than on this screen, for use
				// by whatever reads them later.
				GlobalConstants.EXCEPTION.refuseResult=reasonResult.listitems;
			}
			break;
		case OrderMessageType.REFUSE_ORDER_END:
			DynaCommonResult result=(DynaCommonResult) msg.obj;
			if (result.retcode!=0) {
				showToast(result.msg);
			}else{
				// After an order is refused, tab 0 is reloaded from page 0.
				queryOrderData(0, true);
			}
			break;
		case OrderMessageType.CHANGE_SERVICETIME_END:
			DynaCommonResult statusResult=(DynaCommonResult) msg.obj;
			if (statusResult.retcode!=0) {
				showToast(statusResult.msg);
			}else{
				// A changed service time reloads whichever tab is visible, using mPage.
				queryOrderData(mPage, true);
			}
			break;
			
		case OrderMessageType.CREATE_ORDER_END:
			// 微信支付单据
			DynaCommonResult payResult = (DynaCommonResult) msg.obj;
			if (payResult.retcode != 0) {
				showToast(payResult.msg);
				// Returning here ends handling the same way a break would, since nothing follows
				// the switch.
				return;
			}
			
			// Payment details sit under a nested "data" entry; if it is missing, no payment dialog
			// opens.
			ResultItem  payItem = (ResultItem) payResult.data.get("data");
			if(payItem!=null){
				if (bean == null) {
					bean = new OrderBean();
				}
				
				bean.setOutTradeNo(payItem.getString("out_trade_no"));
				bean.setTotalPayment(payItem.getFloat("payment_total"));
				// The listener is set on the shared pay instance before the dialog opens, so the
				// pay outcome reaches payListener.
				WechatPayApplocation pay = WechatPayApplocation.getInstance(mContext);
				pay.setOnPayListener(payListener);
				//打开微信扫码
				WechatPayApplocation.payDialog(mContext, 
						bean.getOutTradeNo(),
						bean.getTotalPayment()+"",
						payItem.getString("payment_desc"), 
						payItem.getString("notify_url"));
			}
			
			break;
		
			
		case OrderMessageType.ORDER_QRCODE_URL_END:
			// 二维码
			DynaCommonResult qrcodeResult = (DynaCommonResult) msg.obj;
			if (qrcodeResult.retcode != 0) {
				showToast(qrcodeResult.msg);
				return;
			}
			
			
			// A zero retcode alone is not enough: the inner "code" must also equal "0", or the
			// inner "text" is shown instead.
			ResultItem data = qrcodeResult.data;
			
			String code = data.getString("code");
			if ("0".equals(code)) {
				ResultItem  item = (ResultItem) data.get("data");
				String qrcodeUrl = item.getString("qr_code_url");
				// An empty QR code URL is skipped without any message.
				if (!TextUtils.isEmpty(qrcodeUrl)) {
					this.showQrcodeDialog(qrcodeUrl);
				}
			} else {
				UIHelper.showMsg(mContext, data.getString("text"));
			}
			
			break;
		case OrderMessageType.ORDER_QRCODE_URL_ERROR:
			// The loading dialog was already hidden at the top of this method; dismissing it again
			// here has no further effect.
			loadingDialog.dismiss();
			showToast("加载二维码失败");
			break;
		
			
			
		}
	
	}
    @Override
	public void onClick(View v) {
		// Tab header clicks only move the pager, and the load for the new tab comes from
		// onPageSelected.
		if (v.getId() == R.id.tab_order_taking ) { // 待接单
			viewPager.setCurrentItem(0);
		} else if (v.getId() == R.id.tab_order_reseved) { // 我的工单
			viewPager.setCurrentItem(1);
		} else if (v.getId() == R.id.tab_order_pending) { // 竞价工单
			viewPager.setCurrentItem(2);
		} else if (v.getId() == R.id.tab_my_order_end) { // 已结束工单
			viewPager.setCurrentItem(3);
		} else {
			// Clicks on any other id go to the base class.
			super.onClick(v);
		}
	}
    
   
    @Override
	protected void initLogics() {
		// Both logic objects are built from mContext and must exist before any load, accept or
		// refuse call.
		orderLogic = new OrderLogic(mContext);
		commonLogic=new CommonLogic(mContext);
	}
    
    private void showQrcodeDialog(String qrcodeUrl) {
  		if (!TextUtils.isEmpty(qrcodeUrl)) {
  			// Each call builds a new dialog, and its title is set before show.
  			qrcodeDialog = new QrcodeDialog(mContext, qrcodeUrl);
  			qrcodeDialog.tv_qrcode_title.setText("订单二维码");
  			qrcodeDialog.show();
  		}
  	}
    
    /**
     * This loads the given tab without changing mPage, so it does not change
     * which tab onResume reloads. Indexes 0 to 3 match the tabs in pager order. Every branch
     * restarts at page 0.
     */
    public void queryOrderData(int tab, boolean isShowDialog) {
		// With isShowDialog false, the reload runs without the loading dialog, as on a cancelled
		// payment.
		if (isShowDialog) {
			loadingDialog.setMessage(mContext.getString(R.string.system_load_message));
			loadingDialog.show();
		}
    	// A tab outside 0 to 3 matches no case, so no request is sent and no counter changes.
    	switch (tab) {
			case 0:
				
				pageIndex[tab] = 0;

				orderLogic.loadList(pageIndex[tab], tab, getHandler());
				break;
			case 1:
				
				pageIndex[tab] = 0;

				orderLogic.loadList(pageIndex[tab], tab, getHandler());
				break;
			case 2:
				
				pageIndex[tab] = 0;

				orderLogic.loadList(pageIndex[tab], tab, getHandler());
				break;
			case 3:
				pageIndex[tab] = 0;

				orderLogic.loadList(pageIndex[tab], tab, getHandler());
				break;
  
		}		
    }
    
    
    /**
     * Serves the four views made in initViewPager; the view itself is the page key, so
     * isViewFromObject just compares references.
     */
    private class MyViewPagerAdapter extends PagerAdapter {

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the container and stays in the list, so
			// instantiateItem can add it again later.
			container.removeView(mListViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inserted at child index 0 and then returned as this page's key.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View vi, Object obj) {
			return vi == obj;
		}
		private List<View> mListViews;
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		/*
		 * arg0 :当前页面，及你点击滑动的页面 arg1:当前页面偏移的百分比 arg2:当前页面偏移的像素位置
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Saves the position first so onResume and a service time change reload this tab, then
			// recolors the labels and reloads the tab from page 0.
			mPage = position;
			if (position==0) {
				tabOrderTvTaking.setTextColor(mContext.getResources().getColor(R.color.color_E60012));
				tabOrderTvReseved.setTextColor(mContext.getResources().getColor(R.color.black_696969));
				tabOrderTvPending.setTextColor(mContext.getResources().getColor(R.color.black_696969));
				tabOrderTvEnd.setTextColor(mContext.getResources().getColor(R.color.black_696969));
				queryOrderData(0, true);
			} else if(position==1){
				tabOrderTvReseved.setTextColor(mContext.getResources().getColor(R.color.color_E60012));
				tabOrderTvTaking.setTextColor(mContext.getResources().getColor(R.color.black_696969));
				tabOrderTvPending.setTextColor(mContext.getResources().getColor(R.color.black_696969));
				tabOrderTvEnd.setTextColor(mContext.getResources().getColor(R.color.black_696969));
				queryOrderData(1, true);
			} else if (position==2) {
				tabOrderTvPending.setTextColor(mContext.getResources().getColor(R.color.color_E60012));
				tabOrderTvTaking.setTextColor(mContext.getResources().getColor(R.color.black_696969));
				tabOrderTvReseved.setTextColor(mContext.getResources().getColor(R.color.black_696969));
				tabOrderTvEnd.setTextColor(mContext.getResources().getColor(R.color.black_696969));
				queryOrderData(2, true);
			} else if (position==3) {
				// Tab 3 takes the selected color, and the other three labels are set back to grey.
				tabOrderTvEnd.setTextColor(mContext.getResources().getColor(R.color.color_E60012));
				tabOrderTvTaking.setTextColor(mContext.getResources().getColor(R.color.black_696969));
				tabOrderTvPending.setTextColor(mContext.getResources().getColor(R.color.black_696969));
				tabOrderTvReseved.setTextColor(mContext.getResources().getColor(R.color.black_696969));
				queryOrderData(3, true);
			}
		}
		
	}
}
