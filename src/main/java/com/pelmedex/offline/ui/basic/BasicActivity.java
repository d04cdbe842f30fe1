/*
 * Base activity for the app's screens. It keeps the login token across recreation, owns a shared
 * loading dialog, registers each screen in the application's activity stack, and routes common
 * Handler messages. handleStateMessage closes the loading dialog and then handles login failures,
 * version-check results, a payment configuration result, push messages and requests to show the
 * dialog. Push messages appear in a sliding banner in the title area when the layout has one, and
 * are otherwise stored in UserContext. Subclasses set their layout and then call setTitleName and
 * setTitleBack, which do nothing when the title views are absent.
 */
package com.pelmedex.offline.ui.basic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hysd.android.platform.base.ui.BaseActivity;
import com.hysd.android.platform.net.base.ResultItem;
import com.hysd.android.platform.utils.BeanUtils;
import com.pelmedex.offline.EngineerApplication;
import com.pelmedex.offline.LoginActivity;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.bean.user.VersionInfo;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.CommonMessageType;
import com.pelmedex.offline.common.GlobalMessageType.UmengMessageType;
import com.pelmedex.offline.logic.order.IOrderLogic;
import com.pelmedex.offline.logic.order.OrderLogic;
import com.pelmedex.offline.ui.message.MyMessageActivity;
import com.pelmedex.offline.ui.pay.WechatPayApplocation;
import com.pelmedex.offline.ui.update.UpdateManager;
import com.pelmedex.offline.ui.user.UserInfoBaseActivity;
import com.pelmedex.offline.ui.view.LoadingDialog;
import com.pelmedex.offline.ui.view.MyToast;
import com.pelmedex.offline.umeng.UmengSendMsg;
import com.pelmedex.offline.user.UserContext;
import com.pelmedex.offline.utils.TitleAnimation;
import com.pelmedex.offline.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

/** 
 * Activity基础类，用于实现顶部导航栏，用户信息
 * 
 */
public abstract class BasicActivity extends BaseActivity implements View.OnClickListener {
	
	
	public  Context mContext;
	public LoadingDialog loadingDialog;
	private TitleAnimation anims;
	
	private IOrderLogic orderLogic;
	//加载框是是否自动取消
	private boolean  isAutodismissDialog=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Puts the token and user id written by onSaveInstanceState back into UserContext when the
		// screen is rebuilt from saved state.
		if(savedInstanceState != null){
			UserContext.setAuthToken(savedInstanceState.getString("authToken"));
			UserContext.setUserId(savedInstanceState.getString("userId"));
		}
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		mContext = this;
		// Registration is paired with the removal in finish. Both check isAddToStack, so a
		// subclass that returns false is neither added nor removed.
		if(isAddToStack()){
			((EngineerApplication)getApplication()).addActivity(this);
		}
		
		
		if (orderLogic == null) {
			orderLogic = new OrderLogic(mContext);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the token only when the bundle does not already hold one and UserContext has one,
		// so an empty token is never saved.
		if(TextUtils.isEmpty(outState.getString("authToken")) && !TextUtils.isEmpty(UserContext.getAuthToken())){
			outState.putString("authToken", UserContext.getAuthToken());
			outState.putString("userId", UserContext.getUserId());
		}
	}
	
	/**
	 * 设置收到消息时是否自动关闭加载框
	 * 
	 * 传入false 则不自动关闭加载框了  手动关闭
	 * @param isAuto
	 */
	public void setAutodismissDialog(boolean isAuto){
		isAutodismissDialog=isAuto;
	}

	@Override
	protected void handleStateMessage(Message message) {
		
		// By default every message closes the loading dialog; after setAutodismissDialog(false) it
		// stays open for the subclass to close.
		if(isAutodismissDialog){
			hideLoadingDialog();
		}
		
		EngineerApplication app = (EngineerApplication)getApplication();
		
		
		switch (message.what) {
		//用户未登入
		case CommonMessageType.USER_NOT_LOGIN:
			// Login failures close the dialog even when auto-dismiss is off, then open
			// LoginActivity. An expired token also clears the stored user first.
			hideLoadingDialog();
			showToast(mContext.getString(R.string.system_no_login_tip));
			UIHelper.forwardTargetActivity(mContext, LoginActivity.class, null, true);
			break;
		//用户登陆过期(token过期)
		case CommonMessageType.USER_TOKEN_EXPIRE:
			hideLoadingDialog();
			showToast(mContext.getString(R.string.user_token_failure));
			UserContext.logout();//清空用户信息
			UIHelper.forwardTargetActivity(mContext, LoginActivity.class, null, true);
			break;
		case CommonMessageType.GET_APPVERSION_END://版本检查结果
			
			@SuppressWarnings("unchecked")
			DynaCommonResult<ResultItem> versionResult = (DynaCommonResult<ResultItem>) message.obj;
			
			// When UserInfoBaseActivity is the current screen, the result only sets that screen's
			// update flag; otherwise UpdateManager handles the update prompt.
			boolean isbase = app.isCurrentActivity(UserInfoBaseActivity.class);
			
			if(versionResult.retcode == 0){
				ResultItem retult = (ResultItem) versionResult.data.get("data");
				ResultItem versionItem = (ResultItem) retult.get("latest_app_info");
				int newVersionCode = versionItem.getInt("version_code", -1);
				String versionName = versionItem.getString("version_name");
				String downUrl = versionItem.getString("download_url");
				String content = versionItem.getString("content");
				String apkSize = versionItem.getString("filesize");
				boolean isForce = versionItem.getBoolean("is_force");
				
				if (!BeanUtils.isEmpty(apkSize)) {
					// The size is appended after an HTML line break, so the content text carries
					// HTML markup.
					content += ("<br/>"+ "文件大小："+apkSize);
				}

				VersionInfo bean=new VersionInfo();
				bean.setVersionCode(newVersionCode);
				bean.setVersionName(versionName);
				bean.setDownUrl(downUrl);
				bean.setContent(content);
				bean.setApkSize(apkSize);
				bean.setForce(isForce);
				if(isbase){
					
					UserInfoBaseActivity userInfoBaseActivity = (UserInfoBaseActivity) app.getActivity(UserInfoBaseActivity.class);
					
					// Compares the installed and offered version codes. For example, installed 5
					// and offered 6 gives setHasUpdate(1, bean), while 6 and 6 gives
					// setHasUpdate(0, null). A missing version_code reads as -1 and so never
					// counts as newer.
					if(UpdateManager.getVersionCode(this) < newVersionCode){
						userInfoBaseActivity.setHasUpdate(1, bean);
					}else{
						userInfoBaseActivity.setHasUpdate(0, null);
					}
				}else{
					UpdateManager.checkUpdate(mContext,bean);
				}
				
			}else{
				// A failed check also clears the update flag on that screen.
				if(isbase){
					UserInfoBaseActivity userInfoBaseActivity = (UserInfoBaseActivity) app.getActivity(UserInfoBaseActivity.class);
					userInfoBaseActivity.setHasUpdate(0, null);
				}
			}
			break;
		//微信支付
		case 268435471:
			@SuppressWarnings("unchecked")
			DynaCommonResult<ResultItem> result=(DynaCommonResult<ResultItem>)message.obj;
			// On success the inner data object is handed to WechatPayApplocation as its
			// configuration; a non-zero retcode is ignored.
			if(result.retcode==0){
				ResultItem item = result.data;
				ResultItem data=(ResultItem) item.get("data");
				WechatPayApplocation wechatPay=WechatPayApplocation.getInstance(this);
				wechatPay.setWechatConfigData(data);
			}
			break;
		case UmengMessageType.MESSAGE_PUSH:
			//收到推送消息
			String[] msg= (String[]) message.obj;
			// The first element is the message type. A new-order push reloads the order list
			// through orderLogic. Any other type refreshes My Messages if that screen is current
			// and then shows the banner, whose text is the third element.
			if(msg[0].equals(GlobalConstants.WorkerMsgType.NEW_ORDER_MSG.name())){
				orderLogic.loadList(0, null, 4, getHandler());
			}else{
				boolean myMsg = app.isCurrentActivity(MyMessageActivity.class);
				if(myMsg){
					//我的消息
					MyMessageActivity messageActivity = (MyMessageActivity) app.getActivity(MyMessageActivity.class);
					messageActivity.queryList(false);
				}
				showTitleMsg(this,msg);
			}
			break;
			
		case CommonMessageType.SHOW_DIALOG:
			// arg1 must be a string resource id for the dialog text.
			loadingDialog.setMessage(getString(message.arg1));//获取提示信息文本
			loadingDialog.show();
			break;
		default:

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	protected boolean isCurrentActivity(){
		return ((EngineerApplication)getApplication()).isCurrentActivity(this);
	}
	protected boolean isLogined() {
		return false;
	}

	protected void closeDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.title_toast_button:
				// The tag is the push message array set in showTitleMsg.
				String[] typeMsg=(String[])v.getTag();
				//根据标志，跳入各自页面
				UmengSendMsg.skipApp(mContext, typeMsg, false);
				break;
			default:
				break;
		}
	}

	public void setTitleName(int titleName){
		try {
			TextView title = (TextView) findViewById(R.id.activity_title_text);
			// The title view may be missing from a layout; the null check and the catch then make
			// the call do nothing.
			if(title != null){
				title.setText(getString(titleName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setTitleBack() {
    	try {
    		ImageView activity_back = (ImageView) findViewById(R.id.button_back);
        	if (activity_back != null) {
        		activity_back.setOnClickListener(this);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * 设置返回键的点击事件
	 *
	 * @param onClickListener 返回按钮点击监听器
	 */
	public void setTitleBack(Activity activity, View.OnClickListener onClickListener) {
    	try {
    		ImageView activity_back = (ImageView) activity.findViewById(R.id.button_back);
        	if (activity_back != null) {
        		activity_back.setOnClickListener(onClickListener);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	public void showTitleMsg(Activity activity,String[] msg){
		try {
			LinearLayout layout=(LinearLayout)activity.findViewById(R.id.title_toast_layout);
			TextView title_toast_textview = (TextView)activity.findViewById(R.id.title_toast_textview);
			Button title_toast_button = (Button)activity.findViewById(R.id.title_toast_button);
			// Without the banner layout the message is kept in UserContext instead of being shown.
			if(layout==null){
				//当前页面没有提示栏，先保存消息
				UserContext.setPushMsg(msg);
				return;
			}
			title_toast_textview.setText(msg[2]);
			
			title_toast_button.setTag(msg);
			title_toast_button.setOnClickListener(this);
			// An animation left over from an earlier message is cancelled before the new one
			// starts.
			if(anims!=null){
				anims.onCancel();
				anims=null;
			}
			anims = new TitleAnimation(layout);
			anims.setAnimationTranslationShow(0, 1000, -600, 100, -50, 50, 0);
			anims.setAnimationTranslationDismiss(0, 500, -50, 800);
			anims.setAnimationAlphaShow(1000, 0.3f, 1.0f);
			anims.setAnimationAlphaDismiss(500, 1.0f, 0.00f);
			anims.setAutoDismiss(7000);
			anims.onShowing();
		} catch (Exception e) {
			//没有初始话 控件id 的页面
			UserContext.setPushMsg(msg);
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void showToast(int resId){
		MyToast.showMakeText(mContext,resId ,Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void showToast(String msg){
		MyToast.showMakeText(mContext,msg, Toast.LENGTH_SHORT).show();
	}
	
	
	public void hideLoadingDialog(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	public LoadingDialog getLoadingDialog(){
		return loadingDialog;
	}
	
	@Override
	public void finish() {
		if(isAddToStack()){
			((EngineerApplication)getApplication()).removeActivty(this);
		}
		super.finish();
	}
	
	//设置是否加入栈，默认都加入栈
	protected boolean isAddToStack() {
		// Subclasses override this with false to keep a screen out of the application's activity
		// stack; onCreate and finish both consult it.
		return true;
	}
}
