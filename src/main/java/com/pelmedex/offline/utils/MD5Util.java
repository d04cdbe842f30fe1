/*
 * Hashes text with MD5 after encoding it in the given charset, and returns the digest as hex.
 */
package com.pelmedex.offline.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要。结果为32位小写十六进制，和登录时用的 BeanUtils.md532 一致（同为 UTF-8 时）。
 */
public class MD5Util {

	/**
	 * 按charset取字节后做MD5
	 */
	public static String MD5Encode(String text, String charset) {
		try {
			// The charset decides the bytes, so the same text gives different hashes under
			// different charsets.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff makes the byte unsigned, so -1 prints as "ff" and each byte gives exactly
				// two digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// An unknown charset or missing algorithm comes back as an unchecked exception.
			throw new RuntimeException(e);
		}
	}
}
