package com.calvivio.shuowan.sdk.yt;

import android.content.Context;
import android.util.Log;

/**
 * 加载SDK的密钥 (libswsdk) 与应用配置 (meta-data SW_APPID / SW_GAMEID / SW_AGENT) 到SdkConfig，
 * 并留一份供初始化检查
 */
public class AppInfo {
	public static byte[] keyValue;
	public static char[] key;
	public static byte[] iv;
	public static String appId;
	public static String gameId;
	public static String agentName;

	public static void load(Context context) {
		try {
			SdkConfig.init(context);
		} catch (RuntimeException e) {
			// the keys and ids are read first; only the device info can fail (e.g. no phone permission)
			Log.w("shuowan", "device info: " + e);
		}
		keyValue = SdkConfig.keyBytes;
		key = SdkConfig.key;
		iv = SdkConfig.initVector;
		appId = SdkConfig.appId;
		gameId = SdkConfig.gameId;
		agentName = SdkConfig.agentName;
	}
}
