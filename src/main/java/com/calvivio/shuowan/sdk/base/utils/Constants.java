package com.calvivio.shuowan.sdk.base.utils;

/**
 * SDK常量
 */
public class Constants {
	/** 测试模式 */
	public static boolean debug = false;

	/**
	 * SDK服务器地址：设置 shuowan.server.port 指向本机 (127.0.0.1) 的端口
	 */
	public static String serverUrl() {
		return "http://127.0.0.1:" + System.getProperty("shuowan.server.port", "0");
	}
}
