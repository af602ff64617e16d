/*
 * Holds one application Context for helpers that are called without one; getContext returns null
 * until init runs.
 */
package com.calvivio.shuowan.sdk.base.utils;

import android.content.Context;

/**
 * 基础初始化：保存应用Context，供不带Context的工具类使用
 */
public class InitManager {
	private static final InitManager instance = new InitManager();
	private Context context;

	public static InitManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context, so no Activity is held here.
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
