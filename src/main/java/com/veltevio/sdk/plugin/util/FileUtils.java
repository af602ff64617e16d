package com.veltevio.sdk.plugin.util;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	/**
	 * 读取文件内容; empty when it can't be read
	 */
	public static StringBuilder readFile(String path, String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append(new String(FileBytes.readAll(path), charset));
		} catch (IOException e) {
			Logger.logError("GPSDK_PLUGIN_FileUtils", "read " + path + ": " + e);
		}
		return sb;
	}

	public static void delete(String path) {
		new File(path).delete();
	}
}
