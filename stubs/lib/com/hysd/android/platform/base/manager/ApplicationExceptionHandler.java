// Stand-in for the outside framework class
// com.hysd.android.platform.base.manager.ApplicationExceptionHandler (not served by any registry).
package com.hysd.android.platform.base.manager;

import android.content.Context;
import android.util.Log;

import com.hysd.android.platform.utils.Logger;

/**
 * Logs an uncaught exception (to the log file too, when Logger writes one), then passes it on to
 * the handler that was the default when this one was made.
 */
public class ApplicationExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous;

	public ApplicationExceptionHandler(Context context) {
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e("ApplicationExceptionHandler", "uncaught in " + thread.getName() + ": "
				+ Log.getStackTraceString(ex));
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
