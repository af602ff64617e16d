package com.belsanex.cn.ganga.base;

/** The channel config file's encoding: each byte XOR key (the same call encodes). */
public final class ConfigXor {
	private ConfigXor() {
	}

	public static byte[] decode(byte[] data, int key) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ key);
		}
		return out;
	}
}
