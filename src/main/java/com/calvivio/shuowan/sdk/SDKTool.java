/*
 * Loads SDK screens and version data from a patch jar kept in the app's files directory, through a
 * DexClassLoader whose parent is the app's own class loader. initPatch should run first: it sets
 * the patch paths, copies the bundled patch from assets when the jar is missing or reports a
 * version below 1.2.2, then constructs the patch's VersionTool. The view getters name a class in
 * the patch and build it with a Context constructor; failures delete the patch directory, so the
 * next initPatch finds no jar and copies the bundled one again. Float views are found among the
 * content view's children by class name.
 */
package com.calvivio.shuowan.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.calvivio.shuowan.sdk.base.utils.AssetCopier;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SDKTool {
	/**
	 * Set by initPatch; getPatchPath fills only the jar path, so patchDir is set only by
	 * initPatch.
	 */
	private static String patchDir="";
	private static String patchJarPath="";	

	/**
	 * Files go first, since File.delete cannot remove a non-empty directory; only one level deep
	 * is cleared.
	 */
	private static void deletePatchDir() {
		File file = new File(patchDir);
		if(file.exists()) {
			for (File child : file.listFiles()) {
				child.delete();
			}
			file.delete();
		}
	}
	
	@SuppressWarnings("rawtypes")
	public static Class getClass(Context context,String clsName) {
		Class cls=null;
		try {
			DexClassLoader dexLoader = new DexClassLoader(getPatchPath(context), patchDir, null, context.getClassLoader());
			cls = dexLoader.loadClass(clsName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			deletePatchDir();
		}
		return cls;
	}

	public static View getExitView(Context context) {
		return getViewFromPatch(context, "com.calvivio.shuowan.sdk.patch.view.ExitGameView");
	}

	public static View getLoginView(Context context) {
		return getViewFromPatch(context, "com.calvivio.shuowan.sdk.login.LoginWindowView");
	}

	/**
	 * Builds files/patch/patch.jar from the app's files directory when initPatch has not set the
	 * path.
	 */
	public static String getPatchPath(Context context) {
		if (TextUtils.isEmpty(patchJarPath)) {
			patchJarPath = context.getFilesDir().getAbsolutePath()+"/patch/patch.jar";
		}
		return patchJarPath;
	}

	public static View getPayView(Context context) {
		return getViewFromPatch(context, "com.calvivio.shuowan.sdk.pay.ChargeView");
	}


	/**
	 * Reads the patch's SDKVersion through toString; on any failure the patch is deleted and 1.2.2
	 * is returned, the same version below which initPatch recopies the bundled patch.
	 */
	public static String getVersion(Context context){
		String version = "1.2.2";
		try {
			@SuppressWarnings("unchecked")
			Class cls = getClass(context, "com.calvivio.shuowan.sdk.patch.SDKVersion");
			Object obj=cls.newInstance();
			version= obj.toString();
		} catch (Exception e) {
			deletePatchDir();
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Like getVersion but invokes getVersionCode by reflection, falling back to 1.
	 */
	public static String getVersionCode(Context context){
		String versionCode = "1";
		try {
			@SuppressWarnings("unchecked")
			Class cls = getClass(context, "com.calvivio.shuowan.sdk.patch.SDKVersion");
			Object obj=cls.newInstance();
			Method method=cls.getMethod("getVersionCode");
			versionCode= method.invoke(obj).toString();
		} catch (Exception e) {
			deletePatchDir();
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * A null class makes getConstructor throw, and the catch turns that into a null view, so
	 * callers get null for any failure and the patch is cleared.
	 */
	public static View getViewFromPatch(Context context, String clsName) {
		Class cls = getClass(context,clsName);
		View view = null;
		try {
			Constructor constructor = cls.getConstructor(Context.class);
			view = (View) constructor.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
			deletePatchDir();
		}
		return view;
	}

	public static View getWebView(Context context) {
		return getViewFromPatch(context, "com.calvivio.shuowan.sdk.web.ShuoWanWebView");
	}

	public static void initPatch(Context context,Handler handler) {
		patchDir = context.getFilesDir().getAbsolutePath()+"/patch";
		patchJarPath = patchDir+"/patch.jar";
		// The directory must exist before the asset copy writes the jar inside it.
		File file = new File(patchDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(patchJarPath);
		if (!file.exists()) {
			AssetCopier.copyAsset("/assets/shuowan/resource/patch/sdk.patch", patchJarPath, null);
			Log.e("init patch---------->", "success");
		}else {
			// Reading the version loads the existing jar; one older than 1.2.2 is overwritten with
			// the bundled copy.
			if (compareVersion(getVersion(context), "1.2.2")<0) {
				AssetCopier.copyAsset("/assets/shuowan/resource/patch/sdk.patch", patchJarPath, null);
				Log.e("update patch---------->", "success");
			}
		}
		try {
			// VersionTool is only constructed here, receiving the context and handler.
			Class cls = getClass(context,"com.calvivio.shuowan.sdk.patch.VersionTool");
			Constructor constructor = cls.getConstructor(Context.class,Handler.class);
			constructor.newInstance(context,handler);
		} catch (Exception e) {
			deletePatchDir();
			e.printStackTrace();
		}
	}

	/**
	 * Compares dot-separated numbers part by part, treating missing parts as 0: 1.2 against 1.2.2
	 * gives 0 - 2 = -2, and 1.10 against 1.9 gives 1. A non-numeric part falls back to plain
	 * string comparison.
	 */
	private static int compareVersion(String version, String other) {
		String[] parts = version.split("\\."), otherParts = other.split("\\.");
		try {
			for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
				int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
				int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
				if (part != otherPart) {
					return part - otherPart;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			return version.compareTo(other);
		}
	}

	/**
	 * Float views are matched by class name, as that class is loaded from the patch; each match
	 * receives performClick.
	 */
	public static void removeFloatView(Activity activity) {
		//检查并删除浮动窗口
		if (activity == null) {
			return;
		}
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		int count = content.getChildCount();
		View view;
		for (int i = 0; i < count; i++) {
			view = content.getChildAt(i);
			if (view!=null&&"com.calvivio.shuowan.sdk.floatview.FloatView".equals(view.getClass().getName())) {
				view.performClick();
			}
		}
	}
	
	/**
	 * Returns early if a float view is already a child of the content view; otherwise the patch
	 * class is only constructed with the activity, never added here.
	 */
	public static void showFloatView(Activity activity) {
		if (activity == null) {
			return;
		}
		
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		int count = content.getChildCount();
		View view;
		for (int i = 0; i < count; i++) {
			view = content.getChildAt(i);
			if (view!=null&&"com.calvivio.shuowan.sdk.floatview.FloatView".equals(view.getClass().getName())) {
				return;
			}
		}
		Class cls = getClass(activity,"com.calvivio.shuowan.sdk.floatview.FloatView");
		if (cls != null) {
			try {
				Constructor constructor = cls.getConstructor(Activity.class);
				constructor.newInstance(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
	 */
	public static void showLogin(Context context) {
		Intent intent = new Intent(context, SDKActivity.class);
		intent.putExtra("", "");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
