/*
 * Starts SDK login with a LoginListener that reports back through this object's
 * SFOnlineLoginListener methods. Those methods forward to the listener given to setUserListener,
 * and events are dropped while none is set. logout calls the SDK logout first and then reports a
 * logout with the same data.
 */
package com.belsanex.cn.ganga.shuowan.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.calvivio.shuowan.sdk.ShuoWanSDK;

public final class UserManagerImpl implements IUserManager, SFOnlineLoginListener {
	private SFOnlineLoginListener userListener;

	public final void login(Activity activity, Object data) {
		// A new LoginListener per call carries this call's data and activity to its result.
		ShuoWanSDK.defaultSDK().showLogin(activity, false, new LoginListener(this, data, activity));
	}

	@Override
	public final void logout(Activity activity, Object data) {
		ShuoWanSDK.defaultSDK().logout();
		// Reported only after the SDK logout call returns.
		this.onLogout(data);
	}

	@Override
	public final void setUserListener(Activity activity, SFOnlineLoginListener listener) {
		// Replaces any earlier listener; passing null stops forwarding.
		userListener = listener;
	}

	@Override
	public final void onLogout(Object data) {
		if (userListener != null) {
			userListener.onLogout(data);
		}
	}

	@Override
	public final void onLoginSuccess(SFOnlineUser user, Object data) {
		if (userListener != null) {
			userListener.onLoginSuccess(user, data);
		}		
	}

	@Override
	public final void onLoginFailed(String msg, Object data) {
		if (userListener != null) {
			userListener.onLoginFailed(msg, data);
		}
	}
}
