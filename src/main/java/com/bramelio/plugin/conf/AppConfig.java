/*
 * Static holder shared by the plugin; reading context before init gives null.
 */
package com.bramelio.plugin.conf;

import android.content.Context;

public final class AppConfig {
	/** 应用Context，BramelioPlugin.init时设置 */
	public static Context context;
}
