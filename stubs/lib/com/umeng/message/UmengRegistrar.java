// Stand-in for the Umeng push SDK class com.umeng.message.UmengRegistrar (no network): reads the
// device token PushAgent.enable made and kept on this device.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	static final String PREFS = "umeng_push_stub";
	static final String KEY_TOKEN = "device_token";

	/** The kept device token, or "" before PushAgent.enable has registered. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
	}
}
