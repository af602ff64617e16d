/*
 * Serves plugin activity classes behind one fixed placeholder name. prepareActivity must run
 * first: it records the real activity and returns the placeholder. When that name is later loaded,
 * a proxy dex is built for the recorded activity, and the placeholder is loaded through a
 * PluginDexClassLoader cached per activity name. Every other name goes through normal parent
 * delegation.
 */
package com.veltevio.sdk.plugin.main.dynamic;

import com.veltevio.sdk.plugin.config.PluginPaths;
import com.veltevio.sdk.plugin.util.Logger;
import com.veltevio.sdk.plugin.main.PluginManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PluginClassLoader extends ClassLoader {
	public static String logTag = "GPSDK_PLUGIN_FrameworkClassLoader";
	
	private final Map loaders = new HashMap();
	
	/**
	 * Only one pending name is held, so a second prepareActivity call before the load replaces the
	 * first.
	 */
	private String pendingActivity;
	
	public PluginClassLoader(ClassLoader parent) {
		super(parent);
	}

	public String prepareActivity(String inActivity) {
		this.pendingActivity = inActivity;
		return "com.veltevio.sdk.view.PluginActivity";
	}
	
	@Override
	protected Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
		try {
			if (className.equals("com.veltevio.sdk.view.PluginActivity")){
				return loadActivityClass(this.pendingActivity);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return super.loadClass(className, resolve);
	}

	/**
	 * 加载Activity
	 */
	private Class loadActivityClass(String className) throws ClassNotFoundException {
		Logger.log(logTag, "LoadActivityClass: " + className);

		PluginManager manager = PluginManager.getInstance();
		// The proxy dex is created on every load, even when a cached loader already exists for
		// this activity.
		File dex = ActivityOverider.createProxyDex(manager.getPlugin().getPluginName(), className, true);
		
		ClassLoader cl = (ClassLoader)this.loaders.get(className);
		if (cl == null) {
			cl = new PluginDexClassLoader(this, dex.getAbsolutePath(), PluginPaths.dexOutputDir, PluginPaths.libraryDir, this, className);
			this.loaders.put(className, cl);
		}
		
		return cl.loadClass("com.veltevio.sdk.view.PluginActivity");
	}
}
