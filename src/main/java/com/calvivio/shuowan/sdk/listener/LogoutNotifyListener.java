/*
 * Single no-argument callback, onLogout, with no return value.
 */
package com.calvivio.shuowan.sdk.listener;

/**
 * 自动登录过期回调
 *
 */
public interface LogoutNotifyListener {
	public void onLogout();
}
