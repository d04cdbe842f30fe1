// Stand-in for com.ta.utdid2.android.utils.StringUtils (a utility shipped inside the Umeng SDK):
// the one member the app calls.
package com.ta.utdid2.android.utils;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
