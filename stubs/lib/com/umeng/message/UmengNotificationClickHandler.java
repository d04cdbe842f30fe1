// Stand-in for the Umeng push SDK class com.umeng.message.UmengNotificationClickHandler: the app's
// handler of a tap on a push notification. The stand-in's notifications carry the custom action,
// so each tap goes to dealWithCustomAction, which does nothing unless the app overrides it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler implements UHandler {
	@Override
	public void handleMessage(Context context, UMessage msg) {
		dealWithCustomAction(context, msg);
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
