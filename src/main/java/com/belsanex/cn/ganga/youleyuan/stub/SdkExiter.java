package com.belsanex.cn.ganga.youleyuan.stub;

import android.app.Activity;
import android.util.Log;

import com.norronex.sdk.QLGameSDK;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

/**
 * Handles the exit request: without a logged-in user it hands exit back to the caller's listener,
 * otherwise it logs out through the SDK first.
 */
public final class SdkExiter implements IExiter {

	@Override
	public final void exit(Activity activity, SFOnlineExitListener listener) {
		
		// A null listener skips this branch even when no user is logged in, so the SDK logout
		// runs.
		if(!QLGameSDK.getInstance().isLogin() && listener != null) {
			Log.e("youleyuan", "!QLGameSDK.getInstance().isLogin()="+!QLGameSDK.getInstance().isLogin());
			listener.onNoExiterProvide();
		}else{
			QLGameSDK.getInstance().logout(activity, new UserExitListener(this, listener));
		}
	}
}
