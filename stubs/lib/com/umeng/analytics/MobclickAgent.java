// Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent: page statistics
// with no analytics service behind them, so each call records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setCatchUncaughtExceptions(boolean enabled) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
