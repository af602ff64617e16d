package com.veltevio.sdk.plugin.util;

import java.security.MessageDigest;

public class Hasher {
	/**
	 * MD5 of the text, in lower-case hex
	 */
	public static String hash(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
