/*
 * Writes Android log messages tagged with the calling class, method and line. Two flags gate the
 * output, and both start from QLEnvironment's debug mode. The d overload without a Throwable also
 * appends the message to debug.log under the app files directory. A pair of timing calls logs the
 * nanoseconds elapsed between marks.
 */
package com.norronex.sdk.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.util.QLFileUtils;

public class QLLogger
{
	/**
	 * 自定义Tag前缀
	 */
	public static String customTagPrefix = "";
	public static boolean allowD = QLEnvironment.isDebugMode();
	public static boolean allowE  = QLEnvironment.isDebugMode(); 
	
	public static StackTraceElement getCallerStackTraceElement() {
		// Index 4 skips the stack-trace frames, this method and the d or e method. It gives the
		// right caller only when called directly from one of those.
		return Thread.currentThread().getStackTrace()[4];
	}

	private static String buildTag(StackTraceElement caller) {
		StringBuilder tag = new StringBuilder();
		String callingClass = caller.getClassName();
		callingClass = callingClass.substring(callingClass.lastIndexOf(".") + 1);
		tag.append(String.format("%s.%s(L:%d)", callingClass, caller.getMethodName(), caller.getLineNumber()));

		// 自定义Tag前缀
		if (!TextUtils.isEmpty(customTagPrefix)) {
			tag.insert(0, customTagPrefix + ":");
		}

		return tag.toString();
	}

	/**
	 * Shared by all threads. logTimeEnd reports the time since the last begin or end mark and then
	 * moves the mark.
	 */
	static long lastTime = -1;

	public static void logTimeBegin(String tag) {
		lastTime = System.nanoTime();
		Log.e(tag, "开始计时-> ");
	}

	public void logTimeEnd(String tag) {
		long curTime = System.nanoTime();
		Log.e(tag, "耗时-> " + (curTime - lastTime));
		lastTime = curTime;
	}

	//下面四个是默认tag的函数
	public static void d(Context context, String msg)
	{
		if (allowD) {
			StackTraceElement caller = getCallerStackTraceElement();
			Log.d(buildTag(caller), msg);

			// 保存日志到应用私有目录
			String dir = context.getFilesDir().getAbsolutePath() + QLEnvironment.getAppDebugPath();
			String name = "debug.log";
			// Only this overload writes to a file. The directory is the files dir joined to
			// getAppDebugPath with no separator added.
			QLFileUtils.save_to_file(dir, name, msg, true);
		}
	}

	public static void d(Context context, String msg, Throwable tr)
	{
		if (allowD) {
			StackTraceElement caller = getCallerStackTraceElement();
			Log.d(buildTag(caller), msg, tr);
		}
	}

	public static void e(Context context, String msg)
	{
		if (allowE) {
			StackTraceElement caller = getCallerStackTraceElement();
			Log.e(buildTag(caller), msg);
		}
	}

	public static void e(Context context, String msg, Throwable tr)
	{
		if (allowE) {
			StackTraceElement caller = getCallerStackTraceElement();
			Log.e(buildTag(caller), msg, tr);
		}
	}
}
