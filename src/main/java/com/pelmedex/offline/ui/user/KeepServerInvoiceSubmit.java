/*
 * Screen where the user fills in invoice details for an extended-warranty item, submits them, and
 * then pays by scanning a code. onCreate requires a "item" extra and prefills the form from an
 * optional "bean" extra. The submit button validates the form through getInputData and packs the
 * fields into JSON before sending them with keepServerLogic. handleStateMessage then chains the
 * steps: the submit reply requests a payment code, and that reply opens a PayDialog whose button
 * starts the payment. A success from either the pay listener or the payment status result sets
 * datastatus, and onfinish turns that into the activity result. The fields invoiceType, bean,
 * imageUrl and the static Bimp image lists are shared by these steps.
 */
package com.pelmedex.offline.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.net.http.image.ImageLoaderManager;
import com.hysd.android.platform.utils.Logger;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.bean.keeporder.KeepOrderBean;
import com.pelmedex.offline.bean.keepserver.KeepItem;
import com.pelmedex.offline.bean.photo.ImageItem;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.common.GlobalMessageType.KeepServerType;
import com.pelmedex.offline.common.WXPayConstants;
import com.pelmedex.offline.logic.common.CommonLogic;
import com.pelmedex.offline.logic.common.ICommonLogic;
import com.pelmedex.offline.logic.keepserver.IKeepServerLogic;
import com.pelmedex.offline.logic.keepserver.KeepServerLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.pay.WechatPayApplocation;
import com.pelmedex.offline.ui.pay.WechatPayApplocation.onPayListener;
import com.pelmedex.offline.ui.photo.AlbumActivity;
import com.pelmedex.offline.ui.photo.util.FileUtils;
import com.pelmedex.offline.ui.view.PayDialog;
import com.pelmedex.offline.utils.Bimp;
import com.pelmedex.offline.utils.RegexUtils;
import com.pelmedex.offline.utils.RequestPermissionUtil;
import com.pelmedex.offline.utils.UIHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeepServerInvoiceSubmit extends BasicActivity{
	
	
	private PopupWindow invoicePop ; //发票的popupWindow
	private LinearLayout invoiceLlPopup;//发票的布局
	
	private TextView tvUserName ;//title
	private EditText etUserName; //姓名或单位
	private EditText etUserPhone;//电话
	private EditText etUserAddress; //联系地址
	
	private TextView selectType ;
	/**
	 * Holds "1" (ordinary) or "2" (special); showView uses it to pick the visible rows, and
	 * getInputData uses it to pick the required fields. It changes only when initData finds a
	 * saved "2" or the type popup is used.
	 */
	private String invoiceType = "1";//发票类型 1:普通发票 2：专用发票
	/**
	 * Required extra; getInputData writes the order id, invoice JSON and type into it, and
	 * onfinish hands it back to the caller when the screen closes without a payment.
	 */
	private KeepItem item ;
	private EditText etTaxNo ;//纳税人识别号
	private EditText etBank ;//开户银行
	private EditText etBankAccount ;//银行账号
	private EditText etEmail;//设置电子发票的邮箱
	private EditText etMailUserName;//快递收到的姓名
	private EditText etMailUserPhone;//快递收到的电话
	private EditText etMailUserAddress ;//快递收到的地址
	
	private Button btnSubmit ;

	private LinearLayout llMailInfo ;//快递信息
	private LinearLayout llUserName ;//抬头
	private LinearLayout llUserAddress ;//地址
	private LinearLayout llUserPhone ;//电话
	private LinearLayout llTaxNo ;//纳税人识别号
	private LinearLayout llBank ;//银行
	private LinearLayout llBankAccount ;//银行账号
	private LinearLayout llEmail ;//邮箱
	private RelativeLayout invoicePhoto ;//发票照片layout
	private ImageButton mIbAddImg; //拍照
	private LinearLayout mLlPhotoWrap ;//包裹照片的布局
	private PopupWindow mPop ; //拍照的popupWindow
	private LinearLayout mLlPopup;//拍照的布局
	/**
	 * Assigned in initLogics, not in onCreate; used only to upload the invoice photo.
	 */
	private ICommonLogic commonLogic ;//上传发票用
	
	private IKeepServerLogic keepServerLogic ;//延保逻辑

	private View parentView ;
	/**
	 * Request code passed along with the camera permission check.
	 */
	private final int REQUESTCAMERACODE = 111;
	/**
	 * Comes from the "bean" extra or starts empty; the submit and payment-code replies fill in the
	 * order id, total and trade number that payClick and payCheckByTimer read.
	 */
	private KeepOrderBean bean;
	public PayDialog paydialog ;
	/**
	 * 以下属性为微信支付用
	 */
	private String content ;//支付描述
	private String paymentTotal  ;//支付金额
	
	/**
	 * Becomes "SUCCESS" from payListener.payOk or from the payment status reply; onfinish reads it
	 * to choose the result code.
	 */
	private String datastatus ;
    private String mStatus ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activity_keep_invoice, null);
		// The inflated root is kept so both popups can be anchored to it at the bottom of the
		// screen.
		setContentView(parentView);
		setTitleName(R.string.invoice_title_name);

    	//获取延保项
		item =(KeepItem)getIntent().getSerializableExtra("item");
		// initView dereferences item, so without the extra the screen closes before any view is
		// set up.
		if(item==null){
			finish();
			return;
		}
		// Views and popups must exist before intiListener attaches handlers to them.
		initView();
		intiListener();
	}
	
	private void initView(){
		bean =(KeepOrderBean)getIntent().getSerializableExtra("bean");
		tvUserName = (TextView) findViewById(R.id.invoice_tv_title);
		etUserName = (EditText) findViewById(R.id.edit_invoice_title);
		etUserPhone  =(EditText)findViewById(R.id.edit_invoice_phone);
		etUserAddress =(EditText) findViewById(R.id.edit_invoice_address);
		etTaxNo = (EditText) findViewById(R.id.edit_invoice_lable); //纳税人识别号
		etBank = (EditText) findViewById(R.id.edit_invoice_bankName); //开户银行
		etBankAccount = (EditText)findViewById(R.id.edit_invoice_bankAccount);//开户账号
		etEmail = (EditText) findViewById(R.id.edit_invoice_eMail);//邮箱地址
		
		llUserName = (LinearLayout) findViewById(R.id.ll_invoice_title);
		llUserAddress = (LinearLayout) findViewById(R.id.ll_invoice_address);
		llUserPhone =(LinearLayout) findViewById(R.id.ll_invoice_phone);
		llBank = (LinearLayout)findViewById(R.id.ll_invoice_bank); //开户银行
		llBankAccount = (LinearLayout)findViewById(R.id.ll_invoice_bankAccount);//开户账号
		llEmail = (LinearLayout)findViewById(R.id.ll_invoice_email);//邮箱地址
		llMailInfo = (LinearLayout)findViewById(R.id.ll_invoice_mailInfo);
		invoicePhoto= (RelativeLayout)findViewById(R.id.rl_photo_invoice);
		llTaxNo = (LinearLayout)findViewById(R.id.ll_invoice_taxNo);
		
		mIbAddImg = (ImageButton) findViewById(R.id.invoice_add_img);
		mLlPhotoWrap = (LinearLayout) findViewById(R.id.ll_photo_invoice);
		
		etMailUserName = (EditText) findViewById(R.id.edit_invoice_mailName);
		etMailUserAddress = (EditText) findViewById(R.id.edit_invoice_mailAddress);
		etMailUserPhone = (EditText) findViewById(R.id.edit_invoice_mailMobile);
		btnSubmit = (Button) findViewById(R.id.btn_invoice_submit);
		selectType =(TextView)findViewById(R.id.tv_invoice_type);
		// With an existing order the saved invoice is shown again; otherwise the contact name and
		// phone are used and an empty bean is created, so later code can call bean getters without
		// a null check.
		if(bean!=null){
			initData();
		}else{
			etUserName.setText(!TextUtils.isEmpty(item.getContacts())?item.getContacts():"");
			etUserPhone.setText(!TextUtils.isEmpty(item.getContactsMobile())?item.getContactsMobile():"");
			bean = new KeepOrderBean();
		}
		//发票类型
		initInvoicePop();
		initPop();
	}
	/**
	 * 填写发票页面回显订单信息及发票信息
	 * void
	 */
	private void initData(){
		// These three fields are filled before showView runs, and showView does not clear them
		// when the saved type matches.
		etUserName.setText(bean.getWarrantyUserName());
		etUserPhone.setText(bean.getWarrantyUserPhone());
		etUserAddress.setText(bean.getWarrantyUserAddress());
		// Only a saved "2" switches the form; any other value leaves the ordinary layout from the
		// xml.
		if("2".equals(bean.getInvoiceType())){
			invoiceType = "2";//专用发票
			selectType.setText("专用发票");
			showView(invoiceType);
		}
		String info = bean.getInvoiceInfo();
		if(!StringUtils.isEmpty(info)){
			// getString throws when a key is missing, so every field after a missing key stays
			// blank. For example, with no "bank" key none of the fields below are filled.
			try {
				JSONObject jsonObject  =new JSONObject(info);
				etBank.setText(jsonObject.getString("bank"));
				etTaxNo.setText(jsonObject.getString("taxNo"));
				etBankAccount.setText(jsonObject.getString("bankAccount"));
				etMailUserName.setText(jsonObject.getString("deliverUser"));
				etMailUserPhone.setText(jsonObject.getString("deliverPhone"));
				etMailUserAddress.setText(jsonObject.getString("deliverAddress"));
				etEmail.setText(jsonObject.getString("email"));
				
				String url  =jsonObject.getString("imgUrl");
				// The first child of the photo wrap is the single invoice image slot.
				ImageView iv = (ImageView) mLlPhotoWrap.getChildAt(0);
				if (!StringUtils.isEmpty(url)){
	                ImageLoaderManager.getIntance().display(null, url, iv);
	                iv.setVisibility(View.VISIBLE);
	            }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The bean's order id is replaced with the one carried by item.
		bean.setOrderId(item.getOrderId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// onfinish sets the result and calls finish, and then the key still goes on to the
				// superclass.
				onfinish();
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	//初始化监听
	private void intiListener(){
		
		//选择发票类型
		selectType.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The type chooser slides in from the bottom, anchored to the root view.
				invoiceLlPopup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
				invoicePop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
		setTitleBack(this, new OnClickListener(){
			public void onClick(View v) {
				onfinish();
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null return means a toast has already explained the problem; otherwise the
				// reply comes back as SUBMIT_INFO_END.
				KeepItem kItem = getInputData();
				if (kItem!= null) {
					loadingDialog.setMessage(getString(R.string.system_commit_message));
					loadingDialog.show();
					keepServerLogic.submitInfo(kItem);
				} 
			}
		});
		etTaxNo.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The tax number hint is hidden while the field has focus and restored when focus
				// leaves.
				if (hasFocus) {
					etTaxNo.setHint("");
				} else {
					etTaxNo.setHint(R.string.invoice_et_taxNo);
				}
			}
		});
		
		//选择拍照后存放图片的位置
		mIbAddImg.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mLlPopup.startAnimation(AnimationUtils.loadAnimation(
                        mContext, R.anim.activity_translate_in));
                    mPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                }
            });
	}
	
    /**
     * 显示扫码支付的对话框
     */
    private void showPayDialog(String url){
    	// Without a barcode address the user gets an error toast and no dialog opens.
    	if(TextUtils.isEmpty(url)){
    		showToast(R.string.pay_load_message_err);
    	} else {
    		paydialog = new PayDialog(mContext);
        	paydialog.setOnOkClickListener(payClick);
        	paydialog.setbarCodeUrl(url);
    		// paymentTotal was set from the submit reply.
    		paydialog.setPayMoney(paymentTotal);
    		paydialog.show();
    	}
    }
    
	/**
	 * 扫码的按钮
	 */
	private OnClickListener payClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			WechatPayApplocation app = WechatPayApplocation.getInstance(mContext);
			app.setOnPayListener(payListener);
			// The trade number comes from the payment-code reply and the total comes from the
			// submit reply, so this only has usable values after both replies.
			WechatPayApplocation.payDialog(mContext, bean.getOutTradeNo()
					,bean.getTotalPayment(), content, WXPayConstants.notify_url);
		}
	};
	/**
	 * 支付结果监听器
	 */
	private onPayListener payListener = new onPayListener() {

		@Override
		public void payOk() {
			// Marking success first makes onfinish return RESULT_OK.
			datastatus ="SUCCESS";
			// 根据需求在finish方法中传递参数
			onfinish();
		}
		// Error and cancel do nothing here, so datastatus keeps its previous value.
		@Override
		public void payError() {
		}
		@Override
		public void payCancel() {
		}
	};
	
	public void payCheckByTimer(){
		// Long.parseLong throws NumberFormatException for an empty or non-numeric order id; "-1"
		// parses.
		keepServerLogic.payCheckByTimer(Long.parseLong(bean.getOrderId()));
	}
	
	/**
	 * 提交时获取输入的信息
	 * @return
	 */
	private KeepItem getInputData(){
		// Every field is trimmed, so input made only of spaces counts as empty.
		String userName = etUserName.getText().toString().trim();//发票显示抬头
		String userPhone = etUserPhone.getText().toString().trim();
		String userAddress = etUserAddress.getText().toString().trim();
		String taxNo = etTaxNo.getText().toString().trim();
		String bank = etBank.getText().toString().trim();
		String bankAccount = etBankAccount.getText().toString().trim();
		String email = etEmail.getText().toString().trim();
		String mailUserName = etMailUserName.getText().toString().trim();//收件人
		String mailUserPhone = etMailUserPhone.getText().toString().trim();//收件人联系电话
		String mailUserAddress = etMailUserAddress.getText().toString().trim();//收件人联系地址
		
		// Checks run in order, and the first failure shows its toast and returns null. The phone
		// is optional, but when given it must pass the phone regex.
		if(TextUtils.isEmpty(userName)){
			showToast(R.string.invoice_title_null);
			return null;
		}else if (!TextUtils.isEmpty(userPhone)
				&& !RegexUtils.checkPhoneNum(userPhone)) {
			showToast(R.string.invoice_phone_err);
			return null;
		}
		//发票为专用发票 判断相关信息
		if(invoiceType.equals("2")){
			if(TextUtils.isEmpty(taxNo)){   //必填项
				showToast(R.string.invoice_taxNo_null);
				return null;
			}else if(TextUtils.isEmpty(bank)){//必填项
				showToast(R.string.invoice_bankName_null);
				return null;
			}else if(TextUtils.isEmpty(bankAccount)){
				showToast(R.string.invoice_bankAccount_null);
				return null;
			}else if(TextUtils.isEmpty(mailUserName)){
				showToast(R.string.invoice_mailName_null);
				return null;
			}else if(TextUtils.isEmpty(mailUserPhone)){
				showToast(R.string.invoice_mailMobile_null);
				return null;
			}else if(TextUtils.isEmpty(mailUserAddress)){
				showToast(R.string.invoice_mailAddress_null);
				return null;
			} 
			
		}
		//获得订单id
		if(bean!=null && !TextUtils.isEmpty(bean.getOrderId())){
			this.item.setOrderId(bean.getOrderId());
		}else {
			if(TextUtils.isEmpty(this.item.getOrderId())){
				this.item.setOrderId("-1");
			}
		}
		
		// The email check comes after the order id is set, so a bad email still leaves item
		// holding that id.
		if(!TextUtils.isEmpty(email) && !RegexUtils.checkEmail(email)){
			showToast(R.string.invoice_email_err);
			return null;
		}
        // The saved "bank", "taxNo", "bankAccount", deliver and "email" keys match those that
        // initData reads back; the user fields are instead restored from the bean's warranty
        // fields.
        JSONObject json = null;
        try{
        	json = new JSONObject();
    		json.put("userName", userName);
			json.put("userAddress", userAddress);
			json.put("userPhone", userPhone);
			json.put("taxNo", taxNo);
			json.put("bank", bank);
			json.put("bankAccount", bankAccount);
			json.put("email", email);
			json.put("deliverUser", mailUserName);
			json.put("deliverPhone", mailUserPhone);
			json.put("deliverAddress", mailUserAddress);
			// imageUrl is the address from the last successful upload, or empty when no upload has
			// succeeded.
			json.put("imgUrl",imageUrl);
        }catch(JSONException e){
        	e.printStackTrace();
        }
		item.setInvoiceInfo(json.toString());
		// The chosen type travels with item, next to the JSON.
		item.setInvoiceType(invoiceType);
		return item;
	}
	
	/**
	 * 根据选择的发票类型显示相关信息
	 * @param invoiceType
	 */
	public void showView(String invoiceType){
		//普通发票  不用填纳税人识别号、开户银行及账号、邮寄地址
		
		if(invoiceType.equals("1")){
			llUserName.setVisibility(View.VISIBLE);
			llUserPhone.setVisibility(View.VISIBLE);
			llEmail.setVisibility(View.VISIBLE);
			//隐藏
			llTaxNo.setVisibility(View.GONE);//纳税人识别号
			llBank.setVisibility(View.GONE);//开户银行
			llBankAccount.setVisibility(View.GONE);//开户账号
			llUserAddress.setVisibility(View.GONE);//联系地址
			invoicePhoto.setVisibility(View.GONE);//发票照片
			llMailInfo.setVisibility(View.GONE);//邮寄信息
			
			tvUserName.setText(R.string.invoice_tv_top);//发票抬头上的文字
			// Switching back to the saved type restores the saved title and phone.
			if(invoiceType.equals(bean.getInvoiceType())){
				etUserName.setText(bean.getWarrantyUserName());
				etUserPhone.setText(bean.getWarrantyUserPhone());
			}
			// With no saved type, the item's contact name and phone fill the fields instead.
			if(StringUtils.isEmpty(bean.getInvoiceType())){
				if(invoiceType.equals("1")){
					etUserName.setText(!TextUtils.isEmpty(item.getContacts())?item.getContacts():"");
					etUserPhone.setText(!TextUtils.isEmpty(item.getContactsMobile())?item.getContactsMobile():"");
				}
			}
		}else if (invoiceType.equals("2")){
			// Special invoices show the company rows, photo and mail info and hide email.
			llTaxNo.setVisibility(View.VISIBLE);//纳税人识别号
			llUserName.setVisibility(View.VISIBLE);
			llBank.setVisibility(View.VISIBLE);//开户银行
			llBankAccount.setVisibility(View.VISIBLE);//开户账号
			llUserPhone.setVisibility(View.VISIBLE);//联系电话
			llUserAddress.setVisibility(View.VISIBLE);//联系地址
			llEmail.setVisibility(View.GONE);
			invoicePhoto.setVisibility(View.VISIBLE);//发票照片
			llMailInfo.setVisibility(View.VISIBLE);//邮寄信息
			
			tvUserName.setText(R.string.invoice_tv_company);//发票抬头上的文字
			// Moving to "2" from a different saved type blanks the title, phone and address, so
			// the personal contact details are not left in company fields.
			if(!invoiceType.equals(bean.getInvoiceType())){
				etUserName.setText("");
				etUserPhone.setText("");
				etUserAddress.setText("");
			}
		
		}
			
	}
	

	@Override
	protected void handleStateMessage(Message msg) {
		// The superclass handles the message first, then the cases below.
		super.handleStateMessage(msg);
		switch (msg.what) {
		case KeepServerType.SUBMIT_INFO_END ://提交发票信息返回
			DynaCommonResult result  = (DynaCommonResult)msg.obj;
			// A retcode of 0 means success; any other value shows the server's message.
			if(result.retcode==0){
				ResultItem item =(ResultItem)result.data.get("data");
				if(item!=null){
					bean.setOrderId(item.getString("order_id"));
					bean.setOrderNo(item.getString("order_no"));
					bean.setTotalPayment(item.getString("payment_total"));
					content = item.getString("payment_desc");
					paymentTotal = item.getString("payment_total");
					// The loading dialog stays up with a new message while the payment code is
					// requested; it closes when GET_PAYMENTCODE_END arrives.
					loadingDialog.setMessage(getString(R.string.pay_load_message));
					loadingDialog.show();
					keepServerLogic.getPaymentCode(bean.getOrderId());
				}
			}else{
				showToast(result.msg);
			}
			break;
		case KeepServerType.GET_PAYMENTCODE_END://获取支付二维码返回
			closeDialog(loadingDialog);
			DynaCommonResult paymentCodeResult  = (DynaCommonResult)msg.obj;
			if(paymentCodeResult.retcode==0){
				ResultItem itemCode =(ResultItem)paymentCodeResult.data.get("data");
				// The trade number is stored on bean for payClick to use.
				bean.setOutTradeNo(itemCode.getString("out_trade_no"));
				showPayDialog(itemCode.getString("payment_barcode_url"));
			}else{
				showToast(paymentCodeResult.msg);
			}
			break;
		// This branch reads the polled payment status.
		case -2147483639://定时查询支付结果返回
			DynaCommonResult payByTimerResult  = (DynaCommonResult)msg.obj;
			if(payByTimerResult.retcode==0){
				ResultItem payResult =(ResultItem)payByTimerResult.data.get("data");
				datastatus = payResult.getString("status");
				Logger.e("----延保支付(后台定时器运行)-----", "延保支付结果："+datastatus);
				// On "SUCCESS" the dialog's timer is stopped and the dialog dismissed before
				// finishing; datastatus already holds "SUCCESS", so onfinish returns RESULT_OK.
				if("SUCCESS".equals(datastatus)) {
					if(paydialog!=null){
						paydialog.stopTimerTask();
						paydialog.dismiss();
					}
					
					showToast("已支付");
					onfinish();
				}
			}
			break;
		case KeepServerType.SUBMIT_INFO_ERROR://请求失败
			showToast(R.string.server_error_tip) ;
			break ;
		case CommonMessageType.UPLOAD_IMAGE_END://发票图片上传返回
			DynaCommonResult imgUrlResult  = (DynaCommonResult)msg.obj;
			// A successful upload replaces imageUrl for the next submit; a failure keeps the
			// earlier address.
			if(imgUrlResult.retcode==0){
				ResultItem imgItem =(ResultItem)imgUrlResult.data.get("data");
				imageUrl = imgItem.getString("image_url");
            }
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts empty and is set only by the upload reply above.
	 */
	private String imageUrl = "";//发票上传图片返回的地址
	
	private void onfinish(){
		// A paid result carries no data; otherwise item goes back with RESULT_CANCELED, including
		// any invoice info already written by getInputData.
		if(!TextUtils.isEmpty(datastatus) && "SUCCESS".equals(datastatus)){
			setResult(RESULT_OK);
			
		} else {
			Intent data = new Intent();
			data.putExtra("item", item);
			setResult(RESULT_CANCELED, data);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The camera result holds a bitmap in the "data" extra. The bitmap is saved under the
		// current time in milliseconds, for example a name of 1700000000000 becomes
		// FileUtils.SDPATH plus "1700000000000.png". It is then shown in the first slot and
		// uploaded, and the address arrives as UPLOAD_IMAGE_END.
		case GlobalConstants.ORDERDETAIL.TAKE_PICTURE://拍照返回
			if (resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".png");
				takePhoto.setType(GlobalConstants.ORDER.INVOICE_IMGAGE);
				ImageView iv = (ImageView) mLlPhotoWrap.getChildAt(0);
                iv.setImageBitmap(takePhoto.getBitmap());
                iv.setVisibility(View.VISIBLE);
                
				File file = new File(takePhoto.imagePath);
				commonLogic.uploadImage(file);
			}
			break;
		case GlobalConstants.ORDERDETAIL.SELECT_PICTURE://相册返回
			// The album reports success with its own result constant. updatePhoto moves the
			// selection into tempInvoiceBitmap, and its first entry is uploaded.
			if (resultCode == GlobalConstants.PICTURE.SELECT_PICTURE_OK) {
				updatePhoto(true);//发票的图片
				if (Bimp.tempInvoiceBitmap.size() > 0) {
					ImageItem takePhoto = Bimp.tempInvoiceBitmap.get(0);
					File file = new File(takePhoto.imagePath);
					commonLogic.uploadImage(file);
				}
			}
			break;
		default:
			break;
		}
	}
	
    private void initInvoicePop(){
    	invoicePop =new PopupWindow(this);
		View view  = getLayoutInflater().inflate(R.layout.item_invoice_pop, null);
		invoiceLlPopup =(LinearLayout)view.findViewById(R.id.ll_invoice_popup);
		invoicePop.setWidth(LayoutParams.MATCH_PARENT);
		invoicePop.setHeight(LayoutParams.WRAP_CONTENT);
		invoicePop.setBackgroundDrawable(new BitmapDrawable());//以下两步使下拉的列表点击外部和点击返回键的时候会dismiss
		invoicePop.setFocusable(true);
		invoicePop.setOutsideTouchable(true);
		invoicePop.setContentView(view);
		// A tap on the dimmed area outside the buttons closes the chooser.
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent_invoice);
		Button btnOrdinary = (Button) view
				.findViewById(R.id.item_invoice_ordinary);
		Button btnSpecial = (Button) view.findViewById(R.id.item_invoice_only);
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				invoicePop.dismiss();
				invoiceLlPopup.clearAnimation();
			}
		});
		btnOrdinary.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Choosing a type sets invoiceType and the label, rebuilds the form, then closes
				// the popup.
				invoiceType = "1";
				selectType.setText("普通发票");
				showView(invoiceType);
				invoicePop.dismiss();
				invoiceLlPopup.clearAnimation();
			}
		});
		btnSpecial.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				invoiceType = "2";
				selectType.setText("专用发票");
				showView(invoiceType);
				invoicePop.dismiss();
				invoiceLlPopup.clearAnimation();
			}
		});
    }
	
    //初始化发票拍照的popupWindow
    private void initPop()
    {
        mPop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
            null);
        mLlPopup = (LinearLayout) view.findViewById(R.id.ll_popup);
        mPop.setWidth(LayoutParams.MATCH_PARENT);
        mPop.setHeight(LayoutParams.WRAP_CONTENT);
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setFocusable(true);
        mPop.setOutsideTouchable(true);
        mPop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button btnCamera = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button btnAlbum = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button btnCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        
        parent.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mPop.dismiss();
                mLlPopup.clearAnimation();
            }
        });
        btnCamera.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
            	// The camera opens only when the permission check returns true; otherwise the
            	// popup stays open.
            	if(RequestPermissionUtil.getInstance().CheckRequestPermission(KeepServerInvoiceSubmit.this, android.Manifest.permission.CAMERA,REQUESTCAMERACODE)){
	                photo();
	                mPop.dismiss();
	                mLlPopup.clearAnimation();
            	}
            }
        });
        btnAlbum.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // 相册
                Bundle data = new Bundle();
                // The status tag tells the album that the selection is for the invoice image.
                data.putString("status", GlobalConstants.ORDER.INVOICE_IMGAGE); //图库用于发票拍照显示
                UIHelper.forwardTargetResultActivity(mContext,
                    AlbumActivity.class, data,
                    GlobalConstants.ORDERDETAIL.SELECT_PICTURE);
                mPop.dismiss();
                mLlPopup.clearAnimation();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                mPop.dismiss();
                mLlPopup.clearAnimation();
            }
        });
    }
    
    public void photo() {
		// No output location is given, so the camera returns its picture as a bitmap in the result
		// extras.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent,
				GlobalConstants.ORDERDETAIL.TAKE_PICTURE);
	}
    
    /**
     * 添加的照片
     */
    private void showPhoto()
    {
    	// This is reached only from updatePhoto after it has checked that tempInvoiceBitmap is not
    	// empty.
    	List<ImageItem> items = null;
        if (Bimp.tempInvoiceBitmap.size() > 0) {
        	items = Bimp.tempInvoiceBitmap;
        }
        // All slots are cleared first, then filled in list order until the images or the slots run
        // out.
        hidePhotoWrap();
        if (items.size() > 0) {
            int count = mLlPhotoWrap.getChildCount();
            for (int i = 0; i < items.size(); i += 1) {
                if (i >= count) {
                    break;
                }
                ImageView iv = (ImageView) mLlPhotoWrap.getChildAt(i);
                // Paths containing "http" load through the image loader; any other path shows the
                // stored bitmap.
                if(items.get(i).getImagePath()!=null&&items.get(i).getImagePath().indexOf("http")!=-1) {
                    ImageLoaderManager.getIntance().display(this, items.get(i).getImagePath(), iv);
                }else{
                	iv.setImageBitmap(items.get(i).getBitmap());
                }
                iv.setVisibility(View.VISIBLE);
            }
          }
    }
	
    /**
     * 更新图片
     */
	private void updatePhoto(boolean isShowWall) {
		// Each invoice entry clears the list before it is added, so only the last one stays; two
		// invoice picks keep just the second.
		for (int i = 0; i < Bimp.tempUnUploadSelectBitmap.size(); i++) {
			if (GlobalConstants.ORDER.INVOICE_IMGAGE
					.equals(Bimp.tempUnUploadSelectBitmap.get(i).getType())) {
				Bimp.tempInvoiceBitmap.clear();
				Bimp.tempInvoiceBitmap.add(Bimp.tempUnUploadSelectBitmap.get(i));  //将选择的图片
			}
		}

		// Pending selections are dropped whether or not any of them was an invoice image.
		Bimp.tempUnUploadSelectBitmap.clear();
		if (Bimp.tempInvoiceBitmap.size() > 0) {
			showPhoto();
		}
			
	}
	
	//刷新拍照添加区域
	private void hidePhotoWrap()
    {
        // Every slot loses its bitmap and is hidden before new images are drawn.
        int count = mLlPhotoWrap.getChildCount();      
        for (int j = 0; j < count; j += 1)
        {
			ImageView iv = (ImageView) mLlPhotoWrap.getChildAt(j);
			iv.setImageBitmap(null);
			iv.setVisibility(View.GONE);
        }
    }
 
	@Override
	protected void initLogics() {
		// Both logic objects are bound to mContext, and all submit, payment-code, status and
		// upload requests from this screen go through them.
		keepServerLogic = new KeepServerLogic(mContext);
		commonLogic = new CommonLogic(mContext);
	}
	
}
