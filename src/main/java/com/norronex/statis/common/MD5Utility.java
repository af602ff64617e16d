/*
 * Computes the MD5 hash of a string as 32 lowercase hex characters, or returns an empty string if
 * MD5 is unavailable.
 */
package com.norronex.statis.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utility {
		
	public static String md5Appkey(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(text.getBytes());
			byte[] bytes = digest.digest();
			StringBuffer hex = new StringBuffer();
			for (int i = 0;; ++i) {
				if (i >= bytes.length) {
					return hex.toString();
				}
				// Masking turns a signed byte into 0..255, and values under 16 get a leading zero
				// (10 gives "0a"), so every byte yields two digits.
				int value = 0xFF & bytes[i];
				if (value < 16) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(value));
			}
		} catch (NoSuchAlgorithmException e) {
			CommonUtil.printLog("MD5Utility", "getMD5 error");
			e.printStackTrace();
		}
		return "";
	}

}
