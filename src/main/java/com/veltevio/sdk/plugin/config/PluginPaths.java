package com.veltevio.sdk.plugin.config;

import java.io.File;

/**
 * 插件的目录, set from the SDK's own folder by PluginManager.init
 */
public class PluginPaths {
	public static String pluginDir;
	public static String dexDir;
	public static String extractDir;
	public static String updateDir;
	public static String dexOutputDir;
	public static String libraryDir;

	public static void init(File base) {
		pluginDir = new File(base, "plugin").getPath();
		dexDir = new File(base, "dex").getPath();
		extractDir = new File(base, "extract").getPath();
		updateDir = new File(base, "update").getPath();
		dexOutputDir = new File(base, "dex_opt").getPath();
		libraryDir = new File(base, "lib").getPath();
	}
}
