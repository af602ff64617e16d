/*
 * Shared byte-array constants; GameConfig converts emptyBytes to a String and appends it to its
 * resource path.
 */
package com.belsanex.cn.ganga.youleyuan.config;

public final class EmptyBytes {
	public final static byte[] emptyBytes = { };
	public final static byte[] emptyBlock = new byte[] { 
	};
}
