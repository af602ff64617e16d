package com.belsanex.cn.ganga.youleyuan.a;

public final class EmptyBytes {
	public final static byte[] emptyBytes = { };
	public final static byte[] emptyBlock = new byte[] { 
	};
}
