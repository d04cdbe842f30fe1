/*
 * Turns Umeng push messages into in-app actions. analyticalUMessage reads a type and an extended
 * id from the message's extra JSON and posts them, with the custom body, to the MessageCenter as a
 * MESSAGE_PUSH. analyticalNotificationUMessage handles a notification tap. When an auth token is
 * held it calls skipApp directly. Otherwise it opens the login screen and passes the same
 * three-string array {type, exId, custom} in a bundle under "typeMsg". skipApp uses element 0 to
 * choose the target screen and element 1 as an order id.
 */
package com.pelmedex.offline.umeng;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hysd.android.platform.base.manager.MessageCenter;
import com.pelmedex.offline.LoginActivity;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.common.GlobalMessageType.UmengMessageType;
import com.pelmedex.offline.ui.ixi.IxIMainActivity;
import com.pelmedex.offline.ui.message.MyMessageActivity;
import com.pelmedex.offline.ui.order.OrderDetailActivity;
import com.pelmedex.offline.ui.user.UserAppraiseListActivity;
import com.pelmedex.offline.user.UserContext;
import com.pelmedex.offline.utils.UIHelper;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengSendMsg {

	
	/**
	 * 友盟消息解析
	 */
	public static void analyticalUMessage(UMessage msg){
		try {
			// msg.extra must be a JSON string holding both keys; a null or malformed extra, or a
			// missing key, makes the constructor or getString throw, and nothing is sent.
			JSONObject jbody = new JSONObject(msg.extra);
			String msgType = jbody.getString(GlobalConstants.UMENG_MSG_TYPE_KEY);	
			String msgEx_Id = jbody.getString(GlobalConstants.UMENG_MSG_EXID_KEY);	

			// 将消息类型、扩展id和自定义内容转发给消息中心
			MessageCenter.getInstance().sendMessage(
					UmengMessageType.MESSAGE_PUSH,
					new String[] { msgType, msgEx_Id, msg.custom });
		} catch (Exception e) {
			// Failures are only printed, so a bad push is dropped silently and no error reaches
			// the caller.
			e.printStackTrace();
		
		}
	}
	
	/**
	 *友盟消息处理点击事件
	 * @param msg
	 * @param context
	 */
	public static void analyticalNotificationUMessage(UMessage msg,Context context){
		try {
			JSONObject jObject=new JSONObject(msg.extra);
			String typeMsg=jObject.getString(GlobalConstants.UMENG_MSG_TYPE_KEY);
			String exId=jObject.getString(GlobalConstants.UMENG_MSG_EXID_KEY);
			// An empty type goes to the login screen with no bundle, even when the user already
			// holds a token.
			if(!TextUtils.isEmpty(typeMsg)){
				// Only a non-empty token counts as logged in; UserContext.clear sets it to "",
				// which also falls into the else branch.
				if(!TextUtils.isEmpty(UserContext.getAuthToken())){
					// isFinish is false here, so the activity running this handler is not asked to
					// finish.
					skipApp(context,new String[]{ typeMsg, exId, msg.custom },false);
				}else{
					Bundle bundle = new Bundle();
					String[] msgStr= new String[] { typeMsg, exId, msg.custom };
					// The array is stored in the order skipApp reads it: index 0 type, index 1
					// exId, index 2 custom body.
					bundle.putStringArray("typeMsg",msgStr);
					UIHelper.forwardStartActivity(context,LoginActivity.class, bundle,true);
				}
			}else{
				UIHelper.forwardStartActivity(context, LoginActivity.class,null, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据消息类型，跳转应用内页面
	 * @param context
	 * @param typeMsg
	 * @param isFinish
	 */
	public static void skipApp(Context context,String[] typeMsg,boolean isFinish){
		//1、新订单消息
		if(typeMsg[0].equals(GlobalConstants.WorkerMsgType.NEW_ORDER_MSG.name())){
			// typeMsg[0] must be non-null; it is compared against enum constant names by exact,
			// case-sensitive string, e.g. "NEW_ORDER_MSG" opens the main screen with refresh set
			// to true.
			Bundle bundle = new Bundle();
			bundle.putBoolean("refresh", true);
			UIHelper.forwardStartActivity(
					context,
					IxIMainActivity.class,
					bundle, isFinish);
		
		//2、有新的评价消息
		}else if(typeMsg[0].equals(GlobalConstants.WorkerMsgType.APPRISE_MSG.name())){
			// Appraisal messages ignore the ids and open the appraisal list.
			UIHelper.forwardStartActivity(context, UserAppraiseListActivity.class, null,isFinish);
		
		//3、新的打赏消息
		}else if(typeMsg[0].equals(GlobalConstants.WorkerMsgType.REWARD_MSG.name())){
			Bundle bundle = new Bundle();
			// For reward messages the extended id, element 1, is taken as the order id for the
			// detail page.
			bundle.putString("orderId",typeMsg[1]);
			UIHelper.forwardStartActivity(context, OrderDetailActivity.class,bundle, isFinish);
		
		//4、订单交易完成后，此时触发新的消息
		}else if(typeMsg[0].equals(GlobalConstants.WorkerMsgType.ORDER_PAY_SUCCESS_MSG.name())){
			Bundle bundle = new Bundle();
			// Pay-success messages take the same path as reward messages, opening the order detail
			// with element 1 as orderId.
			bundle.putString("orderId",typeMsg[1]);
			UIHelper.forwardStartActivity(context, OrderDetailActivity.class,bundle, isFinish);
		//其他：跳转到消息列表
		}else{
			// Any type not matched above, including unknown ones, falls back to the message list.
			UIHelper.forwardStartActivity(context, MyMessageActivity.class, null,isFinish);
		}
	}
}
