package com.veltevio.sdk.plugin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
	public static class Result {
		public boolean success;
	}

	/**
	 * 解压zip中的一个文件到destDir; keepPath: under the entry's whole path, else under its file name
	 */
	public static Result extract(File zip, String destDir, String entryName, boolean keepPath) {
		Result result = new Result();
		try {
			ZipFile zipFile = new ZipFile(zip);
			try {
				ZipEntry entry = zipFile.getEntry(entryName);
				if (entry != null) {
					File out = new File(destDir, keepPath ? entryName : new File(entryName).getName());
					out.getParentFile().mkdirs();
					InputStream in = zipFile.getInputStream(entry);
					OutputStream os = new FileOutputStream(out);
					try {
						FileCopier.pipe(in, os);
					} finally {
						in.close();
						os.close();
					}
					result.success = true;
				}
			} finally {
				zipFile.close();
			}
		} catch (Exception e) {
			Logger.logError("GPSDK_PLUGIN_ZipExtractor", "extract " + entryName + " from " + zip + ": " + e);
		}
		return result;
	}
}
