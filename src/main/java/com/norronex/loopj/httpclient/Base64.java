package com.norronex.loopj.httpclient;

/**
 * The loopj android-async-http Base64 (1.4.6) under the name this SDK uses.
 */
public class Base64 {
	public static byte[] decode(String str, int flags) {
		return com.loopj.android.http.Base64.decode(str, flags);
	}
}
