/*
 * Swallows rapid repeated touches for every activity that extends this class. Each ACTION_DOWN is
 * checked against a static timestamp shared by all such activities, and a press within 1000 ms of
 * the last accepted one is consumed before any view sees it.
 */
package com.norronex.platform;

import android.app.Activity;
import android.view.MotionEvent;

public class BaseQLCXActivity extends Activity {
	static long lastClickTime = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A second press within one second is swallowed
			if (isDoubleClick()){
				return true;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Determine whether to double-click.
	 */
	static boolean isDoubleClick() {
		boolean resultdoubleclick = false;
		long cur = System.currentTimeMillis();
		// Resetting to 0 after a swallowed press means a third quick press is accepted again. A
		// negative gap, from the clock moving back, is also accepted.
		long tmp = cur - lastClickTime;
		if (tmp >= 0 && tmp <= 1000) {
			resultdoubleclick = true;
			lastClickTime = 0;
		} else {
			resultdoubleclick = false;
			lastClickTime = cur;
		}

		return resultdoubleclick;
	}

}
