/*
 * Registered by checkUpdate; when the check_update event fires it calls onUpdate, ignores all
 * params and returns false. The sdk argument is not kept.
 */
package com.calvivio.shuowan.sdk;

import com.calvivio.shuowan.sdk.base.utils.EventCallback;
import com.calvivio.shuowan.sdk.listener.CheckUpdateListener;

/**
 * 检查更新回调函数
 */
final class CheckUpdateCallback implements EventCallback {
	private final CheckUpdateListener listener;

	CheckUpdateCallback(ShuoWanSDK sdk, CheckUpdateListener checkUpdateListener) {
		listener = checkUpdateListener;
	}

	@Override
	public final boolean callback(Object... params) {
		if (listener != null) {
			listener.onUpdate();
		}
		return false;
	}
}
