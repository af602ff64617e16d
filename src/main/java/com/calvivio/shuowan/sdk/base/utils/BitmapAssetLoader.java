/*
 * Decodes a named image from assets/shuowan/resource through AssetCopier.open, using InitManager's
 * context, which must already be set.
 */
package com.calvivio.shuowan.sdk.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取SDK自带的图片 (assets/shuowan/resource/)
 */
public class BitmapAssetLoader {
	public static Bitmap load(String name) {
		return loadBitmap(name);
	}

	/**
	 * @return 图片，读取失败时为null
	 */
	public static Bitmap loadBitmap(String name) {
		try {
			InputStream in = AssetCopier.open(InitManager.getInstance().getContext(),
					"/assets/shuowan/resource/" + name);
			// decodeStream itself returns null for data it cannot decode, so null also covers that
			// case.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
