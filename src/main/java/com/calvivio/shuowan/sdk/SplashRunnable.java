/*
 * Posted by init when it gets an Activity, this lays a full-screen SplashView over that Activity's
 * existing content. addContentView adds on top instead of replacing the layout, and the context
 * must be an Activity or the cast throws.
 */
package com.calvivio.shuowan.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.calvivio.shuowan.sdk.view.SplashView;

/**
 * SplashView显示的Runnable
 */
final class SplashRunnable implements Runnable {
	private final Context context;

	SplashRunnable(ShuoWanSDK sdk, Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		Activity activity = (Activity) context;
		SplashView splashView = new SplashView(activity);
		splashView.setDoFinish(false);
		activity.addContentView(splashView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
