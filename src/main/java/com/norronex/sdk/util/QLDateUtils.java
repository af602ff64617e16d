/*
 * Formats and parses local times as "yyyy-MM-dd HH:mm:ss", checks whether a code sent at such a
 * time is still within a number of seconds, and gives today's date as a yyyyMMdd number.
 */
package com.norronex.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QLDateUtils {
	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String currentDatetime() {
		return new SimpleDateFormat(DATETIME_FORMAT, Locale.CHINA).format(new Date());
	}

	/**
	 * 验证码是否仍在有效期内
	 * @param sendTime 发送时间（currentDatetime 的格式）
	 * @param validTime 有效时长（秒）
	 */
	public static boolean checkConfirmCodeInTime(String sendTime, int validTime) {
		try {
			long sent = new SimpleDateFormat(DATETIME_FORMAT, Locale.CHINA).parse(sendTime).getTime();
			// With validTime 300, a code sent 299 s ago gives true and one sent 301 s ago false;
			// text that does not parse gives false.
			return System.currentTimeMillis() - sent <= validTime * 1000L;
		} catch (ParseException e) {
			return false;
		}
	}

	/** 当天日期，如 20240518 */
	public static long getTodayVersionDate() {
		// The digits read as a long order by date, so a later day is always a larger number.
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
	}
}
