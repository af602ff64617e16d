/*
 * Looks up any installed package by name, not only this app, through the caller's PackageManager
 * with no extra flags.
 */
package com.bramelio.plugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {
	/**
	 * @return 已安装应用的版本名，未安装时为null
	 */
	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
