/*
 * Passes the init event to the listener held by the SDK. params[0] is the Boolean success flag; on
 * failure params[1] holds the message. A null listener is skipped, and false is always returned.
 */
package com.calvivio.shuowan.sdk;

import com.calvivio.shuowan.sdk.base.utils.EventCallback;

/**
 * 通过EventUtil中的事件调用来回调SDK初始化的事件
 */
final class InitCallback implements EventCallback {
	private ShuoWanSDK sdk;

	InitCallback(ShuoWanSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final boolean callback(Object... params) {
		if ((Boolean) params[0]) {
			if (sdk.initListener != null) {
				sdk.initListener.initSuccess();
			}
		} else {
			String msg = (String) params[1];
			if (sdk.initListener != null) {
				sdk.initListener.initFailed(msg);
			}
		}
		return false;
	}
}
