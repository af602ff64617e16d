/*
 * Data returned to the game after a successful login.
 */
package com.calvivio.shuowan.sdk.yt;

/**
 *	登录成功后，返回的结果
 * 
 */
public class LoginCallback {
	public String username;
	public long logintime;
	public String sign;
}
