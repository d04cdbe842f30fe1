// Stand-in for the outside framework class com.hysd.android.platform.base.config.PlatformConfig
// (not served by any registry): a process-wide string settings map.
package com.hysd.android.platform.base.config;

import java.util.HashMap;
import java.util.Map;

/**
 * getString(KEY) returns the Java system property KEY when it is set (so a run or test can point the
 * app at this machine without a code edit), otherwise the value the app set with setValue.
 */
public class PlatformConfig {
	private static final Map<String, String> VALUES = new HashMap<String, String>();

	public static synchronized void setValue(String key, String value) {
		VALUES.put(key, value);
	}

	public static synchronized String getString(String key) {
		String override = System.getProperty(key);
		return override != null ? override : VALUES.get(key);
	}
}
