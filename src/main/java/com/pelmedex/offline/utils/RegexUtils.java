/*
 * Checks ID card, phone and email formats with regular expressions.
 */
package com.pelmedex.offline.utils;

/**
 * 输入格式校验
 */
public class RegexUtils {

	/**
	 * 身份证号：15位数字，或18位（最后一位可为X）
	 */
	public static boolean checkIDCard(String idCard) {
		// matches needs the whole string to fit, so 15 digits, or 17 digits plus a digit or X/x,
		// pass; 16 or 19 characters fail.
		return idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean checkPhoneNum(String phone) {
		// 1 followed by ten digits, 11 in all; no other prefix check is made.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 邮箱
	 */
	public static boolean checkEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
