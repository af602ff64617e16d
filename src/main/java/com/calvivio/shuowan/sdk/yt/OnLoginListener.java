package com.calvivio.shuowan.sdk.yt;

/**
 * 登录回调接口
 */
public interface OnLoginListener {
	/**登录成功时回调*/
	public void loginSuccess(LoginCallback callbackInfo);
	
	/**登录错误*/
	public void loginError(LoginErrorMsg msg);
}
