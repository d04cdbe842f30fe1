/*
 * Lets the user fill in warranty details for a device (barcode typed or scanned, model, purchase
 * date, price, warranty type and photos) and returns them to the caller as a KeepItem. onCreate
 * asks the logic layer for the warranty types. The reply arrives in handleStateMessage, which
 * builds the type popup and preselects a type. The OK button validates the input and hands the
 * result back through setResult. Photos live in the static list Bimp.warrantyBitmap, shared with
 * PhotoActivity: it is cleared for a new entry, filled from the saved item when editing, and read
 * then cleared on a successful submit.
 */
package com.pelmedex.offline.ui.user;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.net.http.image.ImageLoaderManager;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.bean.keepserver.KeepItem;
import com.pelmedex.offline.bean.photo.ImageItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.KeepServerType;
import com.pelmedex.offline.logic.keepserver.IKeepServerLogic;
import com.pelmedex.offline.logic.keepserver.KeepServerLogic;
import com.pelmedex.offline.ui.adapter.SelectTypeAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.keeporder.KeepOrderHistoryActivity;
import com.pelmedex.offline.ui.user.barscanner.CaptureActivity;
import com.pelmedex.offline.ui.view.TimeDialog;
import com.pelmedex.offline.utils.Bimp;
import com.pelmedex.offline.utils.DateUtil;
import com.pelmedex.offline.utils.UIHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填写保修信息
 * 
 */
public class KeepServerActivity extends BasicActivity {
	private Button btnOk;
	private EditText editDeviceNumber;
	private EditText editModelNumber;
	private EditText editCost;
	private TextView codeScanner;
	private TextView tvBuyDate;
	private TextView tvOrderType;
	/**
	 * Item passed in under the "item" extra when editing an existing entry; null means a new
	 * entry, which changes how photos and the type selection are set up.
	 */
	private KeepItem mKeepItem;
	private IKeepServerLogic keepServerLogic;

	private ImageButton mIbAddImg;
	private LinearLayout mLlPhotoWrap;

	/**
	 * Result object, created on the first successful validation and reused if the user submits
	 * again.
	 */
	KeepItem keepItem;

	/**
	 * Built only after the types load, so it stays null until then; the type click handler checks
	 * typeList first, which is never non-empty before this is built.
	 */
	private PopupWindow oTPop;
	private RelativeLayout oTLlPopup;
	private View parentView;
	private SelectTypeAdapter orderTypeAdapter;
	/**
	 * typeList and typeItemList are parallel: index i in both refers to the same server type, and
	 * the popup relies on that pairing.
	 */
	private List<String> typeList = new ArrayList<String>();
	private List<KeepItem> typeItemList = new ArrayList<KeepItem>();
	/**
	 * Currently chosen warranty type; while null, getInputData refuses to submit.
	 */
	private KeepItem typeKeepItem;
	private String warrName;

	private static final int SCANNIN_GREQUEST_CODE = 1;

	private boolean isFrist = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activity_keep_server, null);
		setContentView(parentView);
		setTitleBack();
		setTitleName(R.string.keep_text);
		loadLable();
		initView();
		initListener();
	}

	/**
	 * 获得保修区的分类数据
	 */
	private void loadLable() {
		loadingDialog.setMessage(mContext.getString(R.string.system_load_message));
		loadingDialog.show();
		keepServerLogic.loadWarrantyType();
	}

	private void initView() {
		mKeepItem = (KeepItem) getIntent().getSerializableExtra("item");

		btnOk = (Button) findViewById(R.id.btn_ok);
		editDeviceNumber = (EditText) findViewById(R.id.edit_device_number);
		editModelNumber = (EditText) findViewById(R.id.edit_model_number);
		editCost = (EditText) findViewById(R.id.edit_buy_cost);
		codeScanner = (TextView) findViewById(R.id.tv_device_number);
		tvBuyDate = (TextView) findViewById(R.id.tv_buy_date);
		tvOrderType = (TextView) findViewById(R.id.tv_order_type);
		mIbAddImg = (ImageButton) findViewById(R.id.ib_warranty_add_img);
		mLlPhotoWrap = (LinearLayout) findViewById(R.id.ll_warranty_photo_wrap);
		// For a new entry the shared photo list is emptied so pictures left from an earlier form
		// do not reappear.
		if (mKeepItem != null) {
			initItemData();
		} else {
			Bimp.warrantyBitmap.clear();
		}
	}

	/**
	 * 设置修改时的数据
	 */
	private void initItemData() {
		editModelNumber.setText(mKeepItem.getModelCode());
		tvBuyDate.setText(mKeepItem.getBuyDate());
		editDeviceNumber.setText(mKeepItem.getBarcode());
		editCost.setText(mKeepItem.getBuyPrice());
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		ImageItem imageItem;
		ArrayList<String> list = mKeepItem.getList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				imageItem = new ImageItem();
				imageItem.setImagePath(list.get(i));
				imageItem.setImageUrl(list.get(i));
				imageItem.setType(GlobalConstants.ORDER.WARRANTY_IMGAGE);
				imageItem.setUploadStatus(1);
				items.add(imageItem);
			}
		}
		// This replaces the shared photo list with the saved paths, none when the device has none.
		// Each path is set as both path and URL and marked with upload status 1. getInputData later
		// reads the paths back from this list.
		Bimp.warrantyBitmap = items;
		// Photo slots are filled only when the saved item had at least one image; otherwise they
		// keep their layout state.
		if (Bimp.warrantyBitmap.size() > 0) {
			showPhoto();
		}
	}

	private void initListener() {
		btnOk.setOnClickListener(click);
		codeScanner.setOnClickListener(click);
		tvBuyDate.setOnClickListener(click);
		tvOrderType.setOnClickListener(click);
		((TextView) findViewById(R.id.activity_title_right)).setText(R.string.keep_order_history);
		findViewById(R.id.activity_title_right).setOnClickListener(click);

		mIbAddImg.setOnClickListener(mClick);
		mLlPhotoWrap.setOnClickListener(mClick);
		findViewById(R.id.iv_warranty_more_img).setOnClickListener(mClick);
	}

	/**
	 * Every photo control opens PhotoActivity with request code WALL_PICTURE, and onActivityResult
	 * redraws the slots when it returns.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_warranty_add_img:
			case R.id.ll_warranty_photo_wrap:
			case R.id.iv_warranty_more_img:
				Bundle data = new Bundle();
				data.putString("status", GlobalConstants.ORDER.WARRANTY_IMGAGE);
				data.putBoolean("isLoading", false);
				UIHelper.forwardTargetResultActivity(mContext, PhotoActivity.class, data, GlobalConstants.ORDERDETAIL.WALL_PICTURE);
				break;

			default:
				break;
			}
		}
	};

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				// getInputData shows a toast and returns null on any invalid field, so the screen
				// stays open; a valid item is returned under the "kItem" key.
				KeepItem keepItem = getInputData();
				if (keepItem != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("kItem", keepItem);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.tv_device_number:
				UIHelper.forwardTargetResultActivity(mContext, CaptureActivity.class, null, SCANNIN_GREQUEST_CODE);
				break;
			case R.id.tv_buy_date:
				TimeDialog time;
				// The date dialog starts from the date already shown, or gets null when the field
				// is empty.
				if (!TextUtils.isEmpty(tvBuyDate.getText().toString().trim())) {
					time = new TimeDialog(mContext, tvBuyDate.getText().toString().trim());
					time.setOnTimeClicklistener(timeClick);
					time.show();
				} else {
					time = new TimeDialog(mContext, null);
					time.setOnTimeClicklistener(timeClick);
					time.show();
				}
				break;
			case R.id.tv_order_type:
				// An empty typeList means the type request failed or returned no types, so no
				// popup was built and only a toast is shown.
				if (typeList.size() == 0) {
					showToast("网络加载失败,请重新再试");
				} else {
					oTLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
					oTPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				}
				break;

			case R.id.activity_title_right:
				UIHelper.forwardTargetActivity(mContext, KeepOrderHistoryActivity.class, null, false);
				break;
			default:
				break;
			}
		}
	};

	/** 时间选择监听对象 */
	private TimeDialog.OnTimeClicklistener timeClick = new TimeDialog.OnTimeClicklistener() {

		@Override
		public void onclick(View view, String time) {
			tvBuyDate.setText(time);
		}
	};

	/**
	 * 获得输入数据
	 */
	private KeepItem getInputData() {
		// Checks run in a fixed order (type, device number, model, date, price), and the first
		// failure decides which toast the user sees.
		if (typeKeepItem == null) {
			showToast(R.string.select_warranty_type);
			return null;
		}
		if (keepItem == null) {
			keepItem = new KeepItem();
		}
		String deviceNumber = editDeviceNumber.getText().toString().trim();
		String modelNumber = editModelNumber.getText().toString().trim();
		String buyDate = tvBuyDate.getText().toString().trim();
		String costStr = editCost.getText().toString().trim();

		if (TextUtils.isEmpty(deviceNumber)) {
			showToast(R.string.device_number_null);
			return null;
		} else if (TextUtils.isEmpty(modelNumber)) {
			showToast(R.string.model_number_null);
			return null;
		} else if (TextUtils.isEmpty(buyDate)) {
			showToast(R.string.buy_date_null);
			return null;
		} else if (TextUtils.isEmpty(costStr)) {
			showToast(R.string.buy_cost_error);
			return null;
		}
		// The shown date is compared as yyyyMMdd with today's date in the same format. Only a
		// strictly later day is rejected, so today passes; text that cannot be parsed gets the
		// same date_out toast.
		String buyDay = buyDate.replaceAll("-", "");
		String today = DateUtil.getDateStr("yyyyMMdd");
		try {
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
			Date newdate = df.parse(buyDay);
			Date sysDate = df.parse(today);
			if (newdate.after(sysDate)) {
				showToast(R.string.date_out);
				return null;
			}
		} catch (ParseException ex) {
			showToast(R.string.date_out);
			return null;
		}

		// Photo paths are copied out before the shared list is cleared. Because the clearing
		// happens only here, a failed validation keeps the user's photos.
		ArrayList<String> itemList = new ArrayList<String>();
		String url;
		if (Bimp.warrantyBitmap.size() > 0) {
			for (int i = 0; i < Bimp.warrantyBitmap.size(); i++) {
				url = Bimp.warrantyBitmap.get(i).getImagePath();
				itemList.add(url);
			}
		}
		Bimp.warrantyBitmap.clear();
		keepItem.setBarcode(deviceNumber);
		keepItem.setModelCode(modelNumber);
		keepItem.setBuyDate(buyDate);
		// buyDevice carries the type id taken from the server's "id" field, not the display name,
		// which goes into warrantyName.
		keepItem.setBuyDevice(typeKeepItem.getBuyDevice());
		keepItem.setWarrantyName(warrName);
		keepItem.setBuyPrice(costStr);
		keepItem.setList(itemList);
		return keepItem;
	}

	/**
	 * 判断是否是数字
	 */
	private boolean checkIsNumeric(String value) {
		// Accepts digits with at most one decimal part: "12" and "12.5" match, while "12.", ".5"
		// and "-3" do not.
		Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
		Matcher matcher = pattern.matcher(value);
		return matcher.matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The scanner returns its text under "result"; a null result becomes an empty string.
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String deviceNum = bundle.getString("result");
				deviceNum = new String(deviceNum == null ? "" : deviceNum.trim());
				editDeviceNumber.setText(deviceNum);
				// When a dash follows at least one character, the text before the first dash
				// becomes the model: "AB12-9981" gives model "AB12". A leading dash leaves the
				// model untouched.
				if (deviceNum.indexOf("-") > 0) {
					editModelNumber.setText(deviceNum.substring(0, deviceNum.indexOf("-")));
				}
			}
			break;
		// The photo slots are redrawn whatever resultCode PhotoActivity returned, since it edits
		// the shared list directly.
		case GlobalConstants.ORDERDETAIL.WALL_PICTURE:
			showPhoto();
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		DynaCommonResult result;
		ResultItem resultItem;
		switch (msg.what) {
		case KeepServerType.LOAD_WARRANTY_TYPE_ERROR:
			showToast(R.string.server_error_tip);
			break;
		case KeepServerType.LOAD_WARRANTY_TYPE_END:
			result = (DynaCommonResult) msg.obj;
			// A retcode of 0 means success. The types are read from data → "types", each giving a
			// "type_name" for display and an "id".
			if (result.retcode == 0) {
				typeList.clear();
				resultItem = (ResultItem) result.data.get("data");
				List<ResultItem> types = resultItem.getItems("types");
				String type;
				String id;
				if (types != null && types.size() > 0) {
					for (ResultItem t : types) {
						type = t.getString("type_name");
						id = t.getString("id");
						KeepItem item = new KeepItem();
						item.setWarrantyName(type);
						item.setBuyDevice(id);
						typeList.add(type);
						typeItemList.add(item);
					}
				}
				initOrderTypePop(typeList);
				// When editing, the saved type is found by matching ids and its name is shown; if
				// no id matches, no type is selected and the user must pick one.
				if (mKeepItem != null) {
					for (int i = 0; i < typeItemList.size(); i++) {
						KeepItem t = typeItemList.get(i);
						if (t.getBuyDevice().equals(mKeepItem.getBuyDevice())) {
							typeKeepItem = typeItemList.get(i);
							warrName = typeList.get(i);
							tvOrderType.setText(typeList.get(i));
							break;
						}
					}
				} else if (!typeItemList.isEmpty()) {
					typeKeepItem = typeItemList.get(0);
					warrName = typeList.get(0);
				}
			} else {
				// On a non-zero retcode the server's own message is shown and the type lists stay
				// as they were.
				this.showToast(result.msg);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化订单类型操作窗
	 */
	private void initOrderTypePop(final List<String> types) {
		// A fresh popup is created on each successful load and replaces any earlier one.
		oTPop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_select_type, null);
		oTLlPopup = (RelativeLayout) view.findViewById(R.id.rl_select_type_popul);
		oTPop.setWidth(LayoutParams.MATCH_PARENT);
		oTPop.setHeight(LayoutParams.WRAP_CONTENT);
		oTPop.setBackgroundDrawable(new BitmapDrawable());
		oTPop.setFocusable(true);
		oTPop.setOutsideTouchable(true);
		oTPop.setContentView(view);
		RelativeLayout parent;
		ListView lv;
		TextView tv;
		parent = (RelativeLayout) view.findViewById(R.id.parent_select_type);
		lv = (ListView) view.findViewById(R.id.lv_select_type);
		tv = (TextView) view.findViewById(R.id.tv_type_hint);
		tv.setText(R.string.order_type_prompt);
		// Tapping the outer area closes the popup and clears the slide-in animation that the type
		// click started on oTLlPopup.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oTPop.dismiss();
				oTLlPopup.clearAnimation();
			}
		});
		orderTypeAdapter = new SelectTypeAdapter(mContext, types);
		lv.setAdapter(orderTypeAdapter);
		lv.setClickable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				oTPop.dismiss();
				// position indexes both types and typeItemList, relying on their parallel order.
				String typeName = types.get(position);
				typeKeepItem = typeItemList.get(position);
				warrName = typeName;
				tvOrderType.setText(typeName);
			}
		});
	}

	@Override
	protected void initLogics() {
		keepServerLogic = new KeepServerLogic(mContext);

	}

	/**
	 * 判断两个日期之间的月数
	 */
	public static int getMonthSpace(Date date1, Date date2) throws ParseException {

		// Counts whole days between the two dates and divides by 30, truncating: 75 days gives 2,
		// and -45 days gives -1 when date2 is earlier.
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		c1.setTime(date1);
		c2.setTime(date2);

		long l1 = c1.getTimeInMillis();
		long l2 = c2.getTimeInMillis();

		long between_days = (l2 - l1) / (1000 * 60 * 60 * 24);

		// A day count outside the int range makes parseInt throw NumberFormatException.
		int days = Integer.parseInt(String.valueOf(between_days));

		return days / 30;

	}

	/**
	 * 显示保修图片
	 */
	private void showPhoto() {
		// Every slot is hidden first, and then up to as many images as mLlPhotoWrap has children
		// are shown; extra images get no slot.
		List<ImageItem> items;
		if (Bimp.warrantyBitmap.size() > 0) {
			items = Bimp.warrantyBitmap;
		} else {
			items = new ArrayList<ImageItem>();
		}
		hidePhotoWrap();
		if (items.size() > 0) {
			ImageView iv;
			int count = mLlPhotoWrap.getChildCount();
			for (int i = 0; i < items.size() && i < count; i++) {
				iv = (ImageView) mLlPhotoWrap.getChildAt(i);
				if ((items.get(i).getImagePath() != null) && (items.get(i).getImagePath().indexOf("http") != -1)) {
					ImageLoaderManager.getIntance().display(this, items.get(i).getImagePath(), iv);
					iv.setVisibility(View.VISIBLE);
				} else if (items.get(i).getBitmap() != null) {
					iv.setImageBitmap(items.get(i).getBitmap());
					iv.setVisibility(View.VISIBLE);
				} else if (items.get(i).getImageUrl() != null) {
					ImageLoaderManager.getIntance().display(this, "http://" + items.get(i).getImageUrl(), iv);
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 隐藏所有图片
	 */
	private void hidePhotoWrap() {
		ImageView iv;
		// Every child of mLlPhotoWrap is cast to ImageView, so the layout must hold only image
		// views.
		int count = mLlPhotoWrap.getChildCount();
		for (int j = 0; j < count; j++) {
			iv = (ImageView) mLlPhotoWrap.getChildAt(j);
			iv.setImageBitmap(null);
			iv.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws the photos and optionally reopens PhotoActivity, doing nothing at all when the
	 * shared list is empty.
	 */
	private void updatePhoto(boolean isShowWall) {
		if (Bimp.warrantyBitmap.size() > 0) {
			showPhoto();
			if (isShowWall) {
				Bundle data = new Bundle();
				data.putString("status", GlobalConstants.ORDER.WARRANTY_IMGAGE);
				data.putBoolean("isLoading", false);
				UIHelper.forwardTargetResultActivity(mContext, PhotoActivity.class, data, GlobalConstants.ORDERDETAIL.WALL_PICTURE);
			}
		}
	}
}
