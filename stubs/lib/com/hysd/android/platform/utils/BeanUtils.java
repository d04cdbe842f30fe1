// Stand-in for the outside framework class com.hysd.android.platform.utils.BeanUtils
// (not served by any registry): the null-safe tests and the MD5 hash the app calls.
package com.hysd.android.platform.utils;

import java.security.MessageDigest;
import java.util.Collection;

public class BeanUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> c) {
		return !isEmpty(c);
	}

	/** MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
	public static String md532(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
