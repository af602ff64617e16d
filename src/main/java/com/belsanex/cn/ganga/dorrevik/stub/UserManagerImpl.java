/*
 * Drives login and logout through the SDK and passes results to one static login listener set by
 * setUserListener. login opens the SDK dialog only once DorrevikActivityStub.initialized is true.
 * logout asks the SDK to log out, and LogoutNotifier later reaches the listener through
 * getLoginListener. The three listener methods forward to the stored listener and do nothing while
 * it is null.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.app.Activity;
import android.util.Log;

import com.dorrevik.Dorrevik;
import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

public final class UserManagerImpl implements IUserManager, SFOnlineLoginListener {

	/**
	 * Static so LogoutNotifier and every instance share the same listener. A later setUserListener
	 * call replaces it.
	 */
	private static SFOnlineLoginListener loginListener;

	@Override
	public final void login(Activity a, Object object) {
		if (!DorrevikActivityStub.initialized) {
			// Before initialization completes, the call only logs that setup is unfinished, and
			// the game gets no login callback.
			Log.e("dorrevik", "初始化未完成");
		} else {
			if (Dorrevik.getInstance() != null) {
				Dorrevik.getInstance().openLoginDialog(a, new LoginCallback(a, object));
			}
		}
	}

	@Override
	public final void logout(Activity a, Object object) {
		if (Dorrevik.getInstance() != null) {
			Dorrevik.getInstance().logout(a);
		}
	}

	@Override
	public final void setUserListener(Activity a, SFOnlineLoginListener sfOnlineLoginListener) {
		loginListener = sfOnlineLoginListener;
	}

	@Override
	public void onLogout(Object obj) {
		if (loginListener != null) {
			loginListener.onLogout(obj);
		}
	}

	@Override
	public void onLoginSuccess(SFOnlineUser sfOnlineUser, Object obj) {
		if (loginListener != null) {
			loginListener.onLoginSuccess(sfOnlineUser, obj);
		}
	}

	@Override
	public void onLoginFailed(String msg, Object obj) {
		if (loginListener != null) {
			loginListener.onLoginFailed(msg, obj);
		}
	}

	public static SFOnlineLoginListener getLoginListener() {
		return loginListener;
	}

}
