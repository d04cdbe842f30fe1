/*
 * Reads server time strings and formats dates, with helpers for days in a month, day offsets and
 * spelled-out durations. Each parse and format call builds its own SimpleDateFormat with
 * Locale.CHINA. A text that no pattern reads is returned as it came, or yields null from the
 * private parse.
 */
package com.pelmedex.offline.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。服务器时间为 "yyyy-MM-dd HH:mm:ss"，也接受只到分钟或只有日期的写法。
 */
public class DateUtil {
	/**
	 * Tried in this order, longest first, so a value with seconds keeps them; a value with minutes
	 * only fails the first pattern and matches the second.
	 */
	private static final String[] SERVER_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 解析服务器时间，解析不了返回null
	 */
	private static Date parse(String dateText) {
		if (dateText == null) {
			return null;
		}
		for (String pattern : SERVER_PATTERNS) {
			try {
				// SimpleDateFormat is not thread-safe, so a fresh one per call shares no state
				// between threads.
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateText.trim());
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	/**
	 * 当前时间按pattern格式化
	 */
	public static String getDateStr(String pattern) {
		return getDateStr(new Date(), pattern);
	}

	/**
	 * 服务器时间按pattern重新格式化；空值返回""，解析不了原样返回
	 */
	public static String getDateStr(String dateText, String pattern) {
		// Null gives an empty string; unparseable text is returned as is, not blanked.
		if (dateText == null) {
			return "";
		}
		Date date = parse(dateText);
		return date == null ? dateText : getDateStr(date, pattern);
	}

	public static String getDateStr(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 格式为 yyyy-MM-dd
	 */
	public static String getDateStr(Date date) {
		return getDateStr(date, "yyyy-MM-dd");
	}

	/**
	 * 服务器时间的日期部分（yyyy-MM-dd）
	 */
	public static String getDate(String dateText) {
		return getDateStr(dateText, "yyyy-MM-dd");
	}

	/**
	 * 从systemTime起days天后的时间；systemTime还没有（或解析不了）时从现在算起
	 */
	public static Date getNextDay(String systemTime, int days) {
		// If parse returns null, the calendar keeps the current time and the offset counts from
		// now.
		Date base = parse(systemTime);
		Calendar c = Calendar.getInstance();
		if (base != null) {
			c.setTime(base);
		}
		// Calendar carries the offset across month and year ends, and a negative days value goes
		// back in time.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/**
	 * 某年某月的天数，month从1开始
	 */
	public static int getDay(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields so only the year and month set next decide the
		// answer.
		c.clear();
		// Calendar months start at 0, hence month - 1; month 2 of a leap year gives 29.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 毫秒数转为"x天x小时x分x秒"，不足一天时不显示天
	 */
	public static String getDHMSTime(long millis) {
		// 90061000 ms is 90061 s: 1 day, 1 hour, 1 minute and 1 second, shown as "1天1小时1分1秒".
		// Hours and minutes always appear, even when they are 0.
		long seconds = millis / 1000;
		long day = seconds / (24 * 3600);
		long hour = seconds % (24 * 3600) / 3600;
		long minute = seconds % 3600 / 60;
		long second = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (day > 0) {
			sb.append(day).append("天");
		}
		sb.append(hour).append("小时").append(minute).append("分").append(second).append("秒");
		return sb.toString();
	}
}
