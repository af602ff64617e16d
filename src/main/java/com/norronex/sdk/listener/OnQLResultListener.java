package com.norronex.sdk.listener;

/**
 * SDK方法返回结果监听器
 * @param <T> 返回结果数据类型
 */
public interface OnQLResultListener<T> {

	/**
	 * 业务成功
	 */
	public void onSuccess(T dto);

	/**
	 * 业务失败
	 */
	public void onError(int errcode);
}
