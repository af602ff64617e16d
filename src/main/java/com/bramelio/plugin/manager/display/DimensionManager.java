/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel: 3 dp at
 * density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.bramelio.plugin.manager.display;

import android.content.res.Resources;

/**
 * dp 到像素的换算
 */
public final class DimensionManager {
	private static final DimensionManager instance = new DimensionManager();

	public static DimensionManager getInstance() {
		return instance;
	}

	public int toPixels(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
