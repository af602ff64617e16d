package com.belsanex.cn.ganga.youleyuan.stub;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.norronex.sdk.QLGameSDK;
import com.norronex.sdk.exception.QLException;
import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IUtils;

import com.belsanex.cn.ganga.youleyuan.config.GameConfig;

/**
 * Lifecycle adapter: onCreate starts the SDK with the cached config and an InitCallback, onDestroy
 * shuts the SDK down, and the other hooks do nothing.
 */
public final class SdkActivityStub implements IActivityStub {
	/**
	 * Class name, as bytes, that isSdkPresent turns into text with IUtils.bytesToString and tries
	 * to load.
	 */
	private static final byte[] sdkClassBytes = {};

	@Override
	public final void applicationInit(Activity context) {
		
	}

	@Override
	public final void applicationDestroy(Activity context) {
	}

	@Override
	public final void onCreate(final Activity activity) {
		try {
			// Starts true, so any debugMode other than 0 or 1 also initialises in debug mode.
			Boolean isDebug = true;
			// Example: debugMode 0 gives isDebug true, 1 gives false. Each GameConfig.load call
			// returns the same cached object, so the repeated calls do not re-read the resource.
			if(GameConfig.load().debugMode == 0) {
				Log.e("youleyuan", "YouLeYuanData.instance().debugMode11111="+GameConfig.load().debugMode);
				isDebug = true;
			} else if(GameConfig.load().debugMode == 1) {
				Log.e("youleyuan", "YouLeYuanData.instance().debugMode2222="+GameConfig.load().debugMode);
				isDebug = false;
			}
			// Only QLException is caught; any other exception from init propagates to the caller.
			QLGameSDK.getInstance().init(activity, GameConfig.load().appId, GameConfig.load().appKey, isDebug, new InitCallback(this, activity));
		} catch (QLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onStop(Activity activity) {
	}

	@Override
	public final void onRestart(Activity activity) {
	}

	@Override
	public final void onPause(Activity activity) {
	}

	@Override
	public final void onResume(Activity activity) {
	}

	@Override
	public final void onNewIntent(Intent intent) {
	}

	@Override
	public final void onDestroy(Activity activity) {
		QLGameSDK.getInstance().destroy();
	}

	@Override
	public final void onActivityResult(Activity activity, int requestCode,
	                                   int resultCode, Intent data) {

	}

	/**
	 * Returns true when the activity's class loader can load the named class; a load failure is
	 * logged and yields false.
	 */
	static boolean isSdkPresent(Activity activity) {
		try {
			ClassLoader loader = activity.getClassLoader();
			if (loader.loadClass(IUtils.bytesToString(sdkClassBytes)) != null) return true;
		} catch (Exception e) {
			Log.w("youleyuan", IUtils.bytesToString(sdkClassBytes) + " not found");
		}
		return false;
	}
}
