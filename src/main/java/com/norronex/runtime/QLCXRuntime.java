package com.norronex.runtime;

public class QLCXRuntime {

	static {
		System.loadLibrary("qlcx");
	}

	/* 获取请求地址
	 * isTest 是否为测试环境
	 * type 地址类型
	 * @return 返回请求地址 
	 */
	public static native String GetUrl(boolean isTest, int type);
	
	/*
	 * 获取秘钥
	 * @param type 秘钥类型
	 * @return 秘钥字符串
	 */
	public static native String GetKey(int type);
	
	/*
	 * 参数编码
	 * @param params 要编码的参数
	 * @return 返回编码后的字符串
	 */
	public static native String QLEncode(byte[] params);
	
	/*
	 * 参数解码
	 * @param reqData 编码的参数
	 * @return 返回解码后的字符串
	 */
	public static native String QLDecode(byte[] reqData);

	/*
	 * 构建系统请求参数
	 * @param params 请求参数
	 * @param urls 请求的url
	 */
	public static native int RequestParams(byte[] params, String[] urls);

	/*
	 * 对称加密算法
	 * @param data 要加密的数据
	 * @param key 密钥
	 * @return  返回加密后的字节数组
	 */
	public static native byte[] QLEncrypt(byte[] data, byte[] key);
	
	/*
	 * 对称解密算法
	 * @param data 要解密的数据
	 * @param key 密钥
	 * @return  返回解密后的字节数组
	 */
	public static native byte[] QLDecrypt(byte[] data, byte[] key);
	
	/*
	 * 使用内置密钥的解密算法
	 * @param data 要解密的数据
	 * @return 返回解密后的字节数组
	 */
	public static native byte[] QLSafeDecrypt(byte[] data);

	/*
	 * md5算法
	 * @param data 要计算的数据
	 * @return 返回md5字符串
	 */
	public static native String MD5(String data);
}
