/*
 * Run 1 s after SDKActivity opens to restart the game once the patch was updated: relaunches the app's
 * launch activity in a fresh task, then ends this process.
 */
package com.calvivio.shuowan.sdk;

import android.content.Intent;

import java.util.TimerTask;

final class RestartTask extends TimerTask {
	private final SDKActivity activity;

	RestartTask(SDKActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
