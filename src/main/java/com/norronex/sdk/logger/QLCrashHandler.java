/*
 * Installs a process-wide uncaught exception handler that acts on the first crash. It writes a
 * text report to a crash.log file: startup and crash times, thread id, device, memory, network and
 * build properties, and the stack trace with every cause. It then zips and uploads the report,
 * hands the exception to the previous default handler and kills the process. The singleton must
 * get a Context through init before it is active, and get_crash_filename reads that context to
 * choose the app files directory. The helpers for memory figures, device info, file writing and
 * running a shell command are static and work on their own.
 */
package com.norronex.sdk.logger;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StrictMode;
import android.text.format.Formatter;
import android.util.Log;

import com.norronex.sdk.QLEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class QLCrashHandler implements Thread.UncaughtExceptionHandler {
	// 日志文件名称
	public static final String CRASH_LOG_FILENAME = "crash.log";

	// 单例
	private static QLCrashHandler instance = new QLCrashHandler();
	
	DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss"); 
	/**
	 * The first uncaughtException call sets this and nothing resets it, so a process produces at
	 * most one crash report.
	 */
	private AtomicBoolean crashing = new AtomicBoolean(false);
	private Context context = null;
	/**
	 * Set once when the singleton is built at class load, so it records when this class was first
	 * loaded, not when init ran.
	 */
	private String startTime = "";
	
	/**
	 * The default handler that was installed before init, or null if there was none.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = null;

	private QLCrashHandler() {
		startTime = dateFormat.format(new Date());
	}
	public static QLCrashHandler getInstance() {
		return instance;
	}
	/**
	 * Stays true until init has stored both a context and a previous default handler. If the
	 * process had no default handler before, this remains true and init is accepted again.
	 */
	public boolean invalid() {
		return context == null || defaultHandler == null;
	}
	public int init(Context ctx) {
		// 参数错误
		if (ctx == null) {
			// Return codes: -1 for a null context, -2 when already initialized, 0 on success.
			return -1;	
		}
		
		// 不可重复初始化
		if (!invalid()) {
			return -2;
		}
		
		// 持有上下文句柄
		this.context = ctx;
		
		// 成功初始化
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous handler is saved before this one is installed, so uncaughtException can
		// pass the crash on to it.
		Thread.setDefaultUncaughtExceptionHandler(this);
		return 0;
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 防止这个过程还出现异常，导致递归
		if (!this.crashing.compareAndSet(false, true)) {
			// compareAndSet lets exactly one call through. A second exception, whether thrown
			// while this report is built or by another thread, returns at once without reporting
			// or delegating.
			return;
		}
		
		// 获取到当前时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss"); 
		String dt = dateFormat.format(new Date());
				
		String msg = "\n\n==============================================================\n";
		msg += "datetime_startup=" + startTime + "\n"; // 1
		msg += "datetime_now=" + dt + "\n"; // 1
		msg += "thread_id=" + thread.getId() + "\n";
		msg += "==============================================================\n\n";
		// Needs the context stored by init, since the device info queries system services through
		// it.
		msg += QLCrashHandler.get_device_info(context); // 2
		msg += "\n\n\n"; // 3
		
		msg += "STACK-TRACE:\n\n"; // 4
		
		msg += "MESSAGE: " + ex.getMessage() + "\n\n\n";
		
		msg += "LOCALIZED-MESSAGE: " + ex.getLocalizedMessage() + "\n\n";
		StackTraceElement []ste = ex.getStackTrace();
		if (ste != null) {
			for (int i = 0; i < ste.length; ++i) {
				// Each frame becomes one line such as a.b.Worker:run(Worker.java[42]). Native
				// frames get [NATIVE_METHOD] inside the parentheses.
				msg += ste[i].getClassName() + ":" + ste[i].getMethodName() + "(" + ste[i].getFileName() + "[" + ste[i].getLineNumber() + "]";
				if (ste[i].isNativeMethod()) {
					msg += "[NATIVE_METHOD]";
				}
				msg += ")\n"; // 4.1 ~ N
			}
		}
		msg += "\n\n"; // 4.N
		
		Throwable next = ex.getCause();
		// Walks the cause chain; each cause adds its toString line followed by its frames in the
		// same format.
		while (next != null) {
			msg += next.toString() + "\n";
			ste = next.getStackTrace();
			if (ste != null) {
				for (int i = 0; i < ste.length; ++i) {
					msg += ste[i].getClassName() + ":" + ste[i].getMethodName() + "(" + ste[i].getFileName() + "[" + ste[i].getLineNumber() + "]";
					if (ste[i].isNativeMethod()) {
						msg += "[NATIVE_METHOD]";
					}
					msg += ")\n";
				}
				msg += "\n\n";
			}
			next = next.getCause();
		}
		
		// 首次日志
		String out = null;
		File crash_file = new File(get_crash_filename());
		// getprop output is fetched only when crash.log does not exist yet. The system properties
		// therefore head each new log file and are not repeated on later appends.
		if (!crash_file.exists()) {
			try {
				out = QLCrashHandler.shell_run("getprop", "/system/bin");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (out != null) {
			// Prepended, so the properties come before the separator block.
			msg = out + msg;
		}
		
		// Appends the report to the file named by get_crash_filename, creating the file if needed.
		QLCrashHandler.save_crash_content(msg);
		
		// 汇报日志
		QLCrashHandler.report_crash(context);

		// delegate to the default uncaught exception handler
		if (this.defaultHandler != null) {
			// The previous handler is reinstalled before it is called, so any further uncaught
			// exception goes straight to it.
			Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler);
			this.defaultHandler.uncaughtException(thread, ex);
		}
		
		// exit the application
		android.os.Process.killProcess(android.os.Process.myPid());
		// Reached when no previous handler was saved or when that handler returns; the process is
		// ended so it does not keep running after the crash.
		System.exit(1);
	}
	
	public static String get_avail_memory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		if(am == null) {
			// Returned as-is when the activity service is unavailable.
			return "UNKNOW";
		}
		
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		
		// availMem is in bytes, and Formatter turns it into a readable size for the context's
		// locale.
		return Formatter.formatFileSize(context, mi.availMem);
	}
	public static String get_total_memory(Context context) {
		long initial_memory = 0;

		try {
			// /proc/meminfo读出的是系统内存大小信息  
			FileReader fileReader = new FileReader("/proc/meminfo");  
			BufferedReader reader = new BufferedReader(fileReader, 8192);  
			// 读出meminfo第一行，含总内存信息，形式如："MemTotal:        427816 kB"  
			String firstLine = reader.readLine();  
			// 以空格为分隔符（包括连续多个空格），分割字符串
			String[] fields = firstLine.split("\\s+");  // 以空格为分隔符，分割字符串 
			for (String num : fields) {  
				// Logs each field at info level, using the whole first line as the tag.
				Log.i(firstLine, num + "\t");  
			}  
			// 内存信息单位为KB，乘以1024转换为byte  
			initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;  
			reader.close();  
		} catch (IOException e) {  
		}

		return Formatter.formatFileSize(context, initial_memory);
	}
	public static String get_process_memory(Context context) {
		String ret = "UNKNOW";
		
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		if(am == null) {
			return ret;
		}
		
		// 获得系统里正在运行的所有进程  
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessList = am.getRunningAppProcesses();  
  
        // Matches any process whose name contains the package name, which includes sub-processes
        // such as name:service. When several match, the last one in the list wins because ret is
        // overwritten.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessList) {  
            System.out.println(runningAppProcessInfo.processName + String.format(",pid = %d", runningAppProcessInfo.pid));
            // 读取某进程的内存信息  
            if (runningAppProcessInfo.processName.indexOf(context.getPackageName()) != -1) {  
                int pid = runningAppProcessInfo.pid;  
                // Only one pid is asked for, so element 0 holds that process's figures, in
                // kilobytes.
                Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(new int[] { pid });  
                StringBuffer sb = new StringBuffer();  
                sb.append(" proccess Name:" + runningAppProcessInfo.processName).append(" pid:" + runningAppProcessInfo.pid).append(" dalvikPrivateDirty:" + memoryInfoArray[0].dalvikPrivateDirty).append(" dalvikPss:" + memoryInfoArray[0].dalvikPss)
                        .append(" dalvikSharedDirty:" + memoryInfoArray[0].dalvikSharedDirty).append(" nativePrivateDirty:" + memoryInfoArray[0].nativePrivateDirty).append(" nativePss:" + memoryInfoArray[0].nativePss).append(" nativeSharedDirty:" + memoryInfoArray[0].nativeSharedDirty).append(" otherPrivateDirty:" + memoryInfoArray[0].otherPrivateDirty)
                        .append(" otherPss:" + memoryInfoArray[0].otherPss).append(" otherSharedDirty:" + memoryInfoArray[0].otherSharedDirty).append(" TotalPrivateDirty:" + memoryInfoArray[0].getTotalPrivateDirty()).append(" TotalPss:" + memoryInfoArray[0].getTotalPss()).append(" TotalSharedDirty:" + memoryInfoArray[0].getTotalSharedDirty());
                
                ret = sb.toString();
            }  
        }
        
		return ret;
	}
	public static String get_device_info(Context context) {
		// 写入保存信息
		Map<String, String> info = new ConcurrentHashMap<String, String>();  
		
		// system general info begin
		info.put("android.os.Build.VERSION.SDK_INT", "" + Build.VERSION.SDK_INT);
		info.put("android.os.Build.VERSION.RELEASE", Build.VERSION.RELEASE);
		info.put("android.os.Build.VERSION.CODENAME", Build.VERSION.CODENAME);
		info.put("android.os.Build.VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);
		
		info.put("android.os.Build.BOARD", Build.BOARD);
		info.put("android.os.Build.BRAND", Build.BRAND);
		info.put("android.os.Build.BOOTLOADER", Build.BOOTLOADER);
		info.put("android.os.Build.CPU_ABI", Build.CPU_ABI);
		info.put("android.os.Build.CPU_ABI2", Build.CPU_ABI2);
		info.put("android.os.Build.DEVICE", Build.DEVICE);
		info.put("android.os.Build.DISPLAY", Build.DISPLAY);
		info.put("android.os.Build.FINGERPRINT", Build.FINGERPRINT);
		info.put("android.os.Build.HARDWARE", Build.HARDWARE);
		info.put("android.os.Build.HOST", Build.HOST);
		info.put("android.os.Build.ID", Build.ID);
		info.put("android.os.Build.MANUFACTURER", Build.MANUFACTURER);
		info.put("android.os.Build.MODEL", Build.MODEL);
		info.put("android.os.Build.PRODUCT", Build.PRODUCT);
		info.put("android.os.Build.SERIAL", Build.SERIAL);
		info.put("android.os.Build.TAGS", Build.TAGS);
		info.put("android.os.Build.TYPE", Build.TYPE);
		info.put("android.os.Build.UNKNOWN", Build.UNKNOWN);
		info.put("android.os.Build.USER", Build.USER);
		info.put("android.os.Build.TIME", "" + Build.TIME);
		// system general info end
		
		// memory
		info.put("memory_avail", QLCrashHandler.get_avail_memory(context));
		info.put("memory_total", QLCrashHandler.get_total_memory(context));
		info.put("memory_process", QLCrashHandler.get_process_memory(context));
		// memory end
		
		// application version
		info.put("versionName", QLEnvironment.getAppVersionName());
		info.put("versionCode", "" + QLEnvironment.getAppVersionCode());
		// application version end
		
		// network-info begin
		info.put("network_state", "UNKNOW");
		// These defaults stay when there is no connectivity service or no active network.
		info.put("network_type", "UNKNOW");
		info.put("network_subtype", "UNKNOW");
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				info.put("network_state", ni.getState().name());
				// Type and subtype are written as their numeric constants, not as names.
				info.put("network_type", "" + ni.getType());
				info.put("network_subtype", "" + ni.getSubtype());
			}
		}
		// network-info end
		
		// other system info begin
		Field[] fields = Build.class.getDeclaredFields();
		for(Field field : fields){
			if (field == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				info.put(field.getName(), field.get(null).toString());
			}
			catch (Exception e){}
		}
		// other system info end

		// generate msg begin
		StringBuffer sb = new StringBuffer();
		// ConcurrentHashMap keeps no insertion order, so the key=value lines come out in hash
		// order, not in the order they were put.
		for(Map.Entry<String, String> ent : info.entrySet()) {
			String k = ent.getKey();
			String v = ent.getValue();
			sb.append(k + "=" + v + "\n");
		}
		// generate msg end
		
		return sb.toString();
	}
	
	public static String get_crash_filename() {
		String ret = null;
		
		boolean bSDF = false;
		// bSDF is still false here, so this only tests for a context. Fallback order is the app
		// files directory, then the download cache directory, then the data directory. Each later
		// block runs only if no earlier one found an existing directory.
		if (!bSDF && instance.context != null) {
			// 应用私有目录，其他应用无法读取
			File files_dir = instance.context.getFilesDir();
			if (files_dir != null && files_dir.exists()) {
				ret = files_dir.getAbsolutePath();
				bSDF = true;
			}
		}
		if (!bSDF) {
			// 检测下载缓存目录是否可用
			File external_storage_cache = Environment.getDownloadCacheDirectory();
			if (external_storage_cache != null && external_storage_cache.exists()) {
				ret = external_storage_cache.getAbsolutePath();
				bSDF = true;
			}
		}
		if (!bSDF) {
			// 检测数据目录是否可用
			File internal_storage = Environment.getDataDirectory();
			if (internal_storage != null && internal_storage.exists()) {
				ret = internal_storage.getAbsolutePath();
				bSDF = true;
			}
		}
		
		// The crash sub-path and crash.log are joined to the chosen base by plain concatenation,
		// with no separator added here.
		ret += QLEnvironment.getAppCrashPath() + QLCrashHandler.CRASH_LOG_FILENAME;

		return ret;
	}
	public static int save_crash_content(String msg) {
		return QLCrashHandler.save_to_file(QLCrashHandler.get_crash_filename(),
			msg, true);
	}
	/**
	 * Return codes: 0 success, -1 empty filename, -2 empty message, -4 old file not deleted when
	 * append is false, -5 or -6 file not created, -7 not opened, -8 write failed. The parent
	 * directory is not created, so a missing one makes createNewFile throw and gives -6.
	 */
	public static int save_to_file(String filename, String msg, boolean append) {
		// 参数错误
		if (filename == null || filename.equals("")) {
			return -1;
		}
		if (msg == null || msg.equals("")) {
			return -2;
		}

		File file = new File(filename);
		if (file.exists()) {
			// When not appending, the old file is deleted and recreated so the write starts from
			// an empty file.
			if (!append) {
				boolean deleted = file.delete();
				if (!deleted) {
					return -4;
				}
			}
		}
		if (!file.exists()) {
			try {
				boolean created = file.createNewFile();
				if (!created) {
					return -5;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return -6;
			}
		}
		
		FileOutputStream fos = null;
		boolean succ = false;
		try {
			fos = new FileOutputStream(file, append);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -7;
		}
		try {
			// Written as UTF-8. flush is inside the try, so a flush error also counts as a failed
			// write.
			fos.write(msg.getBytes("utf-8"));
			fos.flush();
			succ = true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!succ) {
			return -8;
		}
		
		return 0;
	}
	
	/**
	 * Zips crash.log beside itself as crash.log.zip with a timestamped entry, uploads the log
	 * file, then deletes both files. Codes: -1 no filename, -2 file not listed, -3 zip failed
	 * (including a missing crash.log), -4 upload failed. Files are removed only after a successful
	 * upload, so after a failure crash.log stays and the next crash appends to it.
	 */
	public static int report_crash(Context context) {
		String log_file = QLCrashHandler.get_crash_filename();
		// pre check
		if (log_file == null || log_file.equals("")) {
			return -1;
		}
		
		// 归档
		LogArchiver archiver = new LogArchiver();
		boolean succ = archiver.addFile(log_file);
		// 归档出错
		if (!succ) {
			return -2;
		}
		String zip = log_file + ".zip";
		succ = archiver.writeZip(zip, true);
		// 打包出错
		if (!succ) {
			return -3;
		}
		
		// 上传
		if (QLCrashHandler.report_to_upyun(context, log_file) != 0) {
			return -4;
		}
		
		// 清理资源
		LogArchiver.deleteFile(log_file);
		LogArchiver.deleteFile(log_file + ".zip");
		
		return 0;
	}
	public static int report_to_upyun(Context context, String filename) {
		// Installs StrictMode policies on each call. The thread policy applies to the calling
		// thread and the VM policy to the whole process, whose penaltyDeath ends the process when
		// a leaked SQLite or closeable object is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()
				.penaltyLog()
				.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects()
				.penaltyLog()
				.penaltyDeath().build());

		// The three %s are filled with app name, version name and UDID. The brace placeholders
		// stay as literal text in the path handed to QLCloudStore.
		String target_path = "/crash/Android/%s/%s/{year}/{mon}{day}/%s/{hour}{min}{sec}_{random32}.log";
		String path = String.format(target_path, QLEnvironment.getAppName(), QLEnvironment.getAppVersionName(), QLEnvironment.getUDID());
		QLCloudStore cloud = new QLCloudStore(1, filename, path, null);
		cloud.upload();
		// Success is judged only by whether upload left a non-empty url on the store object.
		if (cloud.url == null || cloud.url.length() == 0) {
			return -1;
		}

		return 0;
	}
	
	public static int report_to_server(String msg) {
		return -1;
	}
	
	/**
	 * Runs the command with stderr merged into stdout and returns everything it printed. Output is
	 * read only when a working directory is given; otherwise the process is never started and an
	 * empty string comes back. Any exception is printed, and whatever was read so far is returned.
	 */
	public static String shell_run(String cmd, String directory) throws IOException {
		String ret = "";

		try {
			ProcessBuilder builder = new ProcessBuilder(cmd);
			InputStream stream = null;

			if (directory != null) {
				builder.directory(new File(directory));
				builder.redirectErrorStream(true);

				Process process = builder.start();
				stream = process.getInputStream();
				byte[] buffer = new byte[8192];
				while (true) {
					int len = stream.read(buffer);
					if (len < 0)
						break;
					if (len != 0) {
						// Each chunk is decoded with the platform default charset, and zero-length
						// reads are skipped.
						ret += new String(buffer, 0, len);
					}
				}
			}

			if (stream != null)
				stream.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
}
