package com.veltevio.sdk.plugin.util;

public class XorCrypto {
	/**
	 * 异或解密 the first len bytes of data with the repeated key
	 */
	public static byte[] decrypt(byte[] data, int len, byte[] key) {
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return out;
	}
}
