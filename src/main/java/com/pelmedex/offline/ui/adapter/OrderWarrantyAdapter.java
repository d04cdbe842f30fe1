package com.pelmedex.offline.ui.adapter;

import android.Manifest;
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
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.warranty.OrderBean;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.ui.transRegion.UserGoodsCheckWEB;
import com.pelmedex.offline.ui.view.RefuseOrderDialog;
import com.pelmedex.offline.ui.view.RefuseOrderDialog.OnRefuseOrderClickListener;
import com.pelmedex.offline.ui.view.SystemDialog;
import com.pelmedex.offline.ui.view.wheelView.WheelView;
import com.pelmedex.offline.ui.view.wheelView.WheelView.OnWheelScrollListener;
import com.pelmedex.offline.ui.view.wheelView.adapter.NumericWheelAdapter;
import com.pelmedex.offline.ui.warranty.WarrDetailActivity;
import com.pelmedex.offline.ui.warranty.WarrantyActivity;
import com.pelmedex.offline.user.UserContext;
import com.pelmedex.offline.utils.DateUtil;
import com.pelmedex.offline.utils.RequestPermissionUtil;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderWarrantyAdapter extends BaseAdapter implements OnClickListener {

	private Context mContext;
	private List<OrderBean> dataList;
	private LayoutInflater inflater;
	private PopupWindow mPop;
	private View view;
	private Activity activity;
	private LinearLayout mLlPopup;
	private final int READPHOHECODE = 1;
	private final int READGPSCODE = 2;
	// 年的scrollview
	private WheelView yearView;
	private NumericWheelAdapter yearAdapter;
	// 月的scrollerview
	private WheelView monthView;
	private NumericWheelAdapter monthAdapter;
	// 天的scrollview
	private WheelView dayView;
	private NumericWheelAdapter dayAdapter;
	// 时的scrollview
	private WheelView hourView;
	private NumericWheelAdapter hourAdapter;
	// 分的scrollview
	private WheelView minView;
	private NumericWheelAdapter minsAdapter;
	private PopupWindow reservedPop;
	private String startTime;
	private int mDaysAhead = 1;
	private String timeLabel;
	private TextView tvResevedTime;
	private int[] timeInt;
	private String date; // 基本显示的时间
	private String editTime; // 给系统传递的时间
	private int hours;
	private int mins;
	private int curYear, curMonth;
	private LinearLayout reservedLlPopup;
	private PopupWindow takingPop;
	private LinearLayout takingLlPopup;
	private RefuseOrderDialog refuseOrderDialog;
	private Map<String, Boolean> newMap = new HashMap<String, Boolean>();

	public OrderWarrantyAdapter(Context context, Activity activity, View view) {
		this.activity = activity;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		dataList = new ArrayList<OrderBean>();
		this.view = view;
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
		return position;
	}

	public void removeNewText(String orderId) {
		if (!TextUtils.isEmpty(orderId)) {
			newMap.remove(orderId);
		}
	}

	public boolean isNewText(String orderId) {
		return !TextUtils.isEmpty(orderId) && newMap.get(orderId) != null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_taking_item, null);
			holder.tvOrderNo = (TextView) convertView
					.findViewById(R.id.tv_order_taking_no);
			holder.tvOrderName = (TextView) convertView
					.findViewById(R.id.tv_order_engineer_name);
			holder.tvCustomerName = (TextView) convertView
					.findViewById(R.id.tv_order_taking_name);
			holder.tvCustomerPhone = (TextView) convertView
					.findViewById(R.id.tv_order_taking_phone);
			holder.tvCustomerAddress = (TextView) convertView
					.findViewById(R.id.tv_order_taking_address);
			holder.tvServiceItem = (TextView) convertView
					.findViewById(R.id.tv_order_service_name);
			holder.tvServiceTime = (TextView) convertView
					.findViewById(R.id.tv_order_service_time);
			holder.tvSeviceStatus = (TextView) convertView
					.findViewById(R.id.tv_order_service_status);
			holder.tvServiceSubmit = (TextView) convertView
					.findViewById(R.id.tv_order_service_submit);
			holder.tvMore = (TextView) convertView
					.findViewById(R.id.tv_order_taking_more);
			holder.llOrderInfo = (LinearLayout) convertView
					.findViewById(R.id.ll_order_taking_info);
			holder.llOrderTime = (LinearLayout) convertView
					.findViewById(R.id.ll_order_taking_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderBean bean = dataList.get(position);
		holder.tvOrderNo.setText(bean.getOrderNo());
		holder.tvCustomerName.setText(bean.getName());
		holder.tvCustomerPhone.setText(bean.getMobile());
		holder.tvCustomerAddress.setText(bean.getAddress());
		holder.tvServiceItem.setText(bean.getServiceContent());
		String servicetime = bean.getServiceTime().substring(0, 10) + "  "
				+ bean.getServiceTimeText();
		holder.tvServiceTime.setText(servicetime);
		setOrderStatus(bean.getOrderStatus(), holder.tvSeviceStatus,
				bean.getPayStatus());

		holder.tvMore.setTag(bean);
		holder.tvMore.setOnClickListener(this);
		holder.tvCustomerPhone.setTag(bean.getMobile());
		holder.tvCustomerPhone.setOnClickListener(this);
		holder.llOrderInfo.setTag(bean);
		holder.llOrderInfo.setOnClickListener(this);

		if (bean.getSelectType().equals(GlobalConstants.SELECTTYPE.TAKING)) {
			holder.tvServiceSubmit.setText("是否接单");
			holder.tvServiceSubmit.setVisibility(View.VISIBLE);
		} else if (bean.getSelectType().equals(GlobalConstants.SELECTTYPE.RESEVED)) {
			holder.tvServiceSubmit.setText("预约时间");
			holder.tvServiceSubmit.setVisibility(View.VISIBLE);
		} else if (bean.getSelectType().equals(GlobalConstants.SELECTTYPE.PENDING)) {
			holder.tvServiceSubmit.setText("确认服务");
			holder.tvServiceSubmit.setVisibility(View.VISIBLE);
		} else if (bean.getSelectType().equals(GlobalConstants.SELECTTYPE.END)) {
			if (bean.getPayStatus().equals(GlobalConstants.ORDER.PAY_STATUS_NOT)) {
				holder.tvServiceSubmit.setText("付款");
				holder.tvServiceSubmit.setVisibility(View.VISIBLE);
			} else if (bean.getPayStatus().equals(GlobalConstants.ORDER.PAY_STATUS_SUCCESS)) {
				holder.tvServiceSubmit.setVisibility(View.GONE);
			}
		}

		holder.tvServiceSubmit.setTag(bean);
		holder.tvServiceSubmit.setOnClickListener(this);
		return convertView;
	}

	public void remove(int position) {
		if (position < dataList.size()) {
			dataList.remove(position);
		}
		notifyDataSetChanged();
	}

	public void removeAll() {
		dataList.clear();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView tvOrderNo;
		TextView tvOrderName;
		TextView tvCustomerName;
		TextView tvCustomerPhone;
		TextView tvCustomerAddress;
		TextView tvServiceItem;
		TextView tvServiceTime;
		TextView tvSeviceStatus;
		TextView tvServiceSubmit;
		TextView tvMore;
		LinearLayout llOrderInfo;
		LinearLayout llOrderTime;
	}

	private void setOrderStatus(String status, TextView tv, String payStatus) {
		tv.setTextColor(mContext.getResources().getColor(R.color.lay2_white));
		tv.setVisibility(View.VISIBLE);
		if (status.equals(GlobalConstants.ORDER.ORDER_STATUS_WHIT)) {
			tv.setText(R.string.waiting_service);
			tv.setBackgroundResource(R.drawable.tv_service_wait_bg);
		} else if (status.equals(GlobalConstants.ORDER.ORDER_STATUS_UNUSUAL)) {
			tv.setText(R.string.order_exception_text);
			tv.setBackgroundResource(0);
			tv.setTextColor(mContext.getResources().getColor(
					R.color.color_FFF3B60D));
		} else if (status.equals(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING)) {
			tv.setText("正在服务");
			tv.setBackgroundResource(R.drawable.tv_service_ing_bg);
		} else if (status.equals(GlobalConstants.ORDER.ORDER_STATUS_FINISH)) {
			if (payStatus.equals(GlobalConstants.ORDER.PAY_STATUS_NOT)) {
				tv.setText("未结算");
				tv.setBackgroundResource(R.drawable.tv_service_not_bg);
			} else if (payStatus.equals(GlobalConstants.ORDER.PAY_STATUS_SUCCESS)) {
				tv.setText("已结算");
				tv.setBackgroundResource(R.drawable.tv_service_end_bg);
			}
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	public void addData(List<OrderBean> datas) {
		if (dataList != null) {
			dataList.addAll(datas);
		}
	}

	public void clearAllData() {
		if (dataList != null) {
			dataList.clear();
		}
	}

	public void addItem(OrderBean itemData) {
		newMap.put(itemData.getOrderId(), true);
	}

	/**
	 * 重新预约
	 */
	private void initReservedPop(final OrderBean bean) {
		reservedPop = new PopupWindow(mContext);
		reservedPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View view = activity.getLayoutInflater().inflate(R.layout.item_reserved_pop, null);
		reservedLlPopup = (LinearLayout) view.findViewById(R.id.ll_reseved_popup);
		reservedPop.setWidth(LayoutParams.FILL_PARENT);
		reservedPop.setHeight(LayoutParams.WRAP_CONTENT);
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

		initWheel();
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reservedPop.dismiss();
				reservedLlPopup.clearAnimation();
			}
		});
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reservedPop.dismiss();
				reservedLlPopup.clearAnimation();
				((WarrantyActivity) mContext).mPosition = dataList.indexOf(bean);
				((WarrantyActivity) mContext).loadingDialog.setMessage(mContext.getString(R.string.change_tip));
				((WarrantyActivity) mContext).loadingDialog.show();
				((WarrantyActivity) mContext).orderLogic.modifyOrderTime(bean.getOrderId(), editTime,tvResevedTime.getText().toString().trim());
			}
		});
	}

	private void setEditText(String date) {
		timeLabel = " ( " + date + " ) " + formatDate(hours) + ":" + formatDate(mins);
		tvResevedTime.setText(timeLabel);
		editTime = date + " " + formatDate(hours) + ":" + formatDate(mins);
		timeLabel = null;
	}

	// scroll监听
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// 刷新时间
			int n_year = yearView.getCurrentItem() + curYear;
			int n_month = monthView.getCurrentItem() + 1;// 月份是从0开始计数
			int n_hour = hourView.getCurrentItem();
			int n_min = minView.getCurrentItem();

			hours = n_hour;
			mins = n_min;

			initDay(n_year, n_month);
			// 日在换月之后读取：超出该月天数的日已落到该月最后一天
			int n_day = dayView.getCurrentItem() + 1; // 天是从1开始计数

			date = new StringBuilder().append(n_year).append("-")
					.append(formatDate(n_month)).append("-")
					.append(formatDate(n_day)).toString();
			editTime = new StringBuilder().append(date).append(" ")
					.append(formatDate(n_hour)).append(":")
					.append(formatDate(n_min)).toString();
			tvResevedTime.setText(editTime + ":00");

		}

	};

	/**
	 * 给五个wheel设置adapter，用于填充数据
	 */
	private void initWheel() {
		Calendar c = Calendar.getInstance();
		curYear = c.get(Calendar.YEAR);
		curMonth = c.get(Calendar.MONTH) + 1;
		Date d = DateUtil.getNextDay(UserContext.systemTime, mDaysAhead);
		startTime = DateUtil.getDateStr(d, "yyyyMMddHHmmss");

		initTime();
		date = DateUtil.getDateStr(d);

		setEditText(date);
		yearAdapter = new NumericWheelAdapter(mContext, curYear, curYear + 1);// 这里选择
																				// 2年内
		yearView.setViewAdapter(yearAdapter);
		yearView.setCyclic(true);
		yearView.addScrollingListener(scrollListener);

		monthAdapter = new NumericWheelAdapter(mContext, 1, 12, "%02d");
		monthView.setViewAdapter(monthAdapter);
		monthView.setCyclic(true);
		monthView.addScrollingListener(scrollListener);

		dayAdapter = new NumericWheelAdapter(mContext, 1,
				DateUtil.getDay(curYear, curMonth), "%02d");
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

		setStartTime();
		yearView.setVisibleItems(3);// 显示item数目
		monthView.setVisibleItems(3);
		dayView.setVisibleItems(3);
		hourView.setVisibleItems(3);
		minView.setVisibleItems(3);
	}

	/**
	 * 设置当前时间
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
	 * 格式化时间
	 */
	private void initTime() {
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

	private void initDay(int year, int month) {
		dayAdapter = new NumericWheelAdapter(mContext, 1, DateUtil.getDay(year, month), "%02d");
		dayView.setViewAdapter(dayAdapter);
	}

	private String formatDate(int time) {
		return time < 10 ? ("0" + time) : String.valueOf(time);
	}

	/**
	 * 新接单等底部出现的layout
	 */
	@SuppressWarnings("deprecation")
	private void initTakingPop(final OrderBean bean, final int selectType) {
		takingPop = new PopupWindow(mContext);
		View viewPop = activity.getLayoutInflater().inflate(
				R.layout.item_ixi_pop, null);
		takingLlPopup = (LinearLayout) viewPop
				.findViewById(R.id.ll_ixi_popup);
		takingPop.setWidth(LayoutParams.FILL_PARENT);
		takingPop.setHeight(LayoutParams.WRAP_CONTENT);
		takingPop.setBackgroundDrawable(new BitmapDrawable());
		takingPop.setFocusable(true);
		takingPop.setOutsideTouchable(true);
		takingPop.setContentView(viewPop);
		RelativeLayout parent = (RelativeLayout) viewPop.findViewById(R.id.parent_ixi);
		Button bt1 = (Button) viewPop.findViewById(R.id.item_popupwindows_map);
		Button bt2 = (Button) viewPop
				.findViewById(R.id.item_popupwindows_phone);
		Button bt3 = (Button) viewPop.findViewById(R.id.item_popupwindows_sms);
		Button bt4 = (Button) viewPop.findViewById(R.id.item_popupwindows_qrcode);
		View vOne = viewPop.findViewById(R.id.item_popupwindows_view_one);
		View vTwo = viewPop.findViewById(R.id.item_popupwindows_view_two);
		View vThree = viewPop.findViewById(R.id.item_popupwindows_view_three);
		if (selectType == 1){//新接单
			bt1.setText("接单");
			bt2.setText("拒绝");
			bt3.setVisibility(View.GONE);
			vTwo.setVisibility(View.GONE);
			bt4.setVisibility(View.GONE);
			vThree.setVisibility(View.GONE);
		} else if (selectType == 3){//待服务
			if (bean.getOrderStatus().equals(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING)) {
				bt1.setText("结束服务");
				bt2.setVisibility(View.GONE);
				vOne.setVisibility(View.GONE);
				bt3.setVisibility(View.GONE);
				vTwo.setVisibility(View.GONE);
				bt4.setVisibility(View.GONE);
				vThree.setVisibility(View.GONE);
			} else {
				bt1.setText("修改预约时间");
				bt2.setText("开始服务");
				bt3.setVisibility(View.GONE);
				vTwo.setVisibility(View.GONE);
				bt4.setVisibility(View.GONE);
				vThree.setVisibility(View.GONE);
			}
		}
		
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takingPop.dismiss();
				takingLlPopup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takingPop.dismiss();
				takingLlPopup.clearAnimation();
				if (selectType == 1){//新接单
					((WarrantyActivity) mContext).loadingDialog.setMessage(mContext.getString(R.string.change_tip));
					((WarrantyActivity) mContext).loadingDialog.show();
					((WarrantyActivity) mContext).receiveOrder(bean.getOrderId());
					((WarrantyActivity) mContext).mPosition = dataList.indexOf(bean);
				} else if (selectType == 3){//待服务
					if (bean.getOrderStatus().equals(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING)) {
						((WarrantyActivity)mContext).orderId = bean.getOrderId();
						((WarrantyActivity)mContext).orderType = bean.getOrderType();
						((WarrantyActivity)mContext).mPosition = dataList.indexOf(bean);
						todoEndService(bean);
					} else {
						initReservedPop(bean);
						reservedLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext,
								R.anim.activity_translate_in));
						reservedPop.showAtLocation(OrderWarrantyAdapter.this.view, Gravity.BOTTOM, 0, 0);
					}
				}
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takingPop.dismiss();
				takingLlPopup.clearAnimation();
				if (selectType == 1){//新接单
					refuseOrder(bean);
				} else if (selectType == 3){//待服务
					showStartServiceDialog(bean);
				}
			}
		});
		// 取消
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takingPop.dismiss();
				takingLlPopup.clearAnimation();
			}
		});
	}

	/**
	 * 拒绝新订单
	 * @param bean
	 */
	private void refuseOrder(final OrderBean bean) {
		refuseOrderDialog = new RefuseOrderDialog(mContext);
		refuseOrderDialog.show();
		refuseOrderDialog.setOnRefuseOrderClickListener(new OnRefuseOrderClickListener() {
			@Override
			public void OnOkClick(View click) {
				if (TextUtils.isEmpty(refuseOrderDialog.getReason())) {
					Toast.makeText(mContext, R.string.decline_order_reason_null, Toast.LENGTH_SHORT).show();
				} else {
					((WarrantyActivity) mContext).loadingDialog.setMessage(mContext.getString(R.string.change_tip));
					((WarrantyActivity) mContext).loadingDialog.show();
					((WarrantyActivity) mContext).mPosition = dataList.indexOf(bean);
					((WarrantyActivity) mContext).orderLogic.refuseOrder(bean.getOrderId(), refuseOrderDialog.getReason(), ((WarrantyActivity) mContext).getThisHandler());
					refuseOrderDialog.dismiss();
				}
			}
			@Override
			public void OnCancelClick(View click) {
				refuseOrderDialog.dismiss();
			}
		});
	}

	/**
	 * ‘开始服务’再次确认框
	 * @param bean  订单
	 */
	private void showStartServiceDialog(final OrderBean bean) {
		SystemDialog dialog = new SystemDialog(mContext);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setTitle(mContext.getResources().getString(R.string.confirm_service_tip));
		dialog.setMessage("服务时间为 " + bean.getTotalDuration() + " 分钟");
		dialog.setOnConfirmClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((WarrantyActivity) mContext).loadingDialog.setMessage(R.string.system_commit_message);
				((WarrantyActivity) mContext).loadingDialog.show();
				((WarrantyActivity) mContext).orderLogic.startServiceOrder(bean.getOrderId());
			}
		});
	}

	/**
	 * 处理结束服务
	 */
	private void todoEndService(final OrderBean bean) {
		((WarrantyActivity)mContext).loadingDialog.setMessage(R.string.system_commit_message);
		((WarrantyActivity)mContext).loadingDialog.show();
		((WarrantyActivity)mContext).orderLogic.completeOrder(bean.getOrderId());
	}

	/**
	 * 实例化基本更多的pop布局
	 */
	@SuppressWarnings("deprecation")
	private void initPop(final OrderBean bean) {
		mPop = new PopupWindow(mContext);
		View view = activity.getLayoutInflater().inflate(
				R.layout.item_ixi_pop, null);
		mLlPopup = (LinearLayout) view.findViewById(R.id.ll_ixi_popup);
		mPop.setWidth(LayoutParams.FILL_PARENT);
		mPop.setHeight(LayoutParams.WRAP_CONTENT);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setFocusable(true);
		mPop.setOutsideTouchable(true);
		mPop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent_ixi);
		Button btnMap = (Button) view.findViewById(R.id.item_popupwindows_map);
		Button btnPhone = (Button) view.findViewById(R.id.item_popupwindows_phone);
		Button btnSms = (Button) view.findViewById(R.id.item_popupwindows_sms);
		Button btnQrcode = (Button) view.findViewById(R.id.item_popupwindows_qrcode);
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});
		// 地图
		btnMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RequestPermissionUtil.getInstance().CheckRequestPermission(
						activity, Manifest.permission.ACCESS_COARSE_LOCATION,
						READGPSCODE)
						|| RequestPermissionUtil
								.getInstance()
								.CheckRequestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, READGPSCODE)) {
					Bundle data = new Bundle();
					data.putString("url", "http://map.baidu.com");
					UIHelper.forwardTargetActivity(mContext,
							UserGoodsCheckWEB.class, data, false);
				}
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});
		// 电话
		btnPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RequestPermissionUtil.getInstance().CheckRequestPermission(
						activity, Manifest.permission.CALL_PHONE, READPHOHECODE)) {
					UIHelper.callMobile(mContext, bean.getMobile());
				}
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});
		// 短信
		btnSms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.sendSms(mContext, bean.getMobile());
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});
		// 二维码
		btnQrcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((WarrantyActivity) mContext).loadOrderQrCode(bean.getOrderId());
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order_taking_info:
			OrderBean beanInfo = (OrderBean) v.getTag();
			if (isNewText(beanInfo.getOrderId())) {
				removeNewText(beanInfo.getOrderId());
			}
			Bundle data = new Bundle();
			data.putSerializable("bean", beanInfo);
			UIHelper.forwardTargetResultActivity(mContext, WarrDetailActivity.class, data, GlobalConstants.ORDER.REQUESTCODE_ORDER_DETAIL);
			break;
		case R.id.tv_order_taking_phone:
			// 打电话
			String mobile = (String) v.getTag();
			if (RequestPermissionUtil.getInstance().CheckRequestPermission(activity, Manifest.permission.CALL_PHONE, READPHOHECODE)) {
				UIHelper.callMobile(mContext, mobile);
			}
			break;
		case R.id.ll_order_taking_time:
			OrderBean beanTime = (OrderBean) v.getTag();
			// 编辑预约时间
			initReservedPop(beanTime);
			reservedLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
			reservedPop.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_order_service_submit:
			OrderBean beanSubMit = (OrderBean) v.getTag();
			((WarrantyActivity) mContext).bean = beanSubMit;
			if (beanSubMit.getSelectType().equals(GlobalConstants.SELECTTYPE.TAKING)) {
				// 是否接单
				initTakingPop(beanSubMit, 1);
				takingLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.activity_translate_in));
				takingPop.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
			} else if (beanSubMit.getSelectType().equals(GlobalConstants.SELECTTYPE.RESEVED)) {
				// 预约时间
				initReservedPop(beanSubMit);
				reservedLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.activity_translate_in));
				reservedPop.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
			} else if (beanSubMit.getSelectType().equals(GlobalConstants.SELECTTYPE.PENDING)) {
				//待服务确认服务
				initTakingPop(beanSubMit, 3);
				takingLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.activity_translate_in));
				takingPop.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
			} else if (beanSubMit.getSelectType().equals(GlobalConstants.SELECTTYPE.END)) {
				((WarrantyActivity) mContext).loadingDialog.setMessage(R.string.system_load_message);
				((WarrantyActivity) mContext).loadingDialog.show();
				((WarrantyActivity) mContext).orderLogic.getOrderPayInfo(beanSubMit.getOrderId(), beanSubMit.getOrderType(), ((WarrantyActivity) mContext).getThisHandler());
			}
			break;
		case R.id.tv_order_taking_more:
			// 更多
			OrderBean bean = (OrderBean) v.getTag();
			initPop(bean);
			mLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.activity_translate_in));
			mPop.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

}
