/*
 * Stand-in for the ShuoWan SDK's patch class VersionTool (the patch's update check, loaded by name by
 * SDKTool): the patch in use is the newest, so there is nothing to update; it takes the splash's timing
 * over (cut) and ends the splash after its usual 3 s (finish), through SplashView's handler.
 */
package com.calvivio.shuowan.sdk.patch;

import android.content.Context;
import android.os.Handler;

import com.calvivio.shuowan.sdk.view.SplashView;

public class VersionTool {
	public VersionTool(Context context, Handler handler) {
		handler.sendEmptyMessage(SplashView.EVENT_CUT);
		handler.sendEmptyMessageDelayed(SplashView.EVENT_FINISH, 3000);
	}
}
