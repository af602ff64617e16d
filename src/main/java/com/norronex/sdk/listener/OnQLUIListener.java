package com.norronex.sdk.listener;

/**
 * UI业务监听器
 */
public interface OnQLUIListener {

	/**
	 * UI业务成功
	 */
	public void onSuccess(Object obj);

	/**
	 * UI业务失败
	 */
	public void onFailure(int errcode);
}
