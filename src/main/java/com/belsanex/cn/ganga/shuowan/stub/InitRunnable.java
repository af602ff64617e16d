/*
 * Task posted by ActivityStubImpl.onCreate; run calls the static initSdk with the stored activity,
 * so owner only serves as the qualifier for that call.
 */
package com.belsanex.cn.ganga.shuowan.stub;

import android.app.Activity;

final class InitRunnable implements Runnable {
	private final Activity activity;
	private ActivityStubImpl owner;
	
	InitRunnable(ActivityStubImpl owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	public final void run() {
		owner.initSdk(activity);
	}
}
