// Stand-in for the outside framework class com.hysd.android.platform.base.logic.BaseLogic
// (not served by any registry): a small working replacement written from the app's callers.
package com.hysd.android.platform.base.logic;

import android.content.Context;

import com.hysd.android.platform.base.ui.BaseActivity;

/**
 * A logic answers the screen that owns it: the Context it is built with, when that is a
 * BaseActivity. Messages go to that screen's handleStateMessage on the main thread and may be sent
 * from any thread. A logic built with any other Context (the application, a service) has no screen,
 * and its messages are dropped.
 */
public class BaseLogic implements ILogic {
	private final BaseActivity owner;

	public BaseLogic(Context context) {
		owner = context instanceof BaseActivity ? (BaseActivity) context : null;
	}

	protected void sendMessage(int what, Object obj) {
		if (owner != null) {
			BaseActivity.dispatch(owner, what, obj);
		}
	}

	protected void sendEmptyMesage(int what) {
		sendMessage(what, null);
	}
}
