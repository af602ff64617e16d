/*
 * Caches text under a key in the QLCX_CACHE preferences with its save time under key + "#time",
 * and gives it back only while it is younger than the caller's limit.
 */
package com.norronex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 接口数据缓存：内容及其保存时间存于 QLCX_CACHE
 */
public class QLCacheUtils {
	private static SharedPreferences cache(Context context) {
		return context.getSharedPreferences("QLCX_CACHE", Context.MODE_PRIVATE);
	}

	/** 返回 cacheSeconds 秒内保存的内容，否则 null */
	public static String getContentCache(Context context, String key, int cacheSeconds) {
		if (cacheSeconds <= 0) {
			return null;
		}
		SharedPreferences prefs = cache(context);
		long savedAt = prefs.getLong(key + "#time", 0);
		// With cacheSeconds 60 and a save 61 s ago, 61000 > 60000 gives null; a never-saved key
		// has time 0 and is always stale; 1000L keeps large seconds from overflowing int.
		if (System.currentTimeMillis() - savedAt > cacheSeconds * 1000L) {
			return null;
		}
		return prefs.getString(key, null);
	}

	public static void setContentCache(Context context, String content, String key) {
		cache(context).edit().putString(key, content).putLong(key + "#time", System.currentTimeMillis()).commit();
	}
}
