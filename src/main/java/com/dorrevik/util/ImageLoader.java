/*
 * loadImage looks in a process-wide map first, then decodes the address synchronously and stores
 * only bitmaps that decoded, so a failing address is tried again on every call. The callback runs
 * before loadImage returns, even for a null address. decode picks between a drawable resource id
 * and an http(s) stream; any other scheme or any exception gives null.
 */
package com.dorrevik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images by address (http(s) or drawable://&lt;id&gt;) on the caller's thread, keeping what it loaded;
 * the callback gets null where an image can't be had.
 */
public final class ImageLoader {
	static final String DRAWABLE = "drawable://";
	/**
	 * Static, so every loader shares one map and entries are never removed; the lock covers only
	 * the map, so two threads may decode the same address at once.
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Context context;

	public interface Callback {
		void onImageLoaded(Bitmap bitmap, String url);
	}

	public ImageLoader(Context context) {
		// The application context is kept so the loader does not hold a shorter-lived context.
		this.context = context.getApplicationContext();
	}

	public void loadImage(String url, Callback callback) {
		Bitmap bitmap;
		synchronized (cache) {
			bitmap = cache.get(url);
		}
		if (bitmap == null && url != null) {
			bitmap = decode(url);
			if (bitmap != null) {
				synchronized (cache) {
					cache.put(url, bitmap);
				}
			}
		}
		callback.onImageLoaded(bitmap, url);
	}

	private Bitmap decode(String url) {
		try {
			if (url.startsWith(DRAWABLE)) {
				return BitmapFactory.decodeResource(context.getResources(),
						Integer.parseInt(url.substring(DRAWABLE.length())));
			}
			if (url.startsWith("http://") || url.startsWith("https://")) {
				InputStream in = new URL(url).openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
