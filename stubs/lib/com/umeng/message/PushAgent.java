// Stand-in for the Umeng push SDK class com.umeng.message.PushAgent (no network, no push
// service): enable() makes a device token once, keeps it on the device and answers with it.
// The service's side, for a test: deliver (a message arrives) and clickNotification (the user taps
// the message's notification) hand a message to the handlers the app set, on the calling thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
	private static PushAgent sInstance;
	private final Context context;
	private UHandler messageHandler;
	private UHandler notificationClickHandler;

	private PushAgent(Context context) {
		this.context = context;
	}

	/** One agent per application. */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.context != app) {
			sInstance = new PushAgent(app);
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

	public void setMessageHandler(UHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UHandler handler) {
		notificationClickHandler = handler;
	}

	/** The push service handing a message in (dropped when the app set no handler). */
	public void deliver(UMessage msg) {
		if (messageHandler != null) {
			messageHandler.handleMessage(context, msg);
		}
	}

	/** The user tapping the notification of a message. */
	public void clickNotification(UMessage msg) {
		if (notificationClickHandler != null) {
			notificationClickHandler.handleMessage(context, msg);
		}
	}

	/** Start statistics of the push service: nothing to report without one. */
	public void onAppStart() {
	}
}
