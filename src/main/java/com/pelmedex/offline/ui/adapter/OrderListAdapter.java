/*
 * Binds a list of repair/install orders to rows and, when showReceive is on, adds a status button
 * per row. For an order in ACCEPT status, that button builds a bottom popup with accept and refuse
 * actions. Accept asks OrderListActivity to receive the order. Refuse opens RefuseOrderDialog,
 * which requires a reason before the activity's orderLogic sends the refusal with the activity's
 * handler. Both actions cast mContext to OrderListActivity. addData and clearAllData change the
 * caller's list but do not refresh the view, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.pelmedex.offline.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hysd.android.platform.net.http.image.ImageLoaderManager;
import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.bean.repair.OrderStatus;
import com.pelmedex.offline.ui.repair.OrderListActivity;
import com.pelmedex.offline.ui.view.RefuseOrderDialog;
import com.pelmedex.offline.utils.DateUtil;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The caller's list itself, not a copy, so changes from addData and clearAllData are seen by
	 * whoever passed it in.
	 */
	private List<OrderBean> dataList;
	private RefuseOrderDialog refuseOrderDialog;
	private Activity activity;
	/**
	 * Replaced by initTakingPop on every accept-button click, and takingLlPopup is replaced with
	 * it; the popup listeners read these fields, so they act on the popup shown last.
	 */
	private PopupWindow takingPop;
	private int mPosition;
	private LinearLayout takingLlPopup;
	/**
	 * Anchor view passed to showAtLocation so the popup appears at the bottom of that view's
	 * window.
	 */
	private View viewpartent;
	  //是否是待接单
    private boolean showReceive;
	/**
	 * The accept and refuse handlers cast mContext to OrderListActivity, so context must be that
	 * activity; activity is used only to inflate the popup layout.
	 */
	public OrderListAdapter(Context context, List<OrderBean> dataList,Activity activity,View viewpartent) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.dataList = dataList;
		this.activity = activity;
		this.viewpartent =viewpartent;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public OrderBean getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mPosition = position;
		ViewHolder holder;
		// View-holder pattern: child views are looked up once per inflated row and reused from the
		// tag when the row is recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.r_listview_order_item, null);
			holder.tvType = (TextView) convertView.findViewById(R.id.order_type_tv);
			holder.tvContent = (TextView) convertView.findViewById(R.id.content_tv);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.addr_tv);
			holder.tvBook = (TextView) convertView.findViewById(R.id.book_tv);
			holder.tvOrderNo = (TextView) convertView.findViewById(R.id.order_no_tv);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.typeImg=(ImageView) convertView.findViewById(R.id.order_type_icon_im);
			holder.getOrderBtn=(Button) convertView.findViewById(R.id.getorder_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderBean bean = dataList.get(position);
		// Any orderType other than exactly "REPAIR", including null, gets the install label and
		// icon.
		if ("REPAIR".equals(bean.getOrderType())) {
			holder.tvType.setText(R.string.repair);
			holder.typeImg.setImageResource(R.drawable.r_repair_icon);
		}else{
			holder.tvType.setText(R.string.install);
			holder.typeImg.setImageResource(R.drawable.r_install_icon);
		}
		holder.tvContent.setText(bean.getOrderTitle());
		holder.tvAddress.setText(bean.getAddress());
		holder.tvOrderNo.setText(bean.getOrderNo());
		// A non-empty serviceTime is shown as is; otherwise the text is built from
		// serviceMarkTime's date plus the booked time-slot text, joined by a space.
		if (!StringUtils.isEmpty(bean.getServiceTime())) {
			holder.tvBook.setText(bean.getServiceTime());
		}else{
			holder.tvBook.setText(DateUtil.getDate(bean.getServiceMarkTime())+" " + bean.getBookServiceTimeText());
		}
		// When showReceive is false the button is hidden entirely, so no status text or click
		// handling applies to that row.
		if (showReceive) {
			setStatus(bean.getOrderStatus(), holder.getOrderBtn);
			holder.getOrderBtn.setVisibility(View.VISIBLE);
			// Only ACCEPT orders get a click handler here, which matches setStatus leaving the
			// button enabled only for ACCEPT.
			if (OrderStatus.ACCEPT.name().equals(bean.getOrderStatus())) {
				holder.getOrderBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// initTakingPop must run first because it creates the takingPop and
						// takingLlPopup that the next two lines use.
						initTakingPop(bean);
						takingLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext,
								R.anim.activity_translate_in));
						takingPop.showAtLocation(viewpartent, Gravity.BOTTOM, 0, 0);
					}
				});
			}
		}else{
			holder.getOrderBtn.setVisibility(View.GONE);
		}
		// getProduct() must not return null here. An empty image URL skips the load and shows the
		// default image.
		if (!StringUtils.isEmpty(bean.getProduct().getImageUrl())) {
			ImageLoaderManager.getIntance().display(mContext, bean.getProduct().getImageUrl() , holder.img);
		} else {
			holder.img.setImageResource(R.drawable.default_image);
		}
		return convertView;
	}

	
	/***
	 * 设置能否被按检测
	 * @param status
	 * @param mButton
	 */
	private void setStatus(String status,Button mButton){
		// Statuses other than ACCEPT, SEND, SERVICING and SERVICED leave the button's text and
		// enabled state unchanged.
		if (OrderStatus.ACCEPT.name().equals(status)) {//待接单
			mButton.setText("接单");
			mButton.setEnabled(true);
		}else if (OrderStatus.SEND.name().equals(status)) {//待服务
			mButton.setText("待服务");
			mButton.setEnabled(false);
		}else if (OrderStatus.SERVICING.name().equals(status)) {//进行中
			mButton.setText("服务中");
			mButton.setEnabled(false);
		}else if (OrderStatus.SERVICED.name().equals(status)) {//已完成
			mButton.setText("已完成");
			mButton.setEnabled(false);
		}
	}
	/**
	 * 初始化接单Popup
	 */
	private void initTakingPop(final OrderBean bean) {
		// A new PopupWindow is built on each call, bound to this specific bean through the
		// listeners below.
		takingPop = new PopupWindow(mContext);
		View viewSerialPop = activity.getLayoutInflater().inflate(R.layout.item_ixi_pop, null);
		takingLlPopup = (LinearLayout) viewSerialPop.findViewById(R.id.ll_ixi_popup);
		takingPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		takingPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The PopupWindow needs a background drawable set so that outside touches and the back key
		// can dismiss it along with setOutsideTouchable and setFocusable.
		takingPop.setBackgroundDrawable(new BitmapDrawable());
		takingPop.setFocusable(true);
		takingPop.setOutsideTouchable(true);
		takingPop.setContentView(viewSerialPop);
		RelativeLayout parent = (RelativeLayout) viewSerialPop.findViewById(R.id.parent_ixi);
		Button btnAccept = (Button) viewSerialPop.findViewById(R.id.item_popupwindows_map);
		Button btnRefuse = (Button) viewSerialPop.findViewById(R.id.item_popupwindows_phone);
		Button btnSms = (Button) viewSerialPop.findViewById(R.id.item_popupwindows_sms);
		Button btnQrcode = (Button) viewSerialPop.findViewById(R.id.item_popupwindows_qrcode);
		View oneView = viewSerialPop.findViewById(R.id.item_popupwindows_view_one);
		View twoView = viewSerialPop.findViewById(R.id.item_popupwindows_view_two);
		View threeView = viewSerialPop.findViewById(R.id.item_popupwindows_view_three);
		// The shared popup layout has four buttons; only the first two are kept and relabelled
		// accept and refuse, while the SMS and QR-code buttons and their dividers are hidden.
		btnAccept.setText("接单");
		btnRefuse.setText("拒绝");
		btnSms.setVisibility(View.GONE);
		twoView.setVisibility(View.GONE);
		btnQrcode.setVisibility(View.GONE);
		threeView.setVisibility(View.GONE);
		// Tapping the dimmed area around the buttons closes the popup without acting on the order.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takingPop.dismiss();
				takingLlPopup.clearAnimation();
			}
		});
		// Dismisses the popup, shows the activity's loading dialog with the change tip, and hands
		// the order to the activity's receiveOrder.
		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takingPop.dismiss();
				takingLlPopup.clearAnimation();
		  
				((OrderListActivity)mContext).loadingDialog.setMessage(mContext.getString(R.string.change_tip));
				((OrderListActivity)mContext).loadingDialog.show();
				((OrderListActivity)mContext).receiveOrder(bean);
			}
		});
		// Closes the popup first, then opens the refusal dialog for the same bean.
		btnRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takingPop.dismiss();
				takingLlPopup.clearAnimation();
				refuseOrder(bean);
			}
		});
	}
	
	/**
	 * 拒绝接单
	 * 
	 * @param bean
	 */
	private void refuseOrder(final OrderBean bean) {
		// A fresh dialog is created per refusal; the listener reads the reason from this field
		// when OK is pressed.
		refuseOrderDialog = new RefuseOrderDialog(mContext);
		refuseOrderDialog.show();
		refuseOrderDialog.setOnRefuseOrderClickListener(new RefuseOrderDialog.OnRefuseOrderClickListener() {
			@Override
			public void OnOkClick(View click) {
				// With an empty reason, a toast is shown and the dialog stays open, so nothing is
				// sent until a reason is entered.
				if (TextUtils.isEmpty(refuseOrderDialog.getReason())) {
					Toast.makeText(mContext, R.string.decline_order_reason_null, Toast.LENGTH_SHORT).show();
				} else {
					// The refusal is sent with the order id and the entered reason, and the result
					// goes to the activity's handler.
					refuseOrderDialog.dismiss();
	 				((OrderListActivity)mContext).loadingDialog.setMessage(mContext.getString(R.string.change_tip));
					((OrderListActivity)mContext).loadingDialog.show();
	 				((OrderListActivity)mContext).orderLogic.refuseOrder(bean.getOrderId(),
	 						refuseOrderDialog.getReason(),((OrderListActivity)mContext).getThisHandler());
				}
			}

			@Override
			public void OnCancelClick(View click) {
				refuseOrderDialog.dismiss();
			}
		});
	}
	
	/**
	 * A null list is ignored; the new items are appended after the existing ones.
	 */
	public void addData(List<OrderBean> list) {
		if (list != null) {
			dataList.addAll(list);
		}
	}
	
	public void clearAllData(){
		if (dataList != null) {
			dataList.clear();
		}
	}
	
	private class ViewHolder {
		TextView tvType;
		TextView tvContent;
		TextView tvAddress;
		TextView tvBook;
		TextView tvOrderNo;
		ImageView img;
		ImageView typeImg;
		Button getOrderBtn;
	}

	public boolean isShowReceive() {
		return showReceive;
	}

	/**
	 * Only rows bound after this call reflect the new value, so the caller must refresh the list
	 * to update visible rows.
	 */
	public void setShowReceive(boolean showReceive) {
		this.showReceive = showReceive;
	}
}
