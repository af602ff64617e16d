/*
 * Base64 conversion: encoding gives one unbroken line, while decoding also accepts wrapped text.
 */
package com.calvivio.shuowan.sdk.base.utils;

import android.util.Base64;

/**
 * 字节与文本互转 (Base64)
 */
public class ByteStringCodec {
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
