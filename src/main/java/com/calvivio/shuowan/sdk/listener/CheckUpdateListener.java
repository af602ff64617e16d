package com.calvivio.shuowan.sdk.listener;

/**
 * 更新回调
 *
 */
public interface CheckUpdateListener {
	/**
	 * 成功回调
	 */
	void onUpdate();
}
