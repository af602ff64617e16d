/*
 * String helpers: null-aware blank and equality checks, and a parser turning k=v&k=v text into a
 * HashMap of strings.
 */
package com.bramelio.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public final class StringUtils {
	public static boolean isBlank(String text) {
		// Whitespace-only text counts as blank, as does null.
		return text == null || text.trim().length() == 0;
	}

	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 解析 k=v&k=v 形式的报文
	 *
	 * @param decode 值是否需URL解码
	 */
	public static HashMap parseFormString(String data, boolean decode) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String pair : data.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or an empty key are skipped: "a=1&=2&b" gives only a=1.
			if (eq <= 0) {
				continue;
			}
			// Only the first '=' splits, so "k=a=b" gives the value "a=b", and "k=" gives "".
			String value = pair.substring(eq + 1);
			if (decode) {
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always there
				}
			}
			// A repeated key keeps the last value seen.
			map.put(pair.substring(0, eq), value);
		}
		return map;
	}
}
