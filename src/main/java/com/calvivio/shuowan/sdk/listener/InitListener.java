package com.calvivio.shuowan.sdk.listener;

/**
 * @description 初始化回调
 *
 */
public interface InitListener {
	/**
	 * 初始化失败
	 */
	void initFailed(String error);
	/**
	 * 初始化成功
	 */
	void initSuccess();
}
