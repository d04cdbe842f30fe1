/*
 * Writes each uncaught exception to a timestamped log file in the crash directory, then hands it
 * to whichever default handler was installed before. getInstance gives one shared instance, init
 * installs it as the process-wide default while keeping the earlier handler, and uncaughtException
 * saves the file before delegating.
 */
package com.pelmedex.offline;

import android.content.Context;
import android.util.Log;

import com.pelmedex.offline.config.JmedConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃处理：未捕获的异常先写入 JmedConfig.ROOT/crash/ 下的文件，再交给之前设置的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /** 崩溃日志目录 */
    private static final String CRASH_DIR = JmedConfig.ROOT + "/crash/";

    private static CrashHandler instance;

    /** 之前的处理器（EngineerApplication 先设置了 ApplicationExceptionHandler） */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Read before the swap below; a second init call would store this handler as its own
        // predecessor.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Runs first because the earlier handler may end the process; write failures are caught
        // inside, so delegation still happens.
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 把异常写入文件，文件名带时间
     */
    private void saveCrashInfo(Thread thread, Throwable ex) {
        Date now = new Date();
        // Both stamps come from the same Date, so the header line and the file name agree.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now);
        String name = "crash-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now) + ".log";
        File dir = new File(CRASH_DIR);
        dir.mkdirs();
        PrintWriter pw = null;
        try {
            // FileWriter truncates: a second crash in the same second reuses the name and replaces
            // the earlier log.
            pw = new PrintWriter(new FileWriter(new File(dir, name)));
            pw.println(time + " thread:" + thread.getName());
            ex.printStackTrace(pw);
        } catch (Exception e) {
            Log.e(TAG, "saveCrashInfo", e);
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }
}
