/*
 * A login failure for OnLoginListener.loginError, carrying a code such as CODE_CANCEL or
 * CODE_OTHER and a message.
 */
package com.calvivio.shuowan.sdk.yt;

public class LoginErrorMsg {
	
	public static final int CODE_OTHER = 1;
	/** 取消登录*/
	public static final int CODE_CANCEL = 16;
	
	public int code;
	public String msg;
	
	public LoginErrorMsg(int code,String msg){
		this.code = code;
		this.msg = msg;
	}
}
