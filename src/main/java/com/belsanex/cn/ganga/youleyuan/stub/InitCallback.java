package com.belsanex.cn.ganga.youleyuan.stub;

import android.app.Activity;
import android.util.Log;

import com.norronex.sdk.listener.QLCallbackListener;

/**
 * Receives the SDK init result and reports it to the listener stored in InitListenerImpl.
 */
final class InitCallback implements QLCallbackListener {
	private final Activity activity;
	private SdkActivityStub owner;

	InitCallback(SdkActivityStub sdkActivityStub, Activity activity) {
		this.owner = sdkActivityStub;
		this.activity = activity;
	}

	@Override
	public final void callback(int code, Object obj) {
		// Only code 1000 counts as success, and every other code reports "fail". In both cases the
		// listener is called only when isSdkPresent finds the class and a listener has been
		// registered.
		if(1000 == code) { // 此情况下初始化成功 
			Log.e("youleyuan", "init success");
			if(SdkActivityStub.isSdkPresent(activity) && InitListenerImpl.getInitListener() != null) {
				InitListenerImpl.getInitListener().onResponse("success", "");
			}
		} else {
			Log.e("youleyuan", "init Fail ");
			if(SdkActivityStub.isSdkPresent(activity) && InitListenerImpl.getInitListener() != null) {
				InitListenerImpl.getInitListener().onResponse("fail", "");
			}
		}
		
	}
}
