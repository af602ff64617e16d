/*
 * Static wrappers over one shared SharedPreferences file named QLCX_PREFS. getInstance must run
 * once with a Context before any getter or setter, since they all use the cached field directly.
 * Each setter commits synchronously and returns whether the write succeeded, except
 * setStringValues, which returns nothing.
 */
package com.norronex.sdk.prefers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class QLPreferUtils {
    /**
     * SharedPreferences 处理类
     */
    private static SharedPreferences preferences = null;

    /**
     * Only the first call's Context is used; later calls return the cached instance whatever
     * Context they pass.
     */
    public static SharedPreferences getInstance(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("QLCX_PREFS", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static boolean removeSharedPreferenceByKey(String key) {
        // This throws a NullPointerException if getInstance has not yet been called.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        return editor.commit();
    }

    public static boolean getBooleanValue(String key, boolean _defvalue) {
        return preferences.getBoolean(key, _defvalue);
    }

    public static boolean setBooleanValue(String key, boolean _value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, _value);
        return editor.commit();
    }

    public static String getStringValue(String key, String _defvalue) {
        return preferences.getString(key, _defvalue);
    }

    public static boolean setStringValue(String key,
                                         String _value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, _value);
        return editor.commit();
    }

    /**
     * All entries go into one editor and one commit, so they are written together; the commit
     * result is discarded.
     */
    public static void setStringValues(final HashMap<String, String> map) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * commit() blocks the calling thread until the write reaches storage.
     */
    public static boolean setIntValue(String key, int _value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, _value);
        return editor.commit();
    }

    public static int getIntValue(String key, int _defvalue) {
        return preferences.getInt(key, _defvalue);
    }

    public static boolean setLongValue(String key, long _value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, _value);
        return editor.commit();
    }

    public static long getLongValue(String key, long _defvalue) {
        return preferences.getLong(key, _defvalue);
    }
}
