/*
 * Handles the youleyuan SDK's login callback and reports to UserManagerImpl.loginListener. Success
 * needs both the isSuccess flag and the SDK still logged in; the account JSON's id, name and
 * access_token build the user. A missing field or bad JSON reports failure with the parse message;
 * an unsuccessful login reports only for failCode 1001.
 */
package com.belsanex.cn.ganga.youleyuan.stub;

import android.app.Activity;

import com.norronex.platform.listener.OnQLUserLoginListener;
import com.norronex.sdk.QLGameSDK;
import com.belsanex.cn.ganga.base.SFOnlineUserFactory;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginCallback implements OnQLUserLoginListener {
	private final Activity activity;
	LoginCallback(UserManagerImpl sdkUserManager, Activity activity) {
		this.activity = activity;
	}
	@Override
	public final void userLogin(boolean isSuccess, String message, int failCode) {
		if(isSuccess && QLGameSDK.getInstance().isLogin()) { // 此情况下登陆成功
			try {
			        JSONObject json_data = new JSONObject(QLGameSDK.getInstance().getCurrentAccount());
			        String userId = json_data.getString("id");
			        String userName = json_data.getString("name");
			        String token = json_data.getString("access_token");
					SFOnlineUser user = SFOnlineUserFactory.createUser(activity, userId, userName, token);
					UserManagerImpl.loginListener.onLoginSuccess(user, "loginSuccess");
			} catch (JSONException e) {
			        e.printStackTrace();
			        UserManagerImpl.loginListener.onLoginFailed(e.getMessage(), "loginFailed");
			}
		} else if(1001 == failCode) {
			UserManagerImpl.loginListener.onLoginFailed("failCode="+failCode, "loginFailed");
		}
	}
}
