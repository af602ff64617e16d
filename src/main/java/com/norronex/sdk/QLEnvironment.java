/*
 * Keeps the SDK's app, device and screen details in static fields that initialize fills from a
 * Context, after which most getters just read them. Network type and location are asked of the
 * system on each call instead. initialize must run first: before it, or after release, context is
 * null, so getCurrentNetworkType gives 0 and the location getters give 0. release clears the
 * context, key, name and uid but keeps the device and app details.
 */
package com.norronex.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.UUID;

/**
 * SDK 运行环境：初始化时读取应用、设备和平台信息
 * <p>
 * The account platform (partner key) and the channel key come from the application's meta-data
 * com.norronex.platform and com.norronex.channel; an empty platform is the CX platform.
 */
public class QLEnvironment {
	private static Context context;
	private static String appKey;
	private static String appName;
	private static boolean debugMode;
	private static String appNameInAPK = "";
	private static String appPackageName;
	private static String appVersionName;
	private static int appVersionCode;
	private static String platform = "";
	private static String channel = "";
	private static String imei = "";
	private static String imsi = "";
	private static String udid = "";
	private static String uid;
	/**
	 * Starts from the system resources' density so it has a value before initialize, which
	 * replaces it with the app's own.
	 */
	private static float screenDensity = Resources.getSystem().getDisplayMetrics().density;
	private static int screenWidthPixel;
	private static int screenHeightPixel;

	/** 最近一次取得的网络类型：0 无网络，1 WiFi，2 移动网络 */
	public static int cur_network_type = 0;

	public static void initialize(Context ctx, String key, String name, boolean debug) {
		// Keeps the application context so the static field does not hold on to an activity.
		context = ctx.getApplicationContext();
		appKey = key;
		appName = name;
		debugMode = debug;
		appPackageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(appPackageName, 0);
			appVersionName = info.versionName;
			appVersionCode = info.versionCode;
			// GET_META_DATA is needed here, without it metaData would be null and platform and
			// channel could not be read.
			ApplicationInfo app = pm.getApplicationInfo(appPackageName, PackageManager.GET_META_DATA);
			appNameInAPK = pm.getApplicationLabel(app).toString();
			Bundle meta = app.metaData;
			if (meta != null) {
				platform = meta.getString("com.norronex.platform", "");
				channel = meta.getString("com.norronex.channel", "");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// On this failure version, label, platform and channel keep their defaults and
			// initialization goes on.
			e.printStackTrace();
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId and getSubscriberId can give null; getIMEI and getIMSI turn null into
			// "".
			imei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			// 无 READ_PHONE_STATE 权限（Android 10 起不再提供设备标识）
		}
		udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (udid == null) {// 无 ANDROID_ID 时使用保存的随机标识
			SharedPreferences prefs = context.getSharedPreferences("QLCX_PREFS", Context.MODE_PRIVATE);
			// A stored id is reused; otherwise a new one of 32 hex characters (a UUID's 36 minus
			// its 4 hyphens) is made, and it is written back either way so later runs get the same
			// id.
			udid = prefs.getString("UDID", UUID.randomUUID().toString().replace("-", ""));
			prefs.edit().putString("UDID", udid).commit();
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenDensity = dm.density;
		screenWidthPixel = dm.widthPixels;
		screenHeightPixel = dm.heightPixels;
		String root = context.getFilesDir().getAbsolutePath();
		// These make root + "/qlcx/db", "/qlcx/crash/" and "/qlcx/debug" under the app's files
		// directory; a directory that already exists is left as it is.
		new File(root + getDBPath()).mkdirs();
		new File(root + getAppCrashPath()).mkdirs();
		new File(root + getAppDebugPath()).mkdirs();
	}

	public static void release() {
		context = null;
		appKey = null;
		appName = null;
		uid = null;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Always true.
	 */
	public static boolean isAPIDataCacheMode() {
		return true;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getAppName() {
		return appName;
	}

	public static String getAppNameInAPK() {
		return appNameInAPK;
	}

	public static String getPlatform() {
		return platform;
	}

	public static String getChannel() {
		return channel;
	}

	/**
	 * Each call asks ConnectivityManager again and stores the answer in cur_network_type: 0 for no
	 * context, no active network or not connected, 1 for Wi-Fi, 2 for any other type.
	 */
	public static int getCurrentNetworkType() {
		ConnectivityManager cm = context == null ? null
				: (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			cur_network_type = 0;
		} else {
			cur_network_type = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
		}
		return cur_network_type;
	}

	public static float getScreenDensity() {
		return screenDensity;
	}

	public static int getScreenWidthPixel() {
		return screenWidthPixel;
	}

	public static int getScreenHeightPixel() {
		return screenHeightPixel;
	}

	public static int getAppVersionCode() {
		return appVersionCode;
	}

	public static String getAppVersionName() {
		return appVersionName;
	}

	public static String getAppPackageName() {
		return appPackageName;
	}

	public static String getUDID() {
		return udid;
	}

	public static String getUID() {
		return uid;
	}

	public static void setUID(String id) {
		uid = id;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getRuntimeMode() {
		return debugMode ? "debug" : "release";
	}

	public static String getIMSI() {
		return imsi == null ? "" : imsi;
	}

	public static String getIMEI() {
		return imei == null ? "" : imei;
	}

	/**
	 * Uses the network provider's last known fix; any RuntimeException, such as a missing location
	 * permission or a null context, gives null.
	 */
	private static Location lastLocation() {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static double getLatitude() {
		Location location = lastLocation();
		// No fix gives 0, the same value as a real latitude of 0.
		return location == null ? 0 : location.getLatitude();
	}

	public static double getLongitude() {
		Location location = lastLocation();
		return location == null ? 0 : location.getLongitude();
	}

	/** 应用私有目录（getFilesDir）下的 SDK 目录，其他应用无法读取 */
	private static String getFilesPath() {
		return "/qlcx";
	}

	public static String getDBPath() {
		return getFilesPath() + "/db";
	}

	public static String getAppCrashPath() {
		// Only this path ends with a slash, so a file name can be appended to it directly.
		return getFilesPath() + "/crash/";
	}

	public static String getAppDebugPath() {
		return getFilesPath() + "/debug";
	}
}
