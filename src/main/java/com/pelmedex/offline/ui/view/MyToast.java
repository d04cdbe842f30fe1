/*
 * Builds Toast objects from a string resource or from plain text without showing them; the caller
 * still has to call show().
 */
package com.pelmedex.offline.ui.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class MyToast {

	public static Toast showMakeText(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}

	public static Toast showMakeText(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
