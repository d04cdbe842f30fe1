// Stand-in for the outside framework class com.hysd.android.platform.base.manager.MessageCenter
// (not served by any registry): a small working replacement written from the app's callers.
package com.hysd.android.platform.base.manager;

import com.hysd.android.platform.base.ui.BaseActivity;

/**
 * App-wide messages (not logged in, token expired, push arrived): each goes, on the main thread, to
 * the screen in front only (the BaseActivity resumed last), through its handleStateMessage.
 * Callable from any thread; with no screen alive the message is dropped.
 */
public class MessageCenter {
	private static final MessageCenter INSTANCE = new MessageCenter();

	public static MessageCenter getInstance() {
		return INSTANCE;
	}

	public void sendMessage(int what, Object obj) {
		BaseActivity.dispatch(null, what, obj);
	}

	public void sendEmptyMesage(int what) {
		sendMessage(what, null);
	}
}
