/*
 * Receives the ShuoWanSDK login result started by UserManagerImpl.login. On error, it forwards the
 * SDK message with the caller's extra data. On success, it shows the float view and builds a
 * ticket from the username, login time and sign. It then wraps these in an SFOnlineUser and
 * reports it back through the same UserManagerImpl.
 */
package com.belsanex.cn.ganga.shuowan.stub;

import android.app.Activity;
import android.util.Base64;

import com.belsanex.cn.ganga.base.SFOnlineUserFactory;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.calvivio.shuowan.sdk.ShuoWanSDK;
import com.calvivio.shuowan.sdk.yt.LoginCallback;
import com.calvivio.shuowan.sdk.yt.LoginErrorMsg;
import com.calvivio.shuowan.sdk.yt.OnLoginListener;

final class LoginListener implements OnLoginListener {
	private final Object extra;
	private UserManagerImpl userManager;
	private final Activity activity;
	
	LoginListener(UserManagerImpl userManager, Object extra, Activity activity) {
		this.userManager = userManager;
		this.extra = extra;
		this.activity = activity;
	}
	
	@Override
	public final void loginError(LoginErrorMsg errorMsg) {
		userManager.onLoginFailed(errorMsg.msg, extra);
	}

	@Override
	public final void loginSuccess(LoginCallback callback) {
		ShuoWanSDK.defaultSDK().showFloatView(activity);
		String temp_sign = callback.sign;
		// If logintime is null, string concatenation inserts the text "null" into the token.
		Long temp_logintime = callback.logintime;
		String temp_username = callback.username;
		// Joins the fields with "##" before encoding without line breaks; for example, username
		// u1, time 5 and sign s give "u1##5##s".
		String token = Base64.encodeToString((temp_username + "##" + temp_logintime + "##" + temp_sign).getBytes(), Base64.NO_WRAP);
		// The regex replaces '+' with '-' and the next line replaces '/' with '_', giving the
		// URL-safe alphabet while keeping '=' padding.
		token = token.replaceAll("\\+", "\\-");
		token = token.replaceAll("/", "_");
		// The SDK username serves as both the uid and the display name.
		String uid = temp_username;
		String username = temp_username;
		String ticket = token;
		SFOnlineUser user = SFOnlineUserFactory.createUser(activity, uid, username, ticket);
		userManager.onLoginSuccess(user, extra);
	}	
}
