/*
 * Downloads a file through the system DownloadManager into the app's external Downloads folder and
 * opens it with the package installer once it finishes. The constructor registers a completion
 * receiver. execute() cancels any earlier task whose id is kept in preferences, enqueues the new
 * request and stores its id. The receiver acts only when the broadcast id equals the stored id and
 * the status is successful. It then clears the id, unregisters itself, rebuilds the path with
 * getFilePath and calls install.
 */
package com.norronex.sdk.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.norronex.sdk.prefers.QLPreferUtils;

import java.io.File;
import java.text.DecimalFormat;

public class QLDownLoader {
	public static final int KB_2_BYTE = 1024;
	public static final int MB_2_BYTE = 1024 * 1024;
	static final DecimalFormat format = new DecimalFormat("0.##"); // 格式化小数

	/**
	 * Picks the largest unit the size reaches: 1572864 bytes gives 1.5M, 2048 gives 2K, 500 gives
	 * 500B, and zero or negative gives 0M.
	 */
	public static CharSequence getAppSize(final long bytes) {
		if (bytes <= 0) {
			return "0M";
		}
		if (bytes >= MB_2_BYTE) {
			return new StringBuilder(16).append(format.format(bytes / (double) MB_2_BYTE)).append("M");
		} else if (bytes >= KB_2_BYTE) {
			return new StringBuilder(16).append(format.format(bytes / (double) KB_2_BYTE)).append("K");
		} else {
			return new StringBuilder(16).append(bytes).append("B").toString();
		}
	}

	// 下载任务id
	public static final String FILE_DOWNLOAD_ID = "FILE_DOWNLOAD_CP";

	private Context context;
	private String url;
	private String title;
	private String description;
	private String fileName;// 保存文件的名称

	private DownloadManager downloadManager;

	private DownloadCompleteReceiver receiver;

	public QLDownLoader(Context context, String strURL, String fileName, String title, String description) {
		this.context = context;
		this.url = strURL;
		this.title = title;
		this.description = description;
		this.fileName = fileName;

		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// 注册广播接收者，监听下载状态
		receiver = new DownloadCompleteReceiver();
		// The receiver stays registered until it sees the tracked download succeed.
		context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@SuppressLint("NewApi")
	public void execute() {
		// 如果存在下载任务就先删除已有的任务
		long id = QLPreferUtils.getLongValue(FILE_DOWNLOAD_ID, -1);
		// Removing the old task first keeps only one download tracked under the key.
		if (id != -1) {
			downloadManager.remove(id);
			QLPreferUtils.removeSharedPreferenceByKey(FILE_DOWNLOAD_ID);
		}
		// 创建请求
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);// 设置应用名
		request.setDescription(description);// 设置描述

		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

		// 设置通知显示
		request.setVisibleInDownloadsUi(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		// 设置路径
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
		// The MIME type comes from the URL's extension, so a link ending in .apk yields the
		// package MIME type.
		request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
		// 加入下载队列
		id = downloadManager.enqueue(request);
		// 存储下载任务的id
		QLPreferUtils.setLongValue(FILE_DOWNLOAD_ID, id);
	}

	class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to 0 rather than -1, so a broadcast without an id never matches an empty
			// key.
			long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			long id = QLPreferUtils.getLongValue(FILE_DOWNLOAD_ID, -1);

			// Broadcasts for other downloads or unsuccessful ones are ignored, leaving the stored
			// id and receiver in place.
			if (downId == id && queryDownloadStatus(downloadManager, id) == DownloadManager.STATUS_SUCCESSFUL) {
				QLPreferUtils.removeSharedPreferenceByKey(FILE_DOWNLOAD_ID);
				context.unregisterReceiver(receiver);

				// Same directory and name as execute's destination, so this points at the
				// downloaded file.
				String filePath = getFilePath(context, fileName);
				install(context, filePath);
			}
		}
	}

	public static int queryDownloadStatus(DownloadManager downloadManager, long id) {
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
		Cursor c = null;
		// Stays -1 when the cursor is null or has no row for the id.
		int status = -1;
		try {
			c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return status;
	}

	public static String getFilePath(Context ctx, String fileName) {
		File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(dir, fileName);
		return file.getAbsolutePath();
	}

	public static void clearDownloadFilePath(Context ctx) {
		File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// Only marks the directory for deletion when the VM exits; nothing is removed now.
		dir.deleteOnExit();
	}

	/**
	 * 安装应用
	 * 
	 * @param context
	 * @param filePath
	 *            文件路径
	 */
	public static boolean install(Context context, String filePath) {
		File file = new File(filePath);
		// An empty or missing file returns false, and no installer is started.
		if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {
			return false;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		// Required when starting an activity from a context that is not an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		return true;
	}

}
