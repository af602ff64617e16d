/*
 * Holds the SDK's process-wide static state: cipher material from DesDeclaration, channel and app
 * identifiers from manifest meta-data, login status and the device's identity. init must be called
 * with a Context before StringCodec or RequestBuilder run, because they read key and deviceInfo
 * without null checks.
 */
package com.calvivio.shuowan.sdk.yt;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calvivio.shuowan.sdk.base.utils.DisplayUtil;
import com.calvivio.shuowan.sdk.jni.DesDeclaration;

import java.util.List;

/**
 * SDK配置信息
 *
 */
public class SdkConfig {
	/* 字节数组 */
	public static byte keyBytes[];
	/* 向量 */
	public static byte initVector[];
	/* 密钥 */
	public static char key[];
	
	/* 渠道标识 */
	public static String agentName;
	public static String appId;
	public static String gameId;
	
	/* 是否登录 */
	public static boolean loggedIn = false;
	/* 登录令牌 */
	public static String token;
	
	/* 用户信息 */
	public static RequestBuilder userInfo;
	/* 设备信息 */
	public static DeviceInfo deviceInfo;
	/* 渠道列表 */
	public static List channels;
	public static int switchBoard;
	public static int pollInterval = 100;
	public static String name;
	public static String partnerId;
	public static String extraInfo;
	public static int isgift = 1;
	private static DesDeclaration desHelper;

	
	/**
	 * 初始化数据
	 */
	public static void init(Context context){
		desHelper = new DesDeclaration();			
		keyBytes = desHelper.getKeyValue();
		initVector = desHelper.getIv();
		key = desHelper.getK();
		
		agentName = DisplayUtil.getMetaDataString(context, "SW_AGENT");
		// Appending "" turns the meta-data value into a String; a null value becomes the text
		// "null".
		appId = DisplayUtil.getMetaDataValue(context, "SW_APPID") + "";
		gameId = DisplayUtil.getMetaDataValue(context, "SW_GAMEID") + "";
		
		TelephonyManager phone = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		DeviceInfo deviceInfo = new DeviceInfo();
		// getDeviceId and getLine1Number need phone-state permission. A SecurityException here
		// aborts init before deviceInfo is assigned.
		deviceInfo.imei = phone.getDeviceId();
		deviceInfo.phoneInfo = phone.getLine1Number() + "||android"
				+ Build.VERSION.RELEASE;
		// A throwaway WebView is built only to read the default user agent, so init has to run on
		// the main thread.
		WebView webview = new WebView(context);
        webview.layout(0, 0, 0, 0);
        WebSettings ws = webview.getSettings();
		deviceInfo.userAgent = ws.getUserAgentString();
		// deviceInfo is assigned last, so it stays null if any earlier step throws.
		SdkConfig.deviceInfo = deviceInfo;
	}
}
