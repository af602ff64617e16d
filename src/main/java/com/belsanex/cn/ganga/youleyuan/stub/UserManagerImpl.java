/*
 * Bridges login and logout between the base layer and the SDK. The login listener sits in a static
 * field shared by all instances, set by setUserListener. The SFOnlineLoginListener methods forward
 * to it, and each skips the call when it is null. login hands the SDK a LoginCallback built with
 * this manager.
 */
package com.belsanex.cn.ganga.youleyuan.stub;

import android.app.Activity;

import com.norronex.sdk.QLGameSDK;
import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

public final class UserManagerImpl implements IUserManager, SFOnlineLoginListener {
	static SFOnlineLoginListener loginListener;
	
	@Override
	public final void login(Activity activity, Object obj) {
		QLGameSDK.getInstance().login(activity, new LoginCallback(this, activity));
	}

	@Override
	public final void logout(Activity activity, Object obj) {
		// With a user logged in, this only notifies the listener and makes no SDK logout call;
		// without one, it asks the SDK to switch user.
		if(QLGameSDK.getInstance().isLogin()){
			loginListener.onLogout("logout");
		}else{
			QLGameSDK.getInstance().switchUser(activity, new SwitchUserCallback(this));
		}
	}

	@Override
	public final void setUserListener(Activity context, SFOnlineLoginListener loginListener) {
		UserManagerImpl.loginListener = loginListener;
		
	}
	@Override
	public final void onLogout(Object obj) {
		if(loginListener != null){
			loginListener.onLogout(obj);
		}
	}

	@Override
	public final void onLoginSuccess(SFOnlineUser user, Object obj) {
		if(loginListener != null){
			loginListener.onLoginSuccess(user, obj);
		}
	}

	@Override
	public final void onLoginFailed(String message, Object obj) {
		if(loginListener != null){
			loginListener.onLoginFailed(message, obj);
		}
	}

}
