/*
 * Connects host activity lifecycle callbacks to ShuoWanSDK. onCreate posts an InitRunnable that
 * runs initSdk 500 ms later. initSdk initialises the SDK and turns on debug when the loaded config
 * mode is 0. onStop clears inForeground when no foreground process of this package is found, and
 * onResume sets it again. onDestroy calls the SDK exit, and the remaining callbacks do nothing.
 */
package com.belsanex.cn.ganga.shuowan.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.shuowan.config.ConfigLoader;
import com.calvivio.shuowan.sdk.ShuoWanSDK;

import java.util.List;

public final class ActivityStubImpl implements IActivityStub {
	/**
	 * Starts true; cleared only by onStop and restored only by onResume.
	 */
	private boolean inForeground = true;
	
	@Override
	public final void onCreate(Activity activity) {
		// A Handler created without a Looper uses the calling thread's Looper, so the delayed init
		// runs on the same thread as onCreate.
		Handler handler = new Handler();
		InitRunnable runnable = new InitRunnable(this, activity);
		handler.postDelayed(runnable, 500L);
	}

	public static void initSdk(Activity activity) {
		ShuoWanSDK.defaultSDK().init(activity);
		// The first call triggers the config load; mode 0 selects debug, and any other value,
		// including the default 1, logs product mode.
		int configMode = ConfigLoader.getInstance().getMode();
		if (configMode == 0) {
			ShuoWanSDK.defaultSDK().setDebug();
			Log.w("sfwarning", "test mode");
		}else {
			Log.w("sfwarning", "product mode");
		}
	}	
	
	@Override
	public final void onStop(Activity activity) {
		ActivityManager activityManager = (ActivityManager)activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = activity.getApplicationContext().getPackageName();
		// A null list is treated as being in the background.
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			inForeground = false;
		}else {
			boolean flag = false;
			for (RunningAppProcessInfo appProcess : appProcesses) {
				// Only a process whose name equals the package name and whose importance is
				// IMPORTANCE_FOREGROUND counts; a matching process with any other importance does
				// not.
				if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					flag = true;
					break;
				}
			}
			if (flag == false) {
				inForeground = false;
			}
		}
	}

	@Override
	public final void onResume(Activity activity) {
		if (inForeground == false) {
			inForeground = true;
		}
	}

	@Override
	public final void onPause(Activity activity) {
		// do nothing
	}

	@Override
	public final void onNewIntent(Intent intent) {
		// do nothing
		
	}

	@Override
	public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// do nothing
		
	}

	@Override
	public final void applicationInit(Activity activity) {
		// do nothing
		
	}

	@Override
	public final void applicationDestroy(Activity activity) {
		// do nothing
		
	}
	@Override
	public final void onDestroy(Activity activity) {
		ShuoWanSDK.defaultSDK().onExit();
	}

	@Override
	public final void onRestart(Activity activity) {
		// do nothing
		
	}

}
