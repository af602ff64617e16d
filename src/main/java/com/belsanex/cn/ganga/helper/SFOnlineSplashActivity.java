/*
 * onCreate puts a single ImageView on screen and calls showNext, which looks up the next numbered
 * drawable, fades it in over 500 ms and calls itself again after 1500 ms. The first missing number
 * ends the chain with onSplashStop.
 */
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * The splash: shows the drawables sfonlie_splash_image_0, _1, ... (as many as the app has) one after
 * another on getBackgroundColor(), then calls onSplashStop().
 */
public abstract class SFOnlineSplashActivity extends Activity {
	private static final long SHOW_MILLIS = 1500;
	/**
	 * Bound to the thread that creates the activity, so showNext runs on the UI thread.
	 */
	private final Handler handler = new Handler();
	private ImageView imageView;
	private int next;

	public abstract void onSplashStop();

	public int getBackgroundColor() {
		return 0xFF000000;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		imageView.setBackgroundColor(getBackgroundColor());
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		setContentView(imageView);
		showNext();
	}

	private void showNext() {
		// Post-increment: with _0 and _1 present, lookups go 0, 1, 2; 2 finds nothing, so
		// onSplashStop runs 3000 ms after the start.
		int id = getResources().getIdentifier("sfonlie_splash_image_" + next++, "drawable", getPackageName());
		if (id == 0) {
			onSplashStop();
			return;
		}
		imageView.setImageResource(id);
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(SHOW_MILLIS / 3);
		imageView.startAnimation(fadeIn);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showNext();
			}
		}, SHOW_MILLIS);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending showNext, so nothing runs on this activity after it is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
