package com.dorrevik.widget;

import android.graphics.Bitmap;

import com.dorrevik.util.ImageLoader;

final class EClosure10 implements ImageLoader.Callback {
	
	final FloatingButton button;
	
	private final boolean normal;
	
	EClosure10(FloatingButton button, boolean normal) {
		this.button = button;
		this.normal = normal;
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		if (normal) {
			if (bitmap != null) {
				FloatingButton.loadedCount++;
				FloatingButton.access$5300(button, bitmap, url);
			} else {
				FloatingButton.failedCount++;
			}
		}
	}
}
