/*
 * Copies a packaged file to a path on disk. It reads from the app's assets when the path starts
 * with "/assets/" and from the classpath otherwise.
 */
package com.calvivio.shuowan.sdk.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 复制SDK自带的文件
 */
public class AssetCopier {
	/**
	 * @param resourcePath "/assets/..." 为应用assets中的文件
	 * @param destPath 目标文件
	 * @param context 为null时用InitManager保存的Context
	 * @return 是否复制成功
	 */
	public static boolean copyAsset(String resourcePath, String destPath, Context context) {
		// A null context falls back to the one InitManager keeps, so InitManager.init must have
		// run first.
		if (context == null) {
			context = InitManager.getInstance().getContext();
		}
		try {
			InputStream in = open(context, resourcePath);
			File dest = new File(destPath);
			// Creates any missing parent folders so FileOutputStream can open the file.
			dest.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	static InputStream open(Context context, String resourcePath) throws IOException {
		if (resourcePath.startsWith("/assets/")) {
			// For example, "/assets/shuowan/a.png" opens "shuowan/a.png" through the AssetManager.
			return context.getAssets().open(resourcePath.substring("/assets/".length()));
		}
		InputStream in = AssetCopier.class.getResourceAsStream(resourcePath);
		if (in == null) {
			throw new IOException("no " + resourcePath);
		}
		return in;
	}
}
