// Stand-in for the outside framework class com.hysd.android.platform.utils.StringUtils
// (not served by any registry): the two helpers the app calls.
package com.hysd.android.platform.utils;

import java.math.BigDecimal;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** A money amount with two decimals ("12.5" gives "12.50"); empty gives "0.00", other text stays. */
	public static String getCashNumber(String amount) {
		if (isEmpty(amount)) {
			return "0.00";
		}
		try {
			return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return amount;
		}
	}
}
