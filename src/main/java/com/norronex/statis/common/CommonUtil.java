package com.norronex.statis.common;

import android.util.Log;

public class CommonUtil {
	public static void printLog(String tag, String msg) {
		if (UmsConstants.DebugMode) {
			Log.d(tag, msg);
		}
	}
}
