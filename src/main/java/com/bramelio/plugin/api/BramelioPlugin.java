/*
 * Payment plugin entry point: init stores the application context in AppConfig.context, then runs
 * PluginChecker.checkPayPluginInstalled. init must run before anything that reads
 * AppConfig.context.
 */
package com.bramelio.plugin.api;

import android.app.Activity;

import com.bramelio.plugin.conf.AppConfig;
import com.bramelio.plugin.core.environment.PluginChecker;

/**
 * 支付插件入口
 */
public final class BramelioPlugin {
	private static final BramelioPlugin instance = new BramelioPlugin();

	public static BramelioPlugin getInstance() {
		return instance;
	}

	/**
	 * 保存应用Context，并检查各支付插件是否存在 (结果记在MessageCache)
	 */
	public void init(Activity activity) {
		AppConfig.context = activity.getApplicationContext();
		PluginChecker.checkPayPluginInstalled(null);
	}
}
