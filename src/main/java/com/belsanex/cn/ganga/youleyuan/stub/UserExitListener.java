package com.belsanex.cn.ganga.youleyuan.stub;

import android.util.Log;

import com.norronex.platform.listener.OnQLUserExitListener;
import com.norronex.sdk.QLGameSDK;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

/**
 * Logout callback from SdkExiter that always calls onNoExiterProvide, whatever success, message or
 * failCode report.
 */
final class UserExitListener implements OnQLUserExitListener {
	private final SFOnlineExitListener listener;
	UserExitListener(SdkExiter sdkExiter, SFOnlineExitListener listener) {
		this.listener = listener;
	}
	@Override
	public final void userExit(boolean success, String message, int failCode) {
		
		Log.e("youleyuan","QLGameSDK.getInstance().isLogin()="+QLGameSDK.getInstance().isLogin());
		listener.onNoExiterProvide();
	}
}
