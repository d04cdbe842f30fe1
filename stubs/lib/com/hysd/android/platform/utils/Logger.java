// Stand-in for the outside framework class com.hysd.android.platform.utils.Logger
// (not served by any registry): android.util.Log, plus appending to a log file when asked.
package com.hysd.android.platform.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
	/** Lowest android.util.Log priority that is logged (2 = VERBOSE). */
	private static int level = Log.VERBOSE;
	private static boolean toFile;
	private static String logFile;

	public static void initLogger(int minLevel, boolean writeFile, String file) {
		level = minLevel;
		toFile = writeFile;
		logFile = file;
	}

	public static void d(String tag, String msg) {
		log(Log.DEBUG, "D", tag, msg);
	}

	public static void e(String tag, String msg) {
		log(Log.ERROR, "E", tag, msg);
	}

	private static void log(int priority, String letter, String tag, String msg) {
		if (priority < level) {
			return;
		}
		Log.println(priority, tag, String.valueOf(msg));
		if (toFile && logFile != null) {
			append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
					+ " " + letter + "/" + tag + ": " + msg + "\n");
		}
	}

	private static synchronized void append(String line) {
		try {
			File file = new File(logFile);
			File dir = file.getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				return;
			}
			FileOutputStream out = new FileOutputStream(file, true);
			out.write(line.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// the log file is a copy; android.util.Log already has the line
		}
	}
}
