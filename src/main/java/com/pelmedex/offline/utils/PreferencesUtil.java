/*
 * Keeps string settings in the private preferences file "setting", shared by every instance.
 */
package com.pelmedex.offline.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置参数的保存和读取（SharedPreferences）
 */
public class PreferencesUtil {
	private static final String PREFS_NAME = "setting";
	private SharedPreferences sp;

	public PreferencesUtil(Context context) {
		sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getSettingParam(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setSettingParam(String key, String value) {
		// commit() writes at once and blocks until the write is done.
		sp.edit().putString(key, value).commit();
	}
}
