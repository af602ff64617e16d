/*
 * Takes the dorrevik SDK's login result and forwards it to the listener that UserManagerImpl
 * holds, passing back the extra object given at login. Code 2000 builds an SFOnlineUser and
 * reports success; 2001 and 2002 both report onLoginFailed with the SDK's message. Any other code,
 * or a null LoginInfo, reports nothing.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.app.Activity;
import android.util.Log;

import com.dorrevik.CallbackListener;
import com.dorrevik.LoginInfo;
import com.belsanex.cn.ganga.base.SFOnlineUserFactory;
import com.belsanex.cn.ganga.dorrevik.config.AppConfig;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

final class LoginCallback implements CallbackListener
{
  private final Activity activity;
  private final Object loginExtra;

  LoginCallback(Activity activity, Object loginExtra)
  {
    this.activity = activity;
    this.loginExtra = loginExtra;
  }

  public final void callback(int code, Object result) {
	  // The cast happens before the code is checked, so result must be a LoginInfo or null for
	  // every code.
	  LoginInfo loginInfo = (LoginInfo)result;
	    if (code == 2000) {
		  if(loginInfo == null){
	        return;
	      }
	      String uid = loginInfo.getUmid();
	      String username = loginInfo.getUserName();
	      String token = loginInfo.getToken();
	      // From SDK version 19 on, a null token becomes the string "null"; a non-null token is
	      // unchanged.
	      if (AppConfig.instance().sdkVersion >= 19) {
	          token = token + "";
	      }
	      Log.e("dorrevik", "Login success: userID=" + uid);
	      SFOnlineUser sfonlineuser = SFOnlineUserFactory.createUser(activity, uid, username, token);
	      UserManagerImpl.getLoginListener().onLoginSuccess(sfonlineuser, loginExtra);
	      
	  }else if(code == 2001){
		  if(loginInfo == null){
		        return;
		  }
	      Log.e("dorrevik", "Login fail : " + loginInfo.getMsg());
	      UserManagerImpl.getLoginListener().onLoginFailed(loginInfo.getMsg(), loginExtra);
	  
	  }else if(code == 2002){
		  if(loginInfo == null){
		    return;
		  }
		  Log.e("dorrevik", "Login cancel : " + loginInfo.getMsg());
		  UserManagerImpl.getLoginListener().onLoginFailed(loginInfo.getMsg(), loginExtra);
	  }
  }
}
