// Stand-in for the Umeng push SDK class com.umeng.message.UmengMessageHandler: the app's handler of
// arriving messages. The stand-in service sends custom messages only, so each goes to
// dealWithCustomMessage, which does nothing unless the app overrides it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler implements UHandler {
	@Override
	public void handleMessage(Context context, UMessage msg) {
		dealWithCustomMessage(context, msg);
	}

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
