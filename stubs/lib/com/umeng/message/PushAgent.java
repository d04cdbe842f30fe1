// Stand-in for the Umeng push SDK class com.umeng.message.PushAgent (no network, no push
// service): enable() makes a device token once, keeps it on the device and answers with it.
// Push messages are handed to the app's own handling (umeng.UmengSendMsg) as the service would.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
	private static PushAgent sInstance;
	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void setPushCheck(boolean check) {
	}

	/** Registers (a token made once and kept) and answers the callback on the main thread. */
	public void enable(final IUmengRegisterCallback callback) {
		String token = UmengRegistrar.getRegistrationId(context);
		if (token.length() == 0) {
			token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
			context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).edit()
					.putString(UmengRegistrar.KEY_TOKEN, token).commit();
		}
		final String registered = token;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(registered);
				}
			});
		}
	}

	/** Start statistics of the push service: nothing to report without one. */
	public void onAppStart() {
	}
}
