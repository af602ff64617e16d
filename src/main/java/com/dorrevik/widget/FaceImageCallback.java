/*
 * Counts face image loads for a FloatingButton: when normal is set, a bitmap bumps loadedCount and
 * goes to the button's cache, while null bumps failedCount; otherwise the result is ignored.
 */
package com.dorrevik.widget;

import android.graphics.Bitmap;

import com.dorrevik.util.ImageLoader;

final class FaceImageCallback implements ImageLoader.Callback {
	
	final FloatingButton button;
	
	private final boolean normal;
	
	FaceImageCallback(FloatingButton button, boolean normal) {
		this.button = button;
		this.normal = normal;
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		if (normal) {
			if (bitmap != null) {
				FloatingButton.loadedCount++;
				button.cacheBitmap(bitmap, url);
			} else {
				FloatingButton.failedCount++;
			}
		}
	}
}
