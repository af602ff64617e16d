package com.belsanex.cn.ganga.youleyuan.stub;

import android.util.Log;

import com.norronex.platform.listener.OnQLUserLoginListener;

/**
 * Login callback for switchUser; it only logs the message and ignores the result and fail code.
 */
final class SwitchUserCallback implements OnQLUserLoginListener {
	SwitchUserCallback(UserManagerImpl sdkUserManager) {}
	@Override
	public final void userLogin(boolean isSuccess, String message, int failCode) {
		Log.e("youleyuan", "switchUser==>messege"+message);

	}
}
