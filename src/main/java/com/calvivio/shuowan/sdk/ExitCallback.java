/*
 * Registered by exitSDK for the exit event. It dismisses the SDK's current exit dialog, then calls
 * exit or backToGame on the listener according to the Boolean in params[0], and returns false.
 */
package com.calvivio.shuowan.sdk;

import com.calvivio.shuowan.sdk.base.utils.EventCallback;
import com.calvivio.shuowan.sdk.listener.OnExitListener;

/**
 * 退出事件回调函数
 */
final class ExitCallback implements EventCallback {
	private ShuoWanSDK sdk;
	private final OnExitListener listener;

	ExitCallback(ShuoWanSDK sdk, OnExitListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public final boolean callback(Object... params) {
		sdk.exitDialog.dismiss();
		boolean isExit = (Boolean) params[0];
		if (listener != null) {
			if (isExit) {
				listener.exit();
			} else {
				listener.backToGame();
			}
		}
		return false;
	}
}
