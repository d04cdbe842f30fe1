/*
 * Binds a list of repair and installation orders to list rows and turns taps on a row into popups
 * and order actions. getView fills a recycled row from an OrderBean. It picks the status label and
 * the action button text from the order's select type, order status and payment statuses, then
 * tags each clickable view with its bean so the single onClick can dispatch by view id. The action
 * button opens one of several bottom popups: accept or refuse, reservation time wheels, start
 * service, or payment choice. Each confirmed action shows the hosting OrderListActivity's loading
 * dialog and calls its orderLogic. The reservation popup shares the wheel views and the hours,
 * mins, date and editTime fields between initWheel, the scroll listener and the submit button, so
 * the wheels must be built before the listener or the button reads them.
 */
package com.pelmedex.offline.ui.adapter;

import static com.pelmedex.offline.common.GlobalConstants.ORDER.ORDER_STATUS_FINISH;
import static com.pelmedex.offline.common.GlobalConstants.ORDER.ORDER_STATUS_SERVICEING;
import static com.pelmedex.offline.common.GlobalConstants.ORDER.ORDER_STATUS_WHIT;
import static com.pelmedex.offline.common.GlobalConstants.ORDER.PAY_STATUS_NOT;
import static com.pelmedex.offline.common.GlobalConstants.ORDER.PAY_STATUS_SUCCESS;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.common.GlobalConstants.ORDER;
import com.pelmedex.offline.common.GlobalConstants.SELECTTYPE;
import com.pelmedex.offline.ui.repair.OrderListActivity;
import com.pelmedex.offline.ui.repair.OrderRepairDetailActivity;
import com.pelmedex.offline.ui.transRegion.UserGoodsCheckWEB;
import com.pelmedex.offline.ui.view.RefuseOrderDialog;
import com.pelmedex.offline.ui.view.RefuseOrderDialog.OnRefuseOrderClickListener;
import com.pelmedex.offline.ui.view.wheelView.WheelView;
import com.pelmedex.offline.ui.view.wheelView.adapter.NumericWheelAdapter;
import com.pelmedex.offline.user.UserContext;
import com.pelmedex.offline.utils.DateUtil;
import com.pelmedex.offline.utils.RequestPermissionUtil;
import com.pelmedex.offline.utils.UIHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 维修订单列表适配器
 * 
 */
public class OrderRepairAdapter extends BaseAdapter implements OnClickListener {
	
	/**
	 * mContext is cast to OrderListActivity wherever an action needs the loading dialog or
	 * orderLogic, so those actions only work when the context is that activity.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * This is the same list object the caller passed in; addData and clearAllData change it in
	 * place, so the caller sees those changes too.
	 */
	private List<OrderBean> dataList;
	/**
	 * Supplies the layout inflater for every popup and is the host handed to the permission
	 * helper.
	 */
	private Activity activity;
	/**
	 * Anchor view for every popup, each shown at its bottom edge with no offset.
	 */
	private View viewpartent;
	/**
	 * The "more" popup, rebuilt on every tap by initPop.
	 */
	private PopupWindow mPop;
	private int mPosition;
	
	/**
	 * Request codes handed to the permission helper: one for the phone call, the other shared by
	 * both location permissions.
	 */
	private final int READPHOHECODE = 1;
	private final int READGPSCODE = 2;
	
	/** 预约设置pop */
	private PopupWindow reservedPop;
	/**
	 * The sliding panel inside the reservation popup; it carries the slide-in animation, which is
	 * cleared on every dismiss.
	 */
	private LinearLayout reservedLlPopup;
	
	/** 接单弹框Pop */
	private PopupWindow takingPop;
	/**
	 * Panel of the accept and service popup, animated in by onClick and cleared on each dismiss.
	 */
	private LinearLayout takingLlPopup;
	
	/** 支付弹框Pop */
	private PopupWindow payListPop;
	/**
	 * Panel of the payment choice popup, assigned in initPayListPop before toPayService animates
	 * it.
	 */
	private LinearLayout payListLlPopup;
	/** 拒绝工单对话框 */
	private RefuseOrderDialog refuseOrderDialog;
	/** 默认预约日期距系统时间的天数 */
	private int mTag = 1;
	
	/**
	 * Label in the reservation popup that shows the chosen time; setEditText writes it on open and
	 * the scroll listener rewrites it after each scroll.
	 */
	private TextView tvResevedTime;
	/**
	 * The time string sent to changeServiceTime, made of the date text plus " HH:mm".
	 */
	private String editTime;

	/**
	 * startTime holds the default reservation moment as a digit string that initTime slices; date
	 * holds the date part that is shown and sent.
	 */
	private String startTime,date;
	/**
	 * Hour and minute of the chosen time, first taken from startTime by initTime and then from the
	 * wheels.
	 */
	private int hours,mins;
	private String timeText;
	private final static int REQ_FINISH_ORDER_TIME = 20003;
	
	
	
	public OrderRepairAdapter(Context mContext, List<OrderBean> dataList, Activity activity, View viewpartent) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.dataList = dataList;
		this.activity = activity;
		this.viewpartent = viewpartent;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when the list is cleared or grows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder stored as the view's
		// tag spares later findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_repair, null);
			holder.tvRepairNo = (TextView) convertView.findViewById(R.id.tv_order_repair_no);
			holder.tvRepairGoodsName = (TextView) convertView.findViewById(R.id.tv_repair_goodsName);
			holder.tvRepairGoodsInfo = (TextView) convertView.findViewById(R.id.tv_repair_goodsInfo);
			holder.tvRepairName = (TextView) convertView.findViewById(R.id.tv_repair_name);
			holder.tvRepairMobile = (TextView) convertView.findViewById(R.id.tv_repair_phone);
			holder.tvRepairAddress = (TextView) convertView.findViewById(R.id.tv_repair_address);
			holder.tvRepairServiceTime = (TextView) convertView.findViewById(R.id.tv_repair_serviceTime);
			holder.tvRepairServiceStatus = (TextView) convertView.findViewById(R.id.tv_repair_service_status);
			holder.tvRepairSubmit = (TextView) convertView.findViewById(R.id.tv_repair_service_submit);
			holder.tvRepairMore = (TextView)convertView.findViewById(R.id.tv_repair_more);
			holder.llRepairInfo = (LinearLayout) convertView.findViewById(R.id.ll_repair_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderBean bean = dataList.get(position);
		
		holder.tvRepairNo.setText(bean.getOrderNo());
		// Repair orders show the goods name and repair info, while any other type shows the
		// install name and hides the info line. The repair branch makes the line visible again
		// because a recycled row may have hidden it.
		if ("REPAIR".equals(bean.getOrderType())) {
			holder.tvRepairGoodsName.setText(bean.getRepairGoodsName());
			holder.tvRepairGoodsInfo.setText(bean.getRepairInfo());
			holder.tvRepairGoodsInfo.setVisibility(View.VISIBLE);
		} else {
			holder.tvRepairGoodsName.setText(bean.getInstallName());
			holder.tvRepairGoodsInfo.setVisibility(View.GONE);
		}
		holder.tvRepairName.setText(bean.getName());
		holder.tvRepairMobile.setText(bean.getMobile());
		holder.tvRepairAddress.setText(bean.getAddress());
		holder.tvRepairServiceTime.setText("服务时间: " + "   " + bean.getServiceTime() + "    " + bean.getServiceTimeText());
		// This mutates the bean: an ended order with no payment details counts as having its
		// charges settled, so setServiceStatus can show 已结算 once the main payment has also
		// succeeded.
		if(bean.getPaymentDetails() == null && bean.getSelectType().equals(SELECTTYPE.END)) {
			bean.setChargePayStatus(PAY_STATUS_SUCCESS);
		}
		
		setServiceStatus(bean.getOrderStatus(), holder.tvRepairServiceStatus, bean.getPayStatus(), bean.getChargePayStatus());
		// The button text follows the order's select type: accept for TAKING, reserve for RESEVED,
		// confirm service for PENDING unless already in service, and pay for END while unpaid.
		if(bean.getSelectType().equals(SELECTTYPE.TAKING))
		{
			holder.tvRepairSubmit.setText("是否接单");
			holder.tvRepairSubmit.setVisibility(View.VISIBLE);
		}
		else if (bean.getSelectType().equals(SELECTTYPE.RESEVED))
		{
			holder.tvRepairSubmit.setText("预约时间");
			holder.tvRepairSubmit.setVisibility(View.VISIBLE);
		}
		else if (bean.getSelectType().equals(SELECTTYPE.PENDING))
		{
			if(!bean.getOrderStatus().equals(ORDER_STATUS_SERVICEING))
			{
				holder.tvRepairSubmit.setText("确认服务");
				holder.tvRepairSubmit.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.tvRepairSubmit.setVisibility(View.GONE);
				
			}
		}
		else if(bean.getSelectType().equals(SELECTTYPE.END))
		{
			if(bean.getPayStatus().equals(ORDER.PAY_STATUS_NOT))
			{
				holder.tvRepairSubmit.setText("付款");
				holder.tvRepairSubmit.setVisibility(View.VISIBLE);
			}
			else if(bean.getPayStatus().equals(ORDER.PAY_STATUS_SUCCESS))
			{
				holder.tvRepairSubmit.setVisibility(View.GONE);
			}
		}
		
		
		
		
		// Each clickable view carries its bean as a tag, so onClick finds the order without
		// keeping row positions.
		holder.tvRepairMobile.setTag(bean);
		holder.tvRepairMobile.setOnClickListener(this);
		
		holder.tvRepairMore.setTag(bean);
		holder.tvRepairMore.setOnClickListener(this);
		
		holder.llRepairInfo.setTag(bean);
		holder.llRepairInfo.setOnClickListener(this);
		holder.tvRepairSubmit.setTag(bean);
		holder.tvRepairSubmit.setOnClickListener(this);

		mPosition = position;
		
		return convertView;
	}

	/**
	 * 设置服务状态
	 * @param status
	 * @param tv
	 */
	private void setServiceStatus(String status, TextView tv, String payStatus, String chargePayStatus) {
		// The label is made visible first because the last branch hides it and rows are recycled.
		tv.setVisibility(View.VISIBLE);
		if (status.equals(ORDER_STATUS_WHIT)) {
			tv.setText(R.string.waiting_service);
			tv.setBackgroundResource(R.drawable.tv_service_wait_bg);
		} else if (status.equals(ORDER_STATUS_SERVICEING)) {
			tv.setText("正在服务");
			tv.setBackgroundResource(R.drawable.tv_service_ing_bg);
		} else if (status.equals(ORDER_STATUS_FINISH)) {
			// Either an unpaid main order or unpaid charges gives 未结算, and only both succeeded
			// gives 已结算; for example, payStatus success with chargePayStatus not paid shows 未结算.
			if(payStatus.equals(PAY_STATUS_NOT) || chargePayStatus.equals(PAY_STATUS_NOT)){
				tv.setText("未结算");
				tv.setBackgroundResource(R.drawable.tv_service_not_bg);
			}else if(payStatus.equals(PAY_STATUS_SUCCESS) && chargePayStatus.equals(PAY_STATUS_SUCCESS)){
				tv.setText("已结算");
				tv.setBackgroundResource(R.drawable.tv_service_end_bg);
			}
		}else {
			tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 预约时间
	 * */
	@SuppressWarnings("deprecation")
	private void initReservedPop(final OrderBean bean){
		// A new popup and new wheel bindings are built on every open, so no chosen time carries
		// over from the last open.
		reservedPop = new PopupWindow(mContext);
		reservedPop.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View view = activity.getLayoutInflater().inflate(R.layout.item_reserved_pop, null);
		reservedLlPopup = (LinearLayout) view.findViewById(R.id.ll_reseved_popup);
		reservedPop.setWidth(LayoutParams.FILL_PARENT);
		reservedPop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable lets a tap outside
		// the popup or the back key close it.
		reservedPop.setBackgroundDrawable(new BitmapDrawable());
		reservedPop.setFocusable(true);
		reservedPop.setOutsideTouchable(true);
		reservedPop.setContentView(view);
		// The outer layout acts as cancel: a tap on the area around the panel closes the popup
		// without sending anything.
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent_reseved);
		yearView = (WheelView)view.findViewById(R.id.wheel_reseved_year);
        monthView = (WheelView)view.findViewById(R.id.wheel_reseved_month);
        dayView = (WheelView)view.findViewById(R.id.wheel_reseved_day);
        hourView = (WheelView)view.findViewById(R.id.wheel_reseved_hours);
        minView = (WheelView)view.findViewById(R.id.wheel_reseved_min);
        tvResevedTime = (TextView)view.findViewById(R.id.tv_reseved_time);
        Button btn = (Button)view .findViewById(R.id.btn_reseved_submit);
        // initWheel must run after the five wheels and the label are looked up, since it sets
        // their adapters and writes the label.
        initWheel();
		// 取消按钮
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				reservedPop.dismiss();
				reservedLlPopup.clearAnimation();
			}
		});
		
		// Submit sends editTime as it stands, which is the default set by initWheel unless a wheel
		// scroll has since replaced it.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reservedPop.dismiss();
				reservedLlPopup.clearAnimation();
				((OrderListActivity) mContext).loadingDialog
						.setMessage(mContext.getString(R.string.change_tip));
				((OrderListActivity) mContext).loadingDialog.show();
				((OrderListActivity) mContext).orderLogic
						.changeServiceTime(bean.getOrderId(),editTime);
			}
		});
	
	}
	
	/**
	 * Builds both the label and the sent time from the date text and the current hours and mins;
	 * for example, hours 9 and mins 5 give the label " ( date ) 09:05" and editTime "date 09:05".
	 */
	private void setEditText(String date){
		timeText = " ( " + date + " ) " + formatDate(hours) + ":" + formatDate(mins);
		tvResevedTime.setText(timeText);
		editTime = date + " " + formatDate(hours) + ":" + formatDate(mins);
		timeText = null;
	}
	
    private NumericWheelAdapter yearAdapter,monthAdapter,dayAdapter,hourAdapter,minsAdapter;
    //滚轮对象
	private WheelView yearView,monthView, dayView, hourView, minView;
    
    private int curYear,curMonth;
    private int[] timeInt;
    
    /**
     * Runs for whichever wheel stops scrolling and rebuilds the whole time from all five wheels,
     * so it needs initWheel to have set curYear and the wheel fields first.
     */
    WheelView.OnWheelScrollListener scrollListener = new WheelView.OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }
        public void onScrollingFinished(WheelView wheel) {
            // The year wheel starts at curYear, so index 0 is this year and index 1 is next year.
            // Month and day indices are zero-based and get 1 added, while hour and minute indices
            // are the values themselves.
            int n_year = yearView.getCurrentItem() + curYear;//年
            int n_month = monthView.getCurrentItem() + 1;//月
            // The day wheel is rebuilt for the chosen year and month, so its length follows that
            // month, e.g. 29 days for February 2024, before the day is read from it.
            initDay(n_year,n_month);
            int n_day = dayView.getCurrentItem() + 1;//日
            int n_hour = hourView.getCurrentItem();//时
            int n_min = minView.getCurrentItem();//分
            hours = n_hour;
            mins = n_min;
            date=new StringBuilder().append(n_year).append("-")
                    .append(formatDate(n_month)).append("-")
                    .append(formatDate(n_day)).toString();
            editTime = date + " " + formatDate(n_hour) + ":" + formatDate(n_min);
            // This label gets ":00" seconds appended and no parentheses, unlike the one set when
            // the popup opens.
            tvResevedTime.setText(editTime + ":00");
        }
    };

    /**
     * Order matters here. startTime must be set before initTime parses it, and initTime must set
     * hours and mins before setEditText formats them. setStartTime runs only after every wheel has
     * its adapter.
     */
    private void initWheel() {
        final Calendar calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR);
		curMonth = calendar.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
		// The default reservation is derived from UserContext.systemTime and mTag, which is one
		// day here.
		Date nextDay = DateUtil.getNextDay(UserContext.systemTime, mTag);
		startTime = DateUtil.getDateStr(nextDay, "yyyyMMddHHmmss");
		initTime();
		date = DateUtil.getDateStr(nextDay);
        setEditText(date);
        // The year wheel offers only this year and the next.
        yearAdapter = new NumericWheelAdapter(mContext,curYear,curYear + 1);
        yearView.setViewAdapter(yearAdapter);
        yearView.setCyclic(true);
        yearView.addScrollingListener(scrollListener);
        monthAdapter = new NumericWheelAdapter(mContext,1,12,"%02d");
        monthView.setViewAdapter(monthAdapter);
        monthView.setCyclic(true);
        monthView.addScrollingListener(scrollListener);
        // The day wheel's first length follows the current calendar month; the scroll listener
        // resizes it after any change.
        dayAdapter = new NumericWheelAdapter(mContext,1,DateUtil.getDay(curYear, curMonth),"%02d");
        dayView.setViewAdapter(dayAdapter);
        dayView.setCyclic(true);
        dayView.addScrollingListener(scrollListener);
        hourAdapter = new NumericWheelAdapter(mContext,0,23,"%02d");
        hourView.setViewAdapter(hourAdapter);
        hourView.setCyclic(true);
        hourView.addScrollingListener(scrollListener);
        minsAdapter = new NumericWheelAdapter(mContext,0,59,"%02d");
        minView.setViewAdapter(minsAdapter);
        minView.setCyclic(true);
        minView.addScrollingListener(scrollListener);
        setStartTime();
        yearView.setVisibleItems(3);
        monthView.setVisibleItems(3);
        dayView.setVisibleItems(3);
        hourView.setVisibleItems(3);
        minView.setVisibleItems(3);
    }
    /**
     * Moves the wheels to startTime by turning values into indices: month 3, day 15, hour 14 and
     * minute 30 give indices 2, 14, 14 and 30, and a year equal to curYear gives index 0.
     */
    private void setStartTime() {
    	initTime();
        yearView.setCurrentItem(timeInt[0] - curYear);
        monthView.setCurrentItem(timeInt[1] - 1);
        dayView.setCurrentItem(timeInt[2] - 1);
        hourView.setCurrentItem(timeInt[3]);
        minView.setCurrentItem(timeInt[4]);
    }
	/**
	 * startTime must hold at least fourteen digits in the order year, month, day, hour, minute,
	 * second, or substring or Integer.valueOf throws.
	 */
	private void initTime() {
		timeInt = new int[6];
		timeInt[0] = Integer.valueOf(startTime.substring(0, 4));
		timeInt[1] = Integer.valueOf(startTime.substring(4, 6));
		timeInt[2] = Integer.valueOf(startTime.substring(6, 8));
		timeInt[3] = Integer.valueOf(startTime.substring(8, 10));
		timeInt[4] = Integer.valueOf(startTime.substring(10, 12));
		timeInt[5] = Integer.valueOf(startTime.substring(12, 14));
		
		// Also resets hours and mins, so the second call from setStartTime puts them back to the
		// start time.
		hours = timeInt[3];
		mins = timeInt[4];
	}
	//日期滚轮处理
    private void initDay(int year,int month) {
        // A fresh adapter sized by DateUtil.getDay for that year and month replaces the old one on
        // the day wheel.
        dayAdapter = new NumericWheelAdapter(mContext,1,DateUtil.getDay(year, month),"%02d");
        dayView.setViewAdapter(dayAdapter);

    }
    
    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    private String formatDate(int time) {
		if (time<10) {
			return "0" + time;
		} else {
			return String.valueOf(time);
		}
	}
	/**
	 * 接单 没有接单 带预约
	 * */
	private void initTakingPop(final OrderBean bean,final int selectType){	
		// Reuses the four-button popup layout. selectType 1 offers accept and refuse. selectType 3
		// offers changing the reservation and starting service while the order waits, or only
		// ending service while it is in service. Unused buttons and their divider views are
		// hidden.
		takingPop = new PopupWindow(mContext);
		View viewPop = activity.getLayoutInflater().inflate(R.layout.item_ixi_pop, null);
		takingLlPopup = (LinearLayout) viewPop.findViewById(R.id.ll_ixi_popup);
		takingPop.setWidth(LayoutParams.FILL_PARENT);
		takingPop.setHeight(LayoutParams.WRAP_CONTENT);
		takingPop.setBackgroundDrawable(new BitmapDrawable());
		takingPop.setFocusable(true);
		takingPop.setOutsideTouchable(true);
		takingPop.setContentView(viewPop);
		
		RelativeLayout parent = (RelativeLayout) viewPop.findViewById(R.id.parent_ixi);
		Button bt1 = (Button) viewPop.findViewById(R.id.item_popupwindows_map);
		Button bt2 = (Button) viewPop.findViewById(R.id.item_popupwindows_phone);
		Button bt3 = (Button) viewPop.findViewById(R.id.item_popupwindows_sms);
		Button bt4 = (Button) viewPop.findViewById(R.id.item_popupwindows_qrcode);
		View vOne = (View) viewPop.findViewById(R.id.item_popupwindows_view_one);
		View vTwo = (View) viewPop.findViewById(R.id.item_popupwindows_view_two);
		View vThree = (View) viewPop.findViewById(R.id.item_popupwindows_view_three);
		if(selectType==1){
			bt1.setText("接单");
			bt2.setText("拒绝");
			bt3.setVisibility(View.GONE);
			vTwo.setVisibility(View.GONE);
			bt4.setVisibility(View.GONE);
			vThree.setVisibility(View.GONE);
		} else if(selectType == 3){
			// The order status is read when the popup opens; the first button's handler checks the
			// waiting status again when tapped.
			if(bean.getOrderStatus().equals(ORDER_STATUS_WHIT)){
				bt1.setText("修改预约时间");
				bt2.setText("开始服务");
				bt3.setVisibility(View.GONE);
				vTwo.setVisibility(View.GONE);
				bt4.setVisibility(View.GONE);
				vThree.setVisibility(View.GONE);
			} else if(bean.getOrderStatus().equals(ORDER_STATUS_SERVICEING)){
				bt1.setText("结束服务");
				bt2.setVisibility(View.GONE);
				vOne.setVisibility(View.GONE);
				bt3.setVisibility(View.GONE);
				vTwo.setVisibility(View.GONE);
				bt4.setVisibility(View.GONE);
				vThree.setVisibility(View.GONE);
			}
		}
		
		// 取消按钮
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				takingPop.dismiss();
				takingLlPopup.clearAnimation();
			}
		});
		
		//接单或者 预约时间
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				takingPop.dismiss();
				takingLlPopup.clearAnimation();
				// For selectType 1 the order is accepted through the activity; for type 3 in
				// waiting status the reservation popup opens in place of this one.
				if(selectType == 1){
					((OrderListActivity) mContext).receiveOrder(bean);
				} else if(selectType == 3 && bean.getOrderStatus().equals(ORDER_STATUS_WHIT)){
					initReservedPop(bean);
					reservedLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.activity_translate_in));
					reservedPop.showAtLocation(viewpartent, Gravity.BOTTOM, 0,
							0);
				}
			}
		});
		// 拒绝和开始服务
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				takingPop.dismiss();
				takingLlPopup.clearAnimation();
				// For selectType 1 a refuse dialog collects a reason; for type 3 the loading
				// dialog shows and orderLogic starts the service for the order id.
				if(selectType == 1){
					//对话框 拒绝工单
					refuseOrder(bean);
				} else if(selectType == 3){
					//开始服务
					((OrderListActivity) mContext).loadingDialog
							.setMessage(R.string.begin_service);
					((OrderListActivity) mContext).loadingDialog.show();
					((OrderListActivity) mContext).orderLogic
							.startServiceOrder(bean.getOrderId());
				}
				
			}
		});
		// The third button is hidden in both layouts built here and only closes the popup.
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				takingPop.dismiss();
				takingLlPopup.clearAnimation();
			}
		});
		
	}
	
	/**
	 * 初始化拒绝接单对话框
	 * 
	 */
	private void refuseOrder(final OrderBean bean) {
		// A new dialog is built for each refusal; its listener is bound after show and reads the
		// reason when OK is tapped.
		refuseOrderDialog = new RefuseOrderDialog(mContext);
		refuseOrderDialog.show();
		refuseOrderDialog
				.setOnRefuseOrderClickListener(new OnRefuseOrderClickListener() {

					@Override
					public void OnOkClick(View click) {
						// An empty reason keeps the dialog open and shows a toast; only a
						// non-empty reason dismisses it and sends the refusal with the activity's
						// handler.
						if (TextUtils.isEmpty(refuseOrderDialog.getReason())) {
							Toast.makeText(mContext,
									R.string.decline_order_reason_null,
									Toast.LENGTH_SHORT).show();
						} else {
							refuseOrderDialog.dismiss();
							((OrderListActivity) mContext).loadingDialog
									.setMessage(mContext
											.getString(R.string.change_tip));
							((OrderListActivity) mContext).loadingDialog.show();
							((OrderListActivity) mContext).orderLogic
									.refuseOrder(
											bean.getOrderId(),
											refuseOrderDialog
													.getReason(),
											((OrderListActivity) mContext)
													.getThisHandler());
						}
					}

					@Override
					public void OnCancelClick(View click) {
						refuseOrderDialog.dismiss();
					}
				});
	}
	
	/**
	 * 更多
	 * */
	private void initPop(final OrderBean bean) {
		// Offers four actions on the shared layout: open a map page, call or text the customer,
		// and load the order's QR code. Each action closes the popup afterwards.
		mPop = new PopupWindow(mContext);
		View view = activity.getLayoutInflater().inflate(R.layout.item_ixi_pop, null);
		mLlPopup = (LinearLayout) view.findViewById(R.id.ll_ixi_popup);
		mPop.setWidth(LayoutParams.FILL_PARENT);
		mPop.setHeight(LayoutParams.WRAP_CONTENT);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setFocusable(true);
		mPop.setOutsideTouchable(true);
		mPop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent_ixi);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_map);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_phone);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_sms);
		Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_qrcode);
		// 取消按钮
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});

		// 打开地图界面
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The second check runs only when the first returns false, because || stops early;
				// the map page opens when either check returns true.
				if(RequestPermissionUtil.getInstance().CheckRequestPermission(
						activity, permission.ACCESS_COARSE_LOCATION, READGPSCODE) ||
						RequestPermissionUtil.getInstance().CheckRequestPermission(
						 	activity, permission.ACCESS_FINE_LOCATION, READGPSCODE))
				{
					Bundle data = new Bundle();
					data.putString("url", "http://map.baidu.com");
					UIHelper.forwardTargetActivity(mContext, UserGoodsCheckWEB.class, data, false);
				}
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});
		// 拨打电话
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The call is placed only when the permission helper returns true; the popup
				// closes either way.
				if(RequestPermissionUtil.getInstance().CheckRequestPermission(
						activity, permission.CALL_PHONE, READPHOHECODE))
				{
					UIHelper.callMobile(mContext, bean.getMobile());					
				}
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});
		// 发送短信
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Sending a text goes through UIHelper with no permission check here.
				UIHelper.sendSms(mContext, bean.getMobile());
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});
		// 加载订单二维码
		bt4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((OrderListActivity) mContext).orderLogic.loadOrderQrCode(bean.getOrderId());
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});
	}


	/**
	 * Panel of the "more" popup, assigned in initPop before onClick animates it.
	 */
	private LinearLayout mLlPopup;
	
	//支付
	public void toPayService(final OrderBean bean) {
		// Chooses a path by fees and pay status. Service fee 50, payStatus not paid and total 20
		// offer both payments in a popup. Total 0 with fee 50 unpaid pays the main order directly.
		// Fee 0 with total 20 pays only the charges as "CHARGE_FEE". Any other mix does nothing.
		if (bean.getServiceFee() != 0f && bean.getPayStatus().equals(PAY_STATUS_NOT) && bean.getAllTotal() != 0) {
			initPayListPop(bean);
			payListLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.activity_translate_in));
			payListPop.showAtLocation(viewpartent, Gravity.BOTTOM, 0,
					0);
		} else if(bean.getAllTotal() == 0.0f && bean.getServiceFee() != 0.0f 
				&& bean.getPayStatus().equals(PAY_STATUS_NOT)){
			todoEndService(bean.getOrderId(), bean.getOrderType());
		} else if(bean.getServiceFee() == 0.0f && bean.getAllTotal() != 0.0f){
			todoEndService(bean.getOrderId(),"CHARGE_FEE");
		}
		
	}

	private void initPayListPop(final OrderBean bean) {
		payListPop = new PopupWindow(mContext);
		View viewPop = activity.getLayoutInflater().inflate(R.layout.item_ixi_pop, null);
		payListLlPopup = (LinearLayout) viewPop.findViewById(R.id.ll_ixi_popup);
		payListPop.setWidth(LayoutParams.FILL_PARENT);
		payListPop.setHeight(LayoutParams.WRAP_CONTENT);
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
		// Both amounts go into the button text as Float values, so 50 shows as "50.0"; the charge
		// amount is the total minus the discount, so 20 minus 5 shows "15.0".
		Float serviceFee = bean.getServiceFee();
		Float chargeFee = bean.getAllTotal()-bean.getDiscount();
		bt1.setText("主订单费用支付"+"("+serviceFee+")");
		bt2.setText("相关费用支付"+"("+chargeFee+")");
		bt3.setVisibility(View.GONE);
		vTwo.setVisibility(View.GONE);
		bt4.setVisibility(View.GONE);
		vThree.setVisibility(View.GONE);
		
		// The main-order button pays with the order's own type, and the second button pays the
		// charges with the type "CHARGE_FEE".
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//主单
				todoEndService(bean.getOrderId(),bean.getOrderType());
				payListPop.dismiss();
				payListLlPopup.clearAnimation();
			}
		});
		
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//相关费用
				todoEndService(bean.getOrderId(),"CHARGE_FEE");
				payListPop.dismiss();
				payListLlPopup.clearAnimation();
			}
		});
		
		
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				payListPop.dismiss();
				payListLlPopup.clearAnimation();
			}
		});

	}
	/**
	 * 创建支付订单
	 * @param orderId
	 */
	private void todoEndService(String orderId,String orderType) {
		((OrderListActivity) mContext).loadingDialog.setMessage(R.string.getting_prepayid);
		((OrderListActivity) mContext).loadingDialog.show();
		((OrderListActivity) mContext).orderLogic.createPayOrder(orderId,orderType, ((OrderListActivity) mContext).getThisHandler());
	}

	/**
	 * Appends to the shared list and ignores a null argument. Neither this nor clearAllData
	 * notifies the adapter, so the list view shows the change only after notifyDataSetChanged.
	 */
	public void addData(List<OrderBean> dataList) {
		if (dataList != null) {
			this.dataList.addAll(dataList);
		}
	}

	public void clearAllData() {
		if (dataList != null) {
			dataList.clear();
		}
	}

	/**
	 * One listener serves all tagged row views and dispatches by view id; each case reads the bean
	 * from the tag set in getView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_repair_info:
			OrderBean bean = (OrderBean) v.getTag();
			Bundle bundle = new Bundle();
			// The detail screen receives the whole bean under "bean", which requires OrderBean to
			// be Serializable.
			bundle.putSerializable("bean", bean);
			UIHelper.forwardTargetActivity(activity, OrderRepairDetailActivity.class, bundle, false);
			break;
		case R.id.tv_repair_phone:
			OrderBean beanCall = (OrderBean) v.getTag();
			if(RequestPermissionUtil.getInstance().CheckRequestPermission(
									activity, permission.CALL_PHONE, READPHOHECODE))
			{
				UIHelper.callMobile(mContext, beanCall.getMobile());				
			}
			break;
			
		case R.id.tv_repair_service_submit:
			OrderBean beanSubmit = (OrderBean) v.getTag();
			// Mirrors the button text chosen in getView: TAKING opens the accept popup as type 1,
			// RESEVED opens the time popup, PENDING opens the service popup as type 3, and END
			// starts the payment flow.
			if(beanSubmit.getSelectType().equals(SELECTTYPE.TAKING))
			{
				initTakingPop(beanSubmit, 1);
				takingLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.activity_translate_in));
				takingPop.showAtLocation(viewpartent, Gravity.BOTTOM, 0,
						0);
			}
			else if (beanSubmit.getSelectType().equals(SELECTTYPE.RESEVED))
			{
				initReservedPop(beanSubmit);
				reservedLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.activity_translate_in));
				reservedPop.showAtLocation(viewpartent, Gravity.BOTTOM, 0,
						0);
			}
			else if (beanSubmit.getSelectType().equals(SELECTTYPE.PENDING))
			{
				initTakingPop(beanSubmit,3);
				takingLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.activity_translate_in));
				takingPop.showAtLocation(viewpartent, Gravity.BOTTOM, 0,
						0);
			}
			else if(beanSubmit.getSelectType().equals(SELECTTYPE.END))
			{
				toPayService(beanSubmit);	
			}
			break;
		case R.id.tv_repair_more:
			OrderBean beanMore = (OrderBean) v.getTag();
			initPop(beanMore);
			mLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.activity_translate_in));
			mPop.showAtLocation(viewpartent, Gravity.BOTTOM, 0,
					0);
			break;
		default:
			break;
		}
	}

	/**
	 * Holds one row's views so a recycled row is rebound without repeated lookups.
	 */
	class ViewHolder {
		TextView tvRepairNo;
		TextView tvRepairGoodsName;
		TextView tvRepairGoodsInfo;
		TextView tvRepairName;
		TextView tvRepairMobile;
		TextView tvRepairAddress;
		TextView tvRepairServiceTime;
		TextView tvRepairSubmit;
		TextView tvRepairMore;
		TextView tvRepairServiceStatus;
		LinearLayout llRepairInfo;
	}
	
}
