/*
 * Single callback carrying an error code together with result data.
 */
package com.norronex.sdk.listener;

public interface QLCallbackListener<T> {
	/**
	 * 回调函数
	 * @param errcode 错误码
	 * @param data 返回的数据结构
	 */
	void callback(int errcode, T data);
}
