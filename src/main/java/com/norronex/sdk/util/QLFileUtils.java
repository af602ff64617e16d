/*
 * Writes text as UTF-8 to a file in a directory it creates, appending or replacing, and reports
 * success as a boolean.
 */
package com.norronex.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QLFileUtils {
	/** 将文本写入 dir/name（UTF-8），目录不存在时创建 */
	public static boolean save_to_file(String dir, String name, String content, boolean append) {
		File folder = new File(dir);
		// The result is ignored; a directory that cannot be made shows up as an IOException when
		// the file is opened.
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name), append);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed whether or not the write worked; a failed close is ignored and
			// does not change the result.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
