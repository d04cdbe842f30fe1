// Stand-in for the outside framework class com.hysd.android.platform.base.manager.BaseApplication
// (not served by any registry): keeps the application context for LogicFactory.
package com.hysd.android.platform.base.manager;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
	private static Context sAppContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sAppContext = getApplicationContext();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/** The application context, once the application's onCreate has run (null before). */
	public static Context getAppContext() {
		return sAppContext;
	}
}
