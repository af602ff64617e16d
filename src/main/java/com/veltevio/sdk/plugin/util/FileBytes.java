package com.veltevio.sdk.plugin.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileBytes {
	/**
	 * 读取文件的字节; none when it can't be read
	 */
	public static byte[] read(String path) {
		try {
			return readAll(path);
		} catch (IOException e) {
			Logger.logError("GPSDK_PLUGIN_FileBytes", "read " + path + ": " + e);
			return new byte[0];
		}
	}

	static byte[] readAll(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}
}
