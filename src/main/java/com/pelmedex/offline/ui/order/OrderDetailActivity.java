/*
 * Shows one service order's details and drives its workflow. onCreate resolves the order id and
 * calls queryDetail. The order logic posts its reply to handleStateMessage, and setView then fills
 * the screen and picks the buttons from the order status and pay status. The status button starts
 * service, ends service or asks for payment info that opens a WeChat pay dialog, and each reply
 * comes back through handleStateMessage. Photos pass through the shared Bimp lists: new pictures
 * wait in the not-uploaded list until updatePhoto sorts them into the before and after lists that
 * showPhoto draws from.
 */
package com.pelmedex.offline.ui.order;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.net.http.image.ImageLoaderManager;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.api.order.data.OrderGetDetailResult;
import com.pelmedex.offline.bean.order.OrderBean;
import com.pelmedex.offline.bean.order.ServiceItem;
import com.pelmedex.offline.bean.photo.ImageItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.WXPayConstants;
import com.pelmedex.offline.logic.order.IOrderLogic;
import com.pelmedex.offline.logic.order.OrderLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.pay.WechatPayApplocation;
import com.pelmedex.offline.ui.photo.AlbumActivity;
import com.pelmedex.offline.ui.photo.util.FileUtils;
import com.pelmedex.offline.ui.view.InvoiceDialog;
import com.pelmedex.offline.ui.view.SystemDialog;
import com.pelmedex.offline.utils.Bimp;
import com.pelmedex.offline.utils.DateUtil;
import com.pelmedex.offline.utils.RequestPermissionUtil;
import com.pelmedex.offline.utils.UIHelper;

import java.util.List;

public class OrderDetailActivity extends BasicActivity {
	/**
	 * Request code handed to the camera permission check in the popup's camera button.
	 */
	private final int REQUESTCAMERACODE = 111;

	/**
	 * Bean passed in the "bean" extra; it is used only to read the order id and select type in
	 * onCreate.
	 */
	private OrderBean mOrderBean;

	/**
	 * Full detail returned by the server and replaced on every successful load; the screen and all
	 * later actions read from it.
	 */
	private OrderBean mBean; // 订单详细数据bean

	private TextView mTvServiceType;// 服务类型

	/**
	 * Copy of the order status taken in setView; startServiceSuccess sets it to the in-service
	 * status without reloading, so button handling follows the local state.
	 */
	private String mStatus;
	private TextView mTvOrderNumber;// 订单编号

	private TextView mTvOrderTime;// 订单时间

	private TextView mTvOrderServiceTime;// 服务时间

	private TextView mTvServiceStatus;// 服务状态

	private TextView mTvServiceTime;// 剩余服务时间

	private TextView mTvOrderPayStatus;// 支付状态

	private View parentView;

	private TextView mTvCustomerName;// 客户姓名

	private TextView mTvCustomerPhone;// 客户手机

	private TextView mTvCustomerAddress;// 客户地址

	private TextView mTvCustomerRemark;// 客户备注

	private LinearLayout mServiceContent; // 服务内容

	private TextView mDefaultContent, mTvFavorable,mTvtotal;

	private LinearLayout mLLBtnOpWrap;

	private Button mBtnException;

	private Button mBtnServiceStatus;
	/**
	 * 
	 * 进账和退账
	 */
	private TextView andDecrease;

	private ImageButton mIbAddImg;
	
	private LinearLayout mLlPhotoWrap;
	
	private PopupWindow mPop;// 添加照片的pop

	private LinearLayout mLlPopup;

	public static Bitmap bimap;
	
	private LinearLayout mLlOrderExceContent;// 服务异常

	private TextView mtvOrderExcReason;// 异常原因

	private String orderId;
	
	/**
	 * Set only when the order came as a bean; with the "orderId" extra it stays null, so the
	 * waiting-service branches in setView and btnStatusClick never match.
	 */
	private String selectType;

	public IOrderLogic orderLogic;

	/**
	 * At most one countdown runs, because startServiceSuccess cancels the previous timer before
	 * making a new one.
	 */
	private CountdownUtil timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order id comes from the "bean" extra (list rows) or the "orderId" extra (income,
		// messages, push). Only a bean's select type offers the start-service button below.
		mOrderBean = (OrderBean) getIntent().getExtras().getSerializable("bean");
		if (mOrderBean != null) {
			orderId = mOrderBean.getOrderId();
			selectType = mOrderBean.getSelectType();
		} else {
			orderId = getIntent().getExtras().getString("orderId");
		}
		// An empty id closes the screen before any layout is inflated or request is sent.
		if (BeanUtils.isEmpty(orderId)) {
			this.finish();
			return;
		}
		// The inflated root is kept because the photo popup is shown against it.
		parentView = getLayoutInflater().inflate(R.layout.activity_order_detail, null);
		setContentView(parentView);
		setTitleName(R.string.order_detail);
		setTitleBack();
		// initView has to run before queryDetail, because the reply handler writes into the views
		// bound there.
		initView();
		queryDetail();

	}

	/**
	 * Binds the views and sends every clickable view to this activity's onClick.
	 */
	private void initView() {
		mTvServiceType = (TextView) this.findViewById(R.id.tv_service_type);
		mTvOrderNumber = (TextView) this.findViewById(R.id.tv_order_number);
		mTvOrderTime = (TextView) this.findViewById(R.id.tv_order_time);
		mTvOrderServiceTime = (TextView) this.findViewById(R.id.tv_order_service_time);
		mTvOrderPayStatus = (TextView) this.findViewById(R.id.tv_order_pay_status);
		mTvCustomerName = (TextView) this.findViewById(R.id.tv_customer_name);
		mTvCustomerPhone = (TextView) this.findViewById(R.id.tv_customer_phone);
		mTvCustomerAddress = (TextView) this.findViewById(R.id.tv_customer_address);
		mTvCustomerRemark = (TextView) this.findViewById(R.id.tv_customer_remark);
		mtvOrderExcReason = (TextView) this.findViewById(R.id.tv_order_exception_reason);
		mLlOrderExceContent = (LinearLayout) this.findViewById(R.id.ll_order_exception_content);
		mServiceContent=(LinearLayout) this.findViewById(R.id.ll_order_service_item_content);
		mDefaultContent = (TextView) this.findViewById(R.id.ll_order_service_item_default);
		mTvFavorable = (TextView) this.findViewById(R.id.tv_order_favorable);
		mTvtotal = (TextView) this.findViewById(R.id.tv_order_total);
		mLLBtnOpWrap = (LinearLayout) this.findViewById(R.id.ll_btn_op_wrap);
		mBtnException = (Button) this.findViewById(R.id.btn_exception);
		mBtnException.setOnClickListener(this);
		mBtnServiceStatus = (Button) this.findViewById(R.id.btn_service_status);
		mBtnServiceStatus.setOnClickListener(this);
		mTvServiceStatus = (TextView) this.findViewById(R.id.tv_service_status);
		mTvServiceTime = (TextView) this.findViewById(R.id.tv_service_time);
		andDecrease=(TextView) this.findViewById(R.id.tv_in_and_decrease);
		mIbAddImg=(ImageButton) findViewById(R.id.ib_add_img);
		mIbAddImg.setOnClickListener(this);
		mLlPhotoWrap=(LinearLayout) this.findViewById(R.id.ll_photo_wrap);
		andDecrease.setOnClickListener(this);
		this.findViewById(R.id.iv_more_img).setOnClickListener(this);
		this.findViewById(R.id.rl_photo_wrap).setOnClickListener(this);
		// 添加照片的弹出框
		initPop();
	}
	
	/**
	 * Renders the service item rows and loads the server images into Bimp; it needs mBean to be
	 * set.
	 */
	private void initContent() {
		if (mBean.getServiceItems() != null) {
			// 显示服务内容
			if (mBean.getServiceItems().size() > 0) {
				// Totals are written only when at least one item exists; with an empty list the
				// default text and the layout's totals stay as they are.
				mDefaultContent.setVisibility(View.GONE);
				// 后台返回直接显示
				mTvFavorable.setText((mBean.getTotalDiscount().doubleValue()>0?"-":"")+mContext.getString(R.string.money_symbol)+mBean.getTotalDiscount());
				mTvtotal.setText(mContext.getString(R.string.money_symbol)+mBean.getTotalPayment());
			}
			// Old rows are removed first because queryDetail can run again, for example after the
			// in-and-decrease screen returns OK, and rows would otherwise be duplicated.
			mServiceContent.removeAllViews();
			// 显示服务内容
			for (int i = 0; i < mBean.getServiceItems().size(); i++) {
				ServiceItem item = mBean.getServiceItems().get(i);
				View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_order_detail_service_item,
						null);
				LinearLayout itemContent=(LinearLayout) contentView.findViewById(R.id.order_service_item_content);
				TextView itemName = (TextView) contentView.findViewById(R.id.order_service_item_name);
				TextView itemMoney = (TextView) contentView.findViewById(R.id.order_service_item_money);
				TextView itemSize = (TextView) contentView.findViewById(R.id.order_service_item_size);
				// Row label is name, number and unit, so a service "Clean" with number 2 and unit
				// "sets" reads "Clean (2sets) ".
				String name = item.getServiceName() + " (" + item.getServiceNumber()
						+ item.getServiceUnit() + ") ";
				itemName.setText(name);
				itemMoney.setText(getString(R.string.money_symbol)+item.getServiceAmount());
				itemSize.setText("x" + item.getServiceNumber());
				// A package item gets one grey line per sub-item, added inside its own row under
				// the name.
				if(item.isPackage()){
					// 显示服务套餐内容
					List<ServiceItem> items = item.getItems();
					if (items != null) {
						if (items.size() > 0) {
							for (int j = 0; j < items.size(); j++) {
								ServiceItem comboItem =items.get(j);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								TextView textView = new TextView(mContext);
								textView.setLayoutParams(params);
								textView.setTextSize(15f);
								textView.setTextColor(getResources().getColor(R.color.color_FFACACAC));
								textView.setText(comboItem.getServiceName() + " (" + comboItem.getServiceNumber()
									+ comboItem.getServiceUnit() + ") ");
								itemContent.addView(textView);
							}
						}
					}
				}
				mServiceContent.addView(contentView);
			}
		}
		// 服务图片
		Bimp.tempBeforeSelectBitmap.clear();
		Bimp.tempAfterSelectBitmap.clear();
		if (mBean.getServiceImages() != null) {
			for (int i = 0; i < mBean.getServiceImages().size(); i++) {
				ImageItem imageItem = new ImageItem();
				imageItem.setImageId(mBean.getServiceImages().get(i).getImageId());
				imageItem.setImagePath(mBean.getServiceImages().get(i).getImageUrl());
				imageItem.setType(mBean.getServiceImages().get(i).getType());
				// Server images are marked as already uploaded, unlike camera or album pictures.
				imageItem.setUploadStatus(GlobalConstants.ORDERDETAIL.IMGAGEUPLOAD_STATUS_UPLOADED);
				Bimp.addImageItem(imageItem);
			}
			// Thumbnails are redrawn only when the server sent an image list; otherwise the
			// thumbnail views keep what they showed before.
			showPhoto();
		}
	}

	/**
	 * 创建添加照片菜单
	 */
	private void initPop() {
		// The popup offers camera, album and cancel, and each choice dismisses it and stops the
		// slide-in animation started in onClick.
		mPop = new PopupWindow(this);

		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

		mLlPopup = (LinearLayout) view.findViewById(R.id.ll_popup);

		mPop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		mPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set along with focusable and outside-touchable, so that a touch
		// outside the popup closes it.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setFocusable(true);
		mPop.setOutsideTouchable(true);
		mPop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btnCamera = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button btnAlbum = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button btnCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// A tap on the popup's dimmed root area acts like cancel.
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});
		btnCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The camera opens and the popup closes only when the permission check reports the
				// permission is granted; otherwise the popup stays open.
				if(RequestPermissionUtil.getInstance().CheckRequestPermission(OrderDetailActivity.this, Manifest.permission.CAMERA, REQUESTCAMERACODE)){
					photo();
					mPop.dismiss();
					mLlPopup.clearAnimation();
				}
			}
		});
		btnAlbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 相册
				Bundle data = new Bundle();
				// The album screen gets the current status, and its result comes back in
				// onActivityResult under SELECT_PICTURE.
				data.putString("status", mStatus);
				UIHelper.forwardTargetResultActivity(mContext,AlbumActivity.class,data, GlobalConstants.ORDERDETAIL.SELECT_PICTURE);
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPop.dismiss();
				mLlPopup.clearAnimation();
			}
		});
	}

	/**
	 * 设置布局
	 */
	public void setView() {
		// Called only after a successful detail load; all views are set from mBean, and the status
		// branches below pick which buttons show.
		if (mBean != null) {
			// 详情赋值并改变UI界面
			initContent();
			mStatus = mBean.getOrderStatus();
			mTvServiceType.setText(R.string.order_servicetype_tip);
			mTvOrderNumber.setText(mBean.getOrderNo());
			mTvOrderPayStatus.setText(mBean.getPaymentName());
			mTvCustomerName.setText(mBean.getName());
			mTvCustomerPhone.setText(mBean.getMobile());
			mTvCustomerAddress.setText(mBean.getAddress());
			if (!TextUtils.isEmpty(mBean.getRemark())) {
				mTvCustomerRemark.setText(mBean.getRemark());
			}
			mTvOrderTime.setText(DateUtil.getDateStr(mBean.getCreatTime(), "yyyy-MM-dd HH:mm"));
			mTvOrderServiceTime.setText(mBean.getServiceTime() + " " + mBean.getServiceTimeText());
			mTvServiceStatus.setText(mBean.getServiceStatusName());

			if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_WHIT)) {// 等待服务状态
				if (!TextUtils.isEmpty(mBean.getExceptionReason())) {
					mtvOrderExcReason.setText(mBean.getExceptionReason());
					mLlOrderExceContent.setVisibility(View.VISIBLE);
				}
				// In waiting status the action bar shows a start button only for the pending
				// select type, and is hidden for the reserved type; any other type leaves it as
				// the layout set it.
				if (GlobalConstants.SELECTTYPE.PENDING.equals(selectType)) {
					mLLBtnOpWrap.setVisibility(View.VISIBLE);
					mBtnServiceStatus.setText(R.string.btn_start_service);
				} else if (GlobalConstants.SELECTTYPE.RESEVED.equals(selectType)) {
					mLLBtnOpWrap.setVisibility(View.GONE);
				}
			} else if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_FINISH)) {// 已完成状态
				// 判断是否已支付
				if (GlobalConstants.ORDER.PAY_STATUS_NOT.equals(mBean.getPayStatus())) {
					mLLBtnOpWrap.setVisibility(View.VISIBLE);
					mBtnServiceStatus.setText(getString(R.string.order_engineer_pay));
				} else {
					mLLBtnOpWrap.setVisibility(View.GONE);
					mBtnServiceStatus.setVisibility(View.GONE);
				}
				mIbAddImg.setVisibility(View.VISIBLE);
				mBtnException.setVisibility(View.GONE);
				andDecrease.setVisibility(View.GONE);
			} else if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_CANCEL)) {// 已取消
				mTvServiceStatus.setText(mBean.getServiceStatusName());
				mTvServiceStatus.setBackgroundResource(R.drawable.tv_service_ing_bg);
				mLLBtnOpWrap.setVisibility(View.GONE);
				mIbAddImg.setVisibility(View.INVISIBLE);
				andDecrease.setVisibility(View.GONE);
			} else if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_UNUSUAL)) { // 服务异常状态
				if (!TextUtils.isEmpty(mBean.getExceptionReason())) {
					mtvOrderExcReason.setText(mBean.getExceptionReason());
				}
				mTvServiceStatus.setText("服务异常");
				mTvServiceStatus.setBackgroundResource(R.drawable.tv_service_ing_bg);
				mLlOrderExceContent.setVisibility(View.VISIBLE);
			}else if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING)) { // 正在服务中
				if (!TextUtils.isEmpty(mBean.getExceptionReason())) {
					mtvOrderExcReason.setText(mBean.getExceptionReason());
					mLlOrderExceContent.setVisibility(View.VISIBLE);
				}
				// Resumes the in-service state with the server's remaining minutes, which starts
				// the countdown unless that value is 0.
				startServiceSuccess(mBean.getServiceTemainingTime());
			} else {
				mLLBtnOpWrap.setVisibility(View.GONE);
				andDecrease.setVisibility(View.GONE);
			}
			// Applied after every branch, so the in-and-decrease entry is hidden whenever the pay
			// status is anything but not-paid.
			if(!GlobalConstants.ORDER.PAY_STATUS_NOT.equals(mBean.getPayStatus())){
				andDecrease.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取工单详情
	 */
	private void queryDetail() {
		// The loading dialog stays up until handleStateMessage hides it, and that method hides it
		// for every message.
		loadingDialog.setMessage(getString(R.string.system_load_message));
		loadingDialog.show();
		setAutodismissDialog(false);
		orderLogic.loadDetail(orderId);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first, such as the title back button set in
		// onCreate.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_exception:// 服务异常
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderId);
			UIHelper.forwardTargetResultActivity(mContext,OrderExeptionActivity.class,bundle, GlobalConstants.ORDERDETAIL.EXCEPTION_REQUEST_CODE);
			break;
		case R.id.tv_in_and_decrease:
			Bundle data = new Bundle();
			data.putSerializable("bean",mBean);
			// The in-and-decrease screen gets the whole detail bean; an OK result reloads the
			// detail.
			UIHelper.forwardTargetResultActivity(mContext,InAndDecreaseActivity.class,data, GlobalConstants.ORDERDETAIL.CODE_IN_AND_DEREASE);
			break;
		case R.id.btn_service_status:// 更新服务状态
			btnStatusClick();
			break;

		case R.id.ib_add_img:// 添加图片
			// The slide-in animation is started on the popup content before the window is shown at
			// the bottom of the root view.
			mLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
			mPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_more_img:
		case R.id.rl_photo_wrap:
			Bundle wallData = new Bundle();
			wallData.putString("orderID",orderId);
			wallData.putString("status",mStatus);
			// The wall's result is always handled by redrawing thumbnails, whatever result code it
			// returns.
			UIHelper.forwardTargetResultActivity(mContext,PhotoWallActivity.class,wallData, GlobalConstants.ORDERDETAIL.WALL_PICTURE);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理状态按钮点击事件
	 */
	private void btnStatusClick() {
		if (!TextUtils.isEmpty(mStatus)) {
			if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_WHIT)) {// 开始服务
				if(GlobalConstants.SELECTTYPE.PENDING.equals(selectType)){
					showStartServiceDialog();
				}
			} else if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_FINISH)) {// 工程师收款
				if(GlobalConstants.ORDER.PAY_STATUS_NOT.equals(mBean.getPayStatus())){
					loadingDialog.setMessage(getString(R.string.system_load_message));
					loadingDialog.show();
					// 请求支付信息
					orderLogic.getOrderPayInfo(mBean.getOrderId(), mBean.getOrderType(),getHandler());
				}
			} else if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_CANCEL)) {// 服务中
			} else if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_UNUSUAL)) { // 服务异常
			} else if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING)) {// 结束服务
				todoEndService();
			}
		}
	}

	/** 显示缩略图 **/
	private void showPhoto() {
		List<ImageItem> items;
		if (Bimp.tempBeforeSelectBitmap.size() > 0) {
			items = Bimp.tempBeforeSelectBitmap;
		}else{
			items = Bimp.tempAfterSelectBitmap;
		}
		// Every slot is cleared first, so slots beyond the new image count never show stale
		// pictures.
		hidePhotoWrap();
		if (items.size() > 0) {
			int count = mLlPhotoWrap.getChildCount();
			// 最多显示与缩略图控件数量相同的图片
			for (int i = 0; i < items.size()&&i<count; i++) {
				ImageView iv=(ImageView) mLlPhotoWrap.getChildAt(i);
				//如果服务图片的路径不为空且是网络图片
				if (items.get(i).getImagePath()!= null&&items.get(i).getImagePath().indexOf("http")!=-1) {
					ImageLoaderManager.getIntance().display(this, items.get(i).getImagePath(),iv);
				} else {
					// 显示本地图片
					iv.setImageBitmap(items.get(i).getBitmap());
				}
				iv.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 隐藏所有的显示缩略图的控件
	 */
	private void hidePhotoWrap(){
		int count = mLlPhotoWrap.getChildCount();
		for (int j = 0; j < count; j++) {
			ImageView iv=(ImageView) mLlPhotoWrap.getChildAt(j);
			iv.setImageBitmap(null);
			iv.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves each pending picture into the before or after list by its type, then clears the
	 * pending list; a picture with neither type is dropped when the list is cleared.
	 */
	private void updatePhoto(boolean isShowWall){
		for (int i = 0; i < Bimp.tempUnUploadSelectBitmap.size(); i++) {
			if(GlobalConstants.ORDER.SERVICE_IMGAGE_BEFORE.equals(Bimp.tempUnUploadSelectBitmap.get(i).getType())){
				//将未上传的照片添加到已上传的照片集合中
				Bimp.tempBeforeSelectBitmap.add(Bimp.tempUnUploadSelectBitmap.get(i));
			}else if(GlobalConstants.ORDER.SERVICE_IMGAGE_AFTER.equals(Bimp.tempUnUploadSelectBitmap.get(i).getType())){
				Bimp.tempAfterSelectBitmap.add(Bimp.tempUnUploadSelectBitmap.get(i));
			}
		}
		Bimp.tempUnUploadSelectBitmap.clear();
		if (Bimp.tempBeforeSelectBitmap.size() > 0
				|| Bimp.tempAfterSelectBitmap.size() > 0) {
			// 显示图片
			showPhoto();
			// The wall opens only when at least one photo exists, and isLoading false tells it to
			// use the local lists instead of fetching from the network.
			if(isShowWall){
				Bundle data = new Bundle();
				data.putString("orderID",orderId);
				data.putString("status",mStatus);
				// 是否加载网络数据
				data.putBoolean("isLoading",false);
				UIHelper.forwardTargetResultActivity(mContext,PhotoWallActivity.class,data, GlobalConstants.ORDERDETAIL.WALL_PICTURE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks that would otherwise keep writing to this screen's views after it
		// is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	public void finishPayOk() {
		// Reports payment success to the caller with the app's own result code, not RESULT_OK.
		this.setResult(GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS);
		this.finish();
	}

	/**
	 * Only a successful payment acts, by closing the screen with the pay-success result; errors
	 * and cancels leave the screen open.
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

	/**
	 * 拍照
	 */
	public void photo() {
		// With no output file given, the camera returns only a thumbnail bitmap in the "data"
		// extra, which onActivityResult reads.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, GlobalConstants.ORDERDETAIL.TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GlobalConstants.ORDERDETAIL.TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				// The current time in milliseconds names the file, so the saved path is SDPATH
				// plus that number plus ".png".
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".png");
				// The photo's type follows the status at capture time: after-service for a
				// finished order, before-service for any other status.
				if (GlobalConstants.ORDER.ORDER_STATUS_FINISH.equals(mStatus)) {
					// 如果是完成的订单则是服务后图片
					takePhoto.setType(GlobalConstants.ORDER.SERVICE_IMGAGE_AFTER);
				} else {
					// 否则是服务前图片
					takePhoto.setType(GlobalConstants.ORDER.SERVICE_IMGAGE_BEFORE);
				}
				Bimp.tempUnUploadSelectBitmap.add(takePhoto);
				
				// The new photo is sorted into place and the photo wall opens right away.
				updatePhoto(true);
			}
			break;
		case GlobalConstants.ORDERDETAIL.CODE_IN_AND_DEREASE:
			if (resultCode == RESULT_OK) {
				queryDetail();
			}
			break;
		case GlobalConstants.ORDERDETAIL.ENDSERVICE_REQUEST_CODE:
			// Forwards the pay result to this screen's caller and closes; other result codes keep
			// the screen open.
			if (resultCode == GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS) {
				setResult(GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS);
				finish();
			}else if (resultCode == GlobalConstants.ORDER.REQUESTCODE_PAY_NOT) {
				setResult(GlobalConstants.ORDER.REQUESTCODE_PAY_NOT);
				finish();
			}
			break;
		case GlobalConstants.ORDERDETAIL.EXCEPTION_REQUEST_CODE:
			// A reported exception closes the detail screen.
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		case GlobalConstants.ORDERDETAIL.SELECT_PICTURE:
			if (resultCode == GlobalConstants.PICTURE.SELECT_PICTURE_OK) {
				updatePhoto(true);
			}
			break;
		case GlobalConstants.ORDERDETAIL.WALL_PICTURE:
			// Redraws thumbnails from the shared lists on every return from the wall, whatever the
			// result code.
			showPhoto();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示开始服务的dialog
	 */
	private void showStartServiceDialog() {
		SystemDialog dialog = new SystemDialog(mContext);
		// The dialog is not cancelable. Only the confirm button starts the request, and its result
		// arrives as IOrderLogic.ORDER_SERVICE_START_SUCCESS.
		dialog.setCancelable(false);
		dialog.show();
		dialog.setTitle(getString(R.string.confirm_service_tip));
		// The message shows the order's total duration, which is also the number of minutes the
		// countdown starts from after a successful start.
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
	 * 结束服务
	 */
	private void todoEndService() {
		// Shows the amount due for confirmation; only the confirm button sends the complete-order
		// request, after closing the dialog.
		final InvoiceDialog dialog = new InvoiceDialog(mContext);
		dialog.setTitle("确认订单");
		dialog.setMessage("应收款: " + mBean.getTotalPayment());
		dialog.show();
		dialog.setOnInvoiceClickListener(new InvoiceDialog.OnInvoiceClickListener() {
			@Override
			public void onInvoiceClick(View v) {
				switch (v.getId()) {
				case R.id.btn_invoice_cancel:// 取消按钮
					dialog.dismiss();
					break;
				case R.id.btn_invoice_confirm:// 确认按钮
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
	 * 服务开始服务的时候
	 */
	private void startServiceSuccess(int minute) {
		mBean.setOrderStatus(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING);
		// mStatus is set before setBtnIsClickable runs, because that method acts only in the
		// in-service status.
		mStatus = GlobalConstants.ORDER.ORDER_STATUS_SERVICEING;
		mBtnServiceStatus.setText(getString(R.string.end_service_tip));
		mLLBtnOpWrap.setVisibility(View.VISIBLE);
		mTvServiceStatus.setText("正在服务");
		mTvServiceStatus.setBackgroundResource(R.drawable.tv_service_ing_bg);
		mBtnException.setVisibility(View.GONE);
		setBtnIsClickable(minute);
		// A zero value shows a zero remaining time and starts no timer.
		if (minute == 0) {
			mTvServiceTime.setText(getString(R.string.service_surplus_time_text)+DateUtil.getDHMSTime(0));
		} else {
			if(timer!=null){
				timer.cancel();
			}
			// The countdown runs in milliseconds and ticks once a minute; for example 90 minutes
			// gives 90*60*1000 = 5,400,000 ms.
			timer = new CountdownUtil(minute * 60 * 1000, 60000);
			timer.start();
		}
	}

	/**
	 * 服务中时设置服务状态按钮可点击
	 */
	private void setBtnIsClickable(int minute) {
		if (mStatus.equals(GlobalConstants.ORDER.ORDER_STATUS_SERVICEING)) {
			if (!TextUtils.isEmpty(mBean.getCanEndRemain())) {
				Integer.parseInt(mBean.getCanEndRemain());
				mBtnServiceStatus.setClickable(true);
				mBtnServiceStatus.setBackgroundResource(R.drawable.btn_round_orange_bg_selector);
			} else {
				mBtnServiceStatus.setClickable(true);
				mBtnServiceStatus.setBackgroundResource(R.drawable.btn_round_orange_bg_selector);
			}
		}
	}

	@Override
	protected void handleStateMessage(Message message) {
		// The loading dialog is hidden first for every message, including failures and non-zero
		// return codes.
		super.handleStateMessage(message);
		hideLoadingDialog();
		switch (message.what) {
			case IOrderLogic.ORDER_LOAD_DETAIL_SUCCESS:// 获取工单详情成功
				OrderGetDetailResult detailResult = (OrderGetDetailResult) message.obj;
				// A non-zero return code shows the server message and keeps the previous mBean and
				// screen.
				if (detailResult.retcode != 0) {
					showToast(detailResult.msg);
					return;
				}
				mBean = detailResult.item;
				setView();
				break;
			case IOrderLogic.ORDER_LOAD_DETAIL_FAILED:
				showToast(R.string.system_data_error_message);
				break;
			case IOrderLogic.ORDER_SERVICE_START_SUCCESS:// 开始服务成功
				DynaCommonResult result = (DynaCommonResult) message.obj;
				if (result.retcode != 0) {
					showToast(result.msg);
					return;
				}
				showToast(R.string.service_start_ing);
				// Starts the countdown from the order's total duration, not from a remaining time.
				startServiceSuccess(mBean.getTotalDuration());
				break;
			case IOrderLogic.ORDER_SERVICE_START_FAILED:
				showToast(R.string.system_data_error_message);
				break;
			case IOrderLogic.ORDER_SERVICE_END_SUCCESS:// 结束工单成功
				DynaCommonResult endServiceResult = (DynaCommonResult) message.obj;
				if (endServiceResult.retcode != 0) {
					showToast(endServiceResult.msg);
					return;
				}
				ResultItem dataItem = endServiceResult.data;
				if (dataItem != null) {
					String code = dataItem.getString("code");
					// A "0" code closes the screen with a result matching the pay status:
					// pay-success for paid, pay-not for unpaid, and any other status leaves it
					// open; a non-zero code shows the server's text, and a null data item does
					// nothing.
					if ("0".equals(code)) {
						if (GlobalConstants.ORDER.PAY_STATUS_SUCCESS.equals(mBean.getPayStatus())) {
							setResult(GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS);
							finish();
						} else if (GlobalConstants.ORDER.PAY_STATUS_NOT.equals(mBean.getPayStatus())) {
							setResult(GlobalConstants.ORDER.REQUESTCODE_PAY_NOT);
							finish();
						}
					} else {
						String msg = dataItem.getString("text");
						UIHelper.showMsg(mContext, msg);
					}
				}
				break;
			case IOrderLogic.ORDER_SERVICE_END_FAILED:
				UIHelper.showMsg(mContext, mContext.getResources().getString(R.string.system_data_error_message));
				break;
			case IOrderLogic.GET_ORDER_PAYINFO_SUCCESS:// 服务费支付信息
				DynaCommonResult payInfoResult = (DynaCommonResult) message.obj;
				if (payInfoResult.retcode != 0) {
					showToast(payInfoResult.msg);
					return;
				}
				// The pay fields sit in a nested "data" item, and the trade number is stored on
				// the bean before the pay dialog reads it back.
				ResultItem payInfo = (ResultItem) payInfoResult.data.get("data");
				mBean.setOutTradeNo(payInfo.getString("out_trade_no"));
				// 微信支付
				WechatPayApplocation pay = WechatPayApplocation.getInstance(mContext);
				// The listener is set before the dialog opens, so a successful payment reaches
				// payOk and closes this screen.
				pay.setOnPayListener(payListener);
				WechatPayApplocation.payDialog(mContext, mBean.getOutTradeNo(), mBean.getTotalPayment(),mContext.getString(R.string.service_type_applianceswashing), WXPayConstants.notify_url);
				break;
		}
	}

	@Override
	protected void initLogics() {
		// The order logic has to exist before onCreate calls queryDetail, which uses it right
		// away.
		orderLogic = new OrderLogic(mContext);
	}

	/**
	 * Shows the remaining service time once a minute, and zero when it runs out, and refreshes the
	 * status button on each tick. onDestroy cancels it.
	 */
	private class CountdownUtil extends CountDownTimer {
		public CountdownUtil(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			mTvServiceTime.setText(getString(R.string.service_surplus_time_text)+DateUtil.getDHMSTime(millisUntilFinished));
			// Passes whole remaining minutes, rounded down; 125,000 ms remaining gives 2.
			setBtnIsClickable((int) (millisUntilFinished/60/1000));
		}
		@Override
		public void onFinish() {
			mTvServiceTime.setText(getString(R.string.service_surplus_time_text)+DateUtil.getDHMSTime(0));
		}
	}
}
