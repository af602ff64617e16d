package com.dorrevik.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.dorrevik.stats.ResultCode;

/**
 * The addresses of the SDK's server: on this machine, at the port that the setting dorrevik.port holds.
 */
public final class ApiUrls {
	private static final String HOST = "127.0.0.1";
	public static boolean useHttps = false;
	private static boolean reservedHostEnabled = false;
	private static boolean sdkEnabled = true;

	private ApiUrls() {
	}

	public static String buildUrl(String path) {
		return (useHttps ? "https://" : "http://") + HOST + ":" + System.getProperty("dorrevik.port", "0") + path;
	}

	/** Where a client's request error is reported. */
	public static Uri buildCollectUrl(ResultCode code, String msg) {
		return Uri.parse(buildUrl("/collect")).buildUpon().appendQueryParameter("code", code.getValue())
				.appendQueryParameter("msg", msg).build();
	}

	/** Tells the page what network the device is on. */
	public static void appendNetworkFlags(Context context, Uri.Builder builder) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		builder.appendQueryParameter("net", info == null || !info.isConnected() ? "none"
				: info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
	}

	/** The user centre's page. */
	public static String buildInitUrl(Context context, String userId, String token) {
		Uri.Builder builder = Uri.parse(buildUrl("/user")).buildUpon().appendQueryParameter("userId", userId)
				.appendQueryParameter("token", token);
		appendNetworkFlags(context, builder);
		return builder.toString();
	}

	/** Whether the SDK runs on its reserved host while its server is down. */
	public static void setReservedHostEnabled(boolean enabled) {
		reservedHostEnabled = enabled;
	}

	public static boolean getReservedHostEnabled() {
		return reservedHostEnabled;
	}

	/** Whether the SDK's server is up, as it last said. */
	public static void setSdkEnabled(boolean enabled) {
		sdkEnabled = enabled;
	}

	public static boolean getSdkEnabled() {
		return sdkEnabled;
	}
}
