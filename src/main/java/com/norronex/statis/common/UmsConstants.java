/*
 * Holds shared statistics settings: a debug flag, a 30000 ms session interval, a shared lock
 * object and server endpoint paths.
 */
package com.norronex.statis.common;

public class UmsConstants {
	
	public static boolean DebugMode = true;
	public static long kContinueSessionMillis = 30000;
	public static final Object saveOnlineConfigMutex = new Object();
	public static final String onlineConfigUrl = "/ums/getOnlineConfiguration";
	public static final String tagUser = "/ums/postTag";
	public static final String updataUrl = "/ums/getApplicationUpdate";
	

}
