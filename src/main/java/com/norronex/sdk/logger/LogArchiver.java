/*
 * Collects file paths in a shared list and writes them into one zip archive, one entry per file.
 * Callers add paths with addFile and then call writeZip. writeZip replaces any existing archive
 * and streams each listed file into it through addAllEntries and addEntry. Every step reports
 * failure as false instead of throwing, and I/O exceptions are printed and swallowed.
 */
package com.norronex.sdk.logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class LogArchiver {
	/**
	 * The constructor makes this a synchronized list. addFile keeps out duplicates and empty
	 * names, but the field is public and can be changed directly.
	 */
	public List<String> files = null;

	/**
	 * Returns true when the file is gone afterwards, including when it never existed. Returns
	 * false only for a null or empty name or a failed delete.
	 */
	public static boolean deleteFile(String filename) {
		if (filename == null || filename.equals("")) {
			return false;
		}

		File file = new File(filename);
		if (file.exists()) {
			boolean deleted = file.delete();
			if (!deleted) {
				return false;
			}
		}

		return true;
	}

	public LogArchiver() {
		files = Collections.synchronizedList(new ArrayList<String>());
	}

	public int count() {
		return this.files.size();
	}

	public boolean addFile(String filename) {
		// 错误的文件名
		if (filename == null || filename.equals("")) {
			return false;
		}

		// 文件已经存在
		if (this.containsFile(filename)) {
			return false;
		}

		files.add(filename);

		return true;
	}

	public boolean containsFile(String filename) {
		// 错误的文件名
		if (filename == null || filename.equals("")) {
			return false;
		}

		// 列表为空
		if (this.files.isEmpty()) {
			return false;
		}

		// Linear scan with equals, so matching is by exact path string: "a/x.log" and "./a/x.log"
		// count as different files.
		for (int i = 0; i < this.files.size(); ++i) {
			String item = files.get(i);
			if (item == null) {
				continue;
			}
			if (item.equals(filename)) {
				return true;
			}
		}

		return false;
	}

	public boolean writeZip(String filename, boolean bTime) {
		// 错误的文件名
		if (filename == null || filename.equals("")) {
			return false;
		}

		// 无文件需要归档
		if (this.count() <= 0) {
			return false;
		}

		// 删除原来的归档文件
		deleteFile(filename);

		// 创建文件流
		FileOutputStream fos = null;
		try {
			// The deleteFile result above is ignored; if the old archive could not be deleted,
			// opening it here truncates it anyway.
			fos = new FileOutputStream(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fos == null) {
			// 无归档文件可用
			return false;
		}

		ZipOutputStream out = new ZipOutputStream(fos);
		// A false result still goes through the close calls below, so a partial archive is left on
		// disk and false is returned.
		boolean succ = addAllEntries(out, bTime);
		try {
			// putNextEntry in addEntry closes each previous entry itself, so only the last entry
			// needs closing here before close writes the archive directory.
			out.closeEntry();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// close the stream resource
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return succ;
	}

	public boolean addAllEntries(ZipOutputStream zip, boolean bTime) {
		// 错误的zip参数
		if (zip == null) {
			return false;
		}

		// 无文件需要归档
		if (this.count() <= 0) {
			return false;
		}

		// Stops at the first file that fails, so later files are never written; one missing file
		// makes the whole archive report false.
		for (int i = 0; i < this.files.size(); ++i) {
			String item = files.get(i);
			boolean succ = this.addEntry(zip, item, bTime);
			if (!succ) {
				return false;
			}
		}

		return true;
	}

	public boolean addEntry(ZipOutputStream zip, String entry, boolean bTime) {
		/*
		 * validate params
		 */
		if (zip == null) {
			return false;
		}
		if (entry == null) {
			return false;
		}

		/*
		 * file validate
		 */
		File file = new File(entry);
		if (!file.exists()) {
			return false;
		}

		/*
		 * prepare the stream
		 */
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fis == null) {
			return false;
		}

		/*
		 * add entry
		 */
		String head = "";
		// With bTime the entry name takes the shape yyyy_MM_dd_HH_mm_ss_<millis>_<name>, so
		// crash.log gets a date-time and millisecond prefix.
		if (bTime) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			head += dateFormat.format(new Date());
			// 增加毫秒时间戳
			head += "_" + System.currentTimeMillis() + "_";
		}
		// Only the base name is used, so two listed paths with the same file name give the same
		// entry name unless their prefixes differ. ZipOutputStream rejects a duplicate entry name
		// with an exception, which leads to false.
		String zentry = head + file.getName();
		ZipEntry ze = new ZipEntry(zentry);
		try {
			zip.putNextEntry(ze);
		} catch (IOException e) {
			e.printStackTrace();
			try {
				fis.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			return false;
		}
		// Copies in 32 KB chunks and writes only the rd bytes actually read, so a short last chunk
		// is not padded.
		byte[] b = new byte [32 * 1024]; // 32K
		boolean succ = true;
		try {
			while (true) {
				int rd = fis.read(b);
				// EOF
				if (rd == -1) {
					break;
				}

				zip.write(b, 0, rd);
			}
		} catch (IOException e) {
			e.printStackTrace();
			succ = false;
		}

		// close the stream resource
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return succ;
	}
}
