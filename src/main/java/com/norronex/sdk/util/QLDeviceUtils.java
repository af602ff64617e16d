/*
 * Hides the soft keyboard of the window that the given token belongs to.
 */
package com.norronex.sdk.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class QLDeviceUtils {
	public static void hideSoftInputFromWindow(Context context, IBinder windowToken) {
		// A null token skips the call.
		if (windowToken != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}
}
