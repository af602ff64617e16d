package com.calvivio.shuowan.sdk.listener;

/**
 * 退出监听
 *
 */
public interface OnExitListener {
	/**
	 * 返回游戏
	 */
	void backToGame();
	
	/**
	 * 退出
	 */
	void exit();
}
