/*
 * Encodes a string in two layers. ByteStringCodec first turns its bytes into text; then each
 * character plus the matching SdkConfig.key character is written as a decimal number, with the
 * numbers joined by "_" and wrapped in "x" and "y". decode and decodeLegacy undo both layers in
 * the same way.
 */
package com.calvivio.shuowan.sdk.yt;

import com.calvivio.shuowan.sdk.base.utils.ByteStringCodec;

/**
 * 加解密
 * 
 */
public class StringCodec {

	public static String encode(String str) {
		char[] key = SdkConfig.key;
		// A null input gives "" here, whereas decode(null) returns null.
		if (str == null) {
			return "";
		}
		str = encryptBytes(str);
		StringBuffer sb = new StringBuffer();
		char[] chars = str.toCharArray();

		sb.append("x");
		for (int i = 0; i < chars.length; i++) {
			// char plus char is int arithmetic, so the decimal sum is appended rather than a
			// character; 65 + 3 appends "68". The key index wraps, so with a key of length 3 the
			// fourth character uses key[0].
			sb.append(chars[i] + key[i % key.length]);
			sb.append("_");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append("y");
		return sb.toString();
	}

	public static String decode(String str) {
		char[] key = SdkConfig.key;
		if (str == null) {
			str = null;
		} else if (str.startsWith("x") && str.endsWith("y")) {
			StringBuffer ss = new StringBuffer(str);
			ss.deleteCharAt(0);
			ss.deleteCharAt(ss.length() - 1);
			String[] parts = ss.toString().split("_");
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < parts.length; i++) {
				// Subtracting the same key character reverses encode, and the cast restores the
				// intermediate text.
				sb.append((char) (Integer.parseInt(parts[i]) - key[i
						% key.length]));
			}
			str = decryptBytes(sb.toString());
		} else {
			str = "";
		}

		return str;
	}

	public static String decodeLegacy(String str) {
		char[] key = SdkConfig.key;
		if (str == null) {
			str = null;
		} else if (str.startsWith("x") && str.endsWith("y")) {
			StringBuffer ss = new StringBuffer(str);
			ss.deleteCharAt(0);
			ss.deleteCharAt(ss.length() - 1);
			String[] parts = ss.toString().split("_");
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < parts.length; i++) {
				sb.append((char) (Integer.parseInt(parts[i]) - key[i
						% key.length]));
			}
			str = decryptBytes(sb.toString());
		} else {
			str = "";
		}

		return str;
	}

	/**
	 * new String uses the platform default charset, matching getBytes in encryptBytes only when
	 * both run with the same default.
	 */
	public static String decryptBytes(String val) {
		byte[] bytes = ByteStringCodec.decode(val);
		return new String(bytes);
	}

	public static String encryptBytes(String val) {
		return ByteStringCodec.encode(val.getBytes());
	}
}
