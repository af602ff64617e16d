/*
 * Computes the MD5 hash of a string as 32 lowercase hex characters, or returns an empty string if
 * MD5 is unavailable.
 */
package com.norronex.statis.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utility {
		
	public static String md5Appkey(String paramString) {
		try {
			MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
			localMessageDigest.update(paramString.getBytes());
			byte[] arrayOfByte = localMessageDigest.digest();
			StringBuffer localStringBuffer = new StringBuffer();
			for (int i = 0;; ++i) {
				if (i >= arrayOfByte.length) {
					return localStringBuffer.toString();
				}
				// Masking turns a signed byte into 0..255, and values under 16 get a leading zero
				// (10 gives "0a"), so every byte yields two digits.
				int j = 0xFF & arrayOfByte[i];
				if (j < 16) {
					localStringBuffer.append("0");
				}
				localStringBuffer.append(Integer.toHexString(j));
			}
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
			CommonUtil.printLog("MD5Utility", "getMD5 error");
			localNoSuchAlgorithmException.printStackTrace();
		}
		return "";
	}

}
