/*
 * Small Android helpers: turning bytes into a string, reading a value from the application's
 * manifest meta-data, and one shared Handler on the main looper that is made on first request and
 * reused after.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class IUtils {
	private static Handler mainHandler;

	private IUtils() {
	}

	public static String bytesToString(byte[] bytes) {
		// Decodes with the platform's default charset.
		return new String(bytes);
	}

	/** The application's meta-data value under key, or "" where there is none. */
	public static String getMetaDataString(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// A value that is not a string, such as a number, comes back through String.valueOf,
			// so 5 becomes "5".
			if (metaData != null && metaData.containsKey(key)) {
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static synchronized Handler getMainHandler() {
		// Synchronized, so two threads asking at once still get the same single Handler.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
