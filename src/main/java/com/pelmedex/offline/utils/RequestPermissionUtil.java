/*
 * Checks one runtime permission and asks the system for it when it is missing.
 */
package com.pelmedex.offline.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 运行时权限申请
 */
public class RequestPermissionUtil {

	private static RequestPermissionUtil instance;

	private RequestPermissionUtil() {
	}

	/**
	 * Created on first use; synchronized so threads calling at the same time share one instance.
	 */
	public static synchronized RequestPermissionUtil getInstance() {
		if (instance == null) {
			instance = new RequestPermissionUtil();
		}
		return instance;
	}

	/**
	 * 检查权限，已授权返回true；未授权则发起申请（结果回到页面的onRequestPermissionsResult）并返回false
	 */
	public boolean CheckRequestPermission(Activity activity, String permission, int requestCode) {
		// Checks against this process's own pid and uid.
		if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// Returns before the user answers, so the caller must go on in onRequestPermissionsResult
		// with the same requestCode.
		activity.requestPermissions(new String[] { permission }, requestCode);
		return false;
	}
}
