/*
 * Static helpers shared across the SDK: reading and writing one private preferences file, screen
 * metrics, a toast, an API level check, a click throttle and the face-to-address map for the float
 * button. The signed-in user lives in that file as Gson JSON under one key, so getUserTO and
 * setUserTO must agree on UserTO's fields. lastClickTime is the only mutable state and is guarded
 * by the class lock.
 */
package com.dorrevik.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import com.dorrevik.data.to.UserTO;
import com.google.gson.Gson;

import java.util.HashMap;

public final class Util {
	private static final String PREFS = "dorrevik";
	private static final String KEY_USER = "user";
	private static long lastClickTime;

	private Util() {
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static float getFromSharedPreferences(String key, Context context, float defValue) {
		return getSharedPreferences(context).getFloat(key, defValue);
	}

	public static String getFromSharedPreferences(String key, Context context, String defValue) {
		return getSharedPreferences(context).getString(key, defValue);
	}

	/** The signed-in user, or an empty one. */
	public static UserTO getUserTO(Context context) {
		String json = getFromSharedPreferences(KEY_USER, context, (String) null);
		// With nothing stored, a fresh UserTO is returned instead of null, so callers can read
		// fields without a null check.
		return json == null ? new UserTO() : new Gson().fromJson(json, UserTO.class);
	}

	/** Keeps the signed-in user; null forgets it. */
	public static void setUserTO(Context context, UserTO user) {
		// Putting null removes the key, so the next getUserTO gives an empty user; commit writes
		// synchronously and blocks this thread until the file is saved.
		getSharedPreferences(context).edit().putString(KEY_USER, user == null ? null : new Gson().toJson(user))
				.commit();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	/** dp to pixels */
	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 is 5.0, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/** Whether this click came within half a second of the last one taken. */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		// With the last accepted click at 1000 and now 1300, the gap of 300 returns true and
		// lastClickTime stays 1000, so a burst of taps is measured from the first accepted one; a
		// gap of 0 counts as a new click.
		if (0 < now - lastClickTime && now - lastClickTime < 500) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** Where the float button's faces are loaded from, by face. */
	public static HashMap<String, String> getDrogueUrls(Context context) {
		// faces and ids are parallel arrays: each face must sit at the same index in both, or it
		// gets another face's image.
		String[] faces = {"normal", "stare_left", "stare_right", "peep_left", "peep_right", "hide_left",
				"hide_right", "server_error_hide_left", "server_error_hide_right", "server_error_normal",
				"server_ok_hide_left", "server_ok_hide_right", "server_ok_normal"};
		int[] ids = {ResourceIds.drawable.normal, ResourceIds.drawable.stare_left, ResourceIds.drawable.stare_right,
				ResourceIds.drawable.peep_left, ResourceIds.drawable.peep_right, ResourceIds.drawable.hide_left,
				ResourceIds.drawable.hide_right, ResourceIds.drawable.server_error_hide_left,
				ResourceIds.drawable.server_error_hide_right, ResourceIds.drawable.server_error_normal,
				ResourceIds.drawable.server_ok_hide_left, ResourceIds.drawable.server_ok_hide_right,
				ResourceIds.drawable.server_ok_normal};
		HashMap<String, String> urls = new HashMap<String, String>();
		for (int i = 0; i < faces.length; i++) {
			urls.put(faces[i], ImageLoader.DRAWABLE + ids[i]);
		}
		return urls;
	}
}
