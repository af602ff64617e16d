/*
 * Connects the host activity's lifecycle to the Dorrevik SDK object. onCreate stores the activity
 * and schedules InitRunnable, which creates the SDK and stores it in sdk. Pause, resume and
 * destroy reach the SDK only while sdk is set, and destroy clears it. The static initialized flag
 * is reset on create and set by InitCompleteListener, and UserManagerImpl.login checks it before
 * opening the login dialog.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.dorrevik.Dorrevik;
import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IUtils;

import java.util.List;

public final class DorrevikActivityStub implements IActivityStub {
	/**
	 * isRequiredClassLoaded turns these bytes into a class name with IUtils.bytesToString before
	 * it looks the class up.
	 */
	private static final byte[] encodedClassName = {};
    
	/**
	 * Shared by all instances. It is false from onCreate until InitCompleteListener reports
	 * completion, and login will not open its dialog while it is false.
	 */
	public static Boolean initialized = false;
    Activity activity;
	private boolean foreground = true;
	Dorrevik sdk = null;
	
	@Override
	public final void applicationDestroy(Activity a) {
	}

	@Override
	public final void applicationInit(Activity a) {
	}

	@Override
	public final void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public final void onCreate(Activity a) {
        activity = a;
        initialized = false;
        // Creating the SDK waits 50 ms on a Handler bound to the calling thread's looper. Until
        // InitRunnable runs, sdk stays null and pause, resume and destroy skip the SDK.
        new Handler().postDelayed(new InitRunnable(this), 50);
	}

	
	@Override
	public final void onNewIntent(Intent i) {

	}

	
	@Override
	public final void onRestart(Activity a) {

	}

	// Marks the app as backgrounded when its process is no longer in the foreground
	@Override
	public final void onStop(Activity a) {
		ActivityManager activityManager= (ActivityManager) a.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName =  a.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

    	// The process counts as foreground only if one entry is named after the package and has
    	// IMPORTANCE_FOREGROUND. A null list leaves this false, so the app is treated as
    	// backgrounded.
    	boolean processInForeground = false;
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {

				if (processInfo.processName.equals(packageName) && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					processInForeground = true;
					break;
				}
			}
		}
		if (!processInForeground) {
			foreground = false;

		}
	}
	
	@Override
	public final void onPause(Activity a) {
		if (sdk != null) {
			sdk.pause();
		}
	}

	
	@Override
	public final void onResume(Activity a) {
		if (sdk != null) {
			sdk.resume(a);
		}
	    if (!foreground) {
	    	foreground = true;
	    }
	}

	
	@Override
	public final void onDestroy(Activity a) {
		if (sdk != null) {
			sdk.destroy();
			// Clearing the reference makes later lifecycle calls skip the SDK until onCreate
			// schedules a new instance.
			sdk=null;
		}
	}

	/**
	 * Returns true when the decoded name loads through the activity's class loader. A failed
	 * lookup is logged as a warning and gives false, and InitCompleteListener then reports no
	 * success.
	 */
	static boolean isRequiredClassLoaded(Activity a)
	{
		try
		{
			Class<?> cls = a.getClassLoader().loadClass(IUtils.bytesToString(encodedClassName));
			if (cls != null)
			{
				return true;
			}
		}
		catch (Exception e)
		{
			Log.w("ganga", IUtils.bytesToString(encodedClassName) + " not found");
		}
		return false;
	}
}
