package com.veltevio.sdk.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltevio.sdk.plugin.main.PluginManager;

/**
 * 插件的记录, in the SDK's preferences (of the context given to PluginManager.init)
 */
public class Prefs {
	private static SharedPreferences prefs() {
		return PluginManager.getInstance().getContext().getSharedPreferences("gp_sdk_plugin", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void putString(String key, String val) {
		prefs().edit().putString(key, val).commit();
	}
}
