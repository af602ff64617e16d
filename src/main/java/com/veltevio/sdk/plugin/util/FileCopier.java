package com.veltevio.sdk.plugin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {
	/**
	 * 复制文件 source 到 destPath
	 */
	public static void copy(String destPath, String source) {
		try {
			InputStream in = new FileInputStream(source);
			try {
				new File(destPath).getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(destPath);
				try {
					pipe(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.logError("GPSDK_PLUGIN_FileCopier", "copy " + source + " to " + destPath + ": " + e);
		}
	}

	static void pipe(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
