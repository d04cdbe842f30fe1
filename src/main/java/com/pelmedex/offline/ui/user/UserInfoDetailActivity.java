/*
 * Shows the signed-in technician's profile from cached UserContext values and offers actions from
 * it: change the mobile number, change the password, show a QR code, open appraisals and log out.
 * The views are filled once during onCreate. A new mobile number comes back through
 * onActivityResult. The QR code reply arrives in handleStateMessage, which opens a QrcodeDialog.
 * Logging out hands cleanStack a list holding only this class, clears UserContext and opens the
 * login screen.
 */
package com.pelmedex.offline.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.net.http.image.ImageLoaderManager;
import com.pelmedex.offline.EngineerApplication;
import com.pelmedex.offline.LoginActivity;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.common.GlobalMessageType.UserMessageType;
import com.pelmedex.offline.logic.user.IUserLogic;
import com.pelmedex.offline.logic.user.UserLogic;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.LoadingDialog;
import com.pelmedex.offline.ui.view.QrcodeDialog;
import com.pelmedex.offline.ui.view.RatingBarView;
import com.pelmedex.offline.ui.view.XCRoundImageView;
import com.pelmedex.offline.user.UserContext;
import com.pelmedex.offline.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**个人信息中心*/
public class UserInfoDetailActivity extends BasicActivity {
	
	private TextView my_user_name , user_detail_area , user_detail_birthday 
	, user_detail_phone , user_detail_server, user_detail_work , user_detail_award ; 
	private RatingBarView user_detail_grade_ratingbar ; 
	private Button user_again_login ; 
	private TextView user_detail_change_password,tv_user_qrcode ;
	private XCRoundImageView my_user_photo ; 
	
	private IUserLogic userLogic ; 
	/**
	 * This activity builds its own LoadingDialog in onCreate, and the QR code request uses it.
	 */
	public LoadingDialog loadingDialog ;
	public QrcodeDialog qrcodeDialog ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_detail);
		// Runs before initView, whose upUserInfo reads the cached UserContext values.
		UserContext.initContext(this);  
		initView();
		initListener() ; 
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
	}
	
	
	private void initView() {
		my_user_photo = (XCRoundImageView) findViewById(R.id.user_detail_photo);
		my_user_name = (TextView) findViewById(R.id.user_detail_name);
		user_detail_area = (TextView) findViewById(R.id.user_detail_area);
		user_detail_birthday = (TextView) findViewById(R.id.user_detail_birthday);
		user_detail_phone = (TextView) findViewById(R.id.user_detail_phone);
		user_detail_server = (TextView) findViewById(R.id.user_detail_server);
		user_detail_work = (TextView) findViewById(R.id.user_detail_work);
		user_detail_server = (TextView) findViewById(R.id.user_detail_server);
		user_detail_award = (TextView) findViewById(R.id.user_detail_award);
		user_detail_grade_ratingbar = (RatingBarView) findViewById(R.id.user_detail_grade_ratingbar);
		user_detail_change_password = (TextView) findViewById(R.id.user_detail_change_password);
	    user_again_login = (Button) findViewById(R.id.user_again_login);
	    tv_user_qrcode = (TextView) findViewById(R.id.tv_user_qrcode);
		setTitleName(R.string.user_detail_title_text);
		setTitleBack();
		// The views are filled only here; the one value updated later is the phone text, in
		// onActivityResult.
		upUserInfo() ; 
	}
	
	//匹配初始数据到view
	private void upUserInfo(){
		ImageLoaderManager.getIntance().display(this, UserContext.getAvatar(), my_user_photo); 
		 my_user_name.setText(UserContext.getUserName());
		 user_detail_area.setText(UserContext.getRegion());
		 user_detail_birthday.setText(UserContext.getBirthday());
		 user_detail_phone.setText(UserContext.getMobile());
		 // Job years and service count are ints, so String.valueOf turns them into text.
		 user_detail_work.setText(String.valueOf(UserContext.getJobYear()));
		 user_detail_server.setText(String.valueOf(UserContext.getServiceNum()));
		 user_detail_award.setText(UserContext.getAward());
		 user_detail_grade_ratingbar.setFullCount(UserContext.getGrade());
		 
	}
	
	private void initListener(){
		user_detail_phone.setOnClickListener(click);
		user_detail_change_password.setOnClickListener(click);
		user_again_login.setOnClickListener(click);
		tv_user_qrcode.setOnClickListener(click);
		user_detail_grade_ratingbar.setOnRatingListener(new RatingBarView.OnRatingListener() { 
			@Override
			public void onRating(View ratingBar,int ratingScore) {
				UIHelper.forwardTargetActivity(mContext, UserAppraiseListActivity.class,null, false);  
			}
		});
	}
	/**来自手机号修改后的数据*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries the new number under "newPhone"; an empty or missing value leaves
		// the old text. The request code is not checked.
		if(resultCode == 1){
			String newPhone = data.getStringExtra("newPhone") ; 
			if(!TextUtils.isEmpty(newPhone)){
				user_detail_phone.setText(newPhone);
			}
		}
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case UserMessageType.USER_QRCODE_URL_END://二维码加载成功
			loadingDialog.dismiss();
			DynaCommonResult statusResult = (DynaCommonResult) msg.obj;
			// Success here is the string "0" under "code" inside data, not a retcode; the URL is
			// read from "qr_code_url" in the nested "data" item.
			ResultItem item = statusResult.data ;  
			String retcode = item.getString("code") ;
			if("0".equals(retcode)){ 
				ResultItem dataResult = (ResultItem)item.get("data"); 
				String qrcode_url = dataResult.getString("qr_code_url") ; 
				if(!TextUtils.isEmpty(qrcode_url)){
					showQrcodeDialog(qrcode_url);
				}
			}else{
				// On failure the reply's "text" field is shown as the message.
				String errorMsg = item.getString("text") ; 
				UIHelper.showMsg(mContext,errorMsg); 
			}
			break;
		case UserMessageType.USER_QRCODE_URL_ERROR://二维码加载失败
			loadingDialog.dismiss();
			showToast("加载二维码失败") ; 
			break;
		}
	}
	
	
	private void showQrcodeDialog(String qrcodeUrl){
		// Checks the URL again, so an empty one opens no dialog.
		if (!TextUtils.isEmpty(qrcodeUrl)) {
			qrcodeDialog = new QrcodeDialog(mContext,qrcodeUrl);
			qrcodeDialog.tv_qrcode_title.setText("我的二维码");
			qrcodeDialog.show();
		}// End if 
	}
	
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.user_detail_phone: //手机号码
				UIHelper.forwardTargetResultActivity(mContext, UserChangeMobileActivity.class, null, 0) ; 
				break;
				
			case R.id.tv_user_qrcode: //获取用户二维码
				loadingDialog.setMessage(getString(R.string.system_load_message));
				loadingDialog.show();
				userLogic.loadUserQrCode() ; 
				break;
				
			case R.id.user_detail_change_password: //修改密码 
				UIHelper.forwardTargetActivity(mContext, UserChangePasswordActivity.class, null, false);
				break;
				
			case R.id.user_again_login : //退出登录 
				List<Class<?>> interceptorList = new ArrayList<Class<?>>() ; 
				// The list holds only this class and is passed to cleanStack; UserContext is then
				// cleared before the login screen opens.
				interceptorList.add(UserInfoDetailActivity.class) ; 
				((EngineerApplication)getApplication()).cleanStack(interceptorList);
				//清空用户信息
				UserContext.clear() ; 
				UIHelper.forwardTargetActivity(mContext, LoginActivity.class, null, true) ; 
				break;
			}
				
		}// End OnClick
	};
	
	@Override
	protected void initLogics() {
		userLogic = new UserLogic(mContext);
	}

}
