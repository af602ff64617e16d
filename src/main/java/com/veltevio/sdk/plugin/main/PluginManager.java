package com.veltevio.sdk.plugin.main;

import android.content.Context;

import com.veltevio.sdk.plugin.config.PluginPaths;

/**
 * 插件管理: holds the SDK's context and the plugin that is loaded
 */
public class PluginManager {
	private static final PluginManager instance = new PluginManager();

	private Context context;
	private Plugin plugin;

	/** 已加载的插件 */
	public static class Plugin {
		private final String pluginName;

		public Plugin(String pluginName) {
			this.pluginName = pluginName;
		}

		public String getPluginName() {
			return pluginName;
		}
	}

	public static PluginManager getInstance() {
		return instance;
	}

	/** the plugin's folders are under the context's folder gp_sdk_plugin */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		PluginPaths.init(this.context.getDir("gp_sdk_plugin", Context.MODE_PRIVATE));
	}

	public Context getContext() {
		return context;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public void setPlugin(Plugin plugin) {
		this.plugin = plugin;
	}
}
