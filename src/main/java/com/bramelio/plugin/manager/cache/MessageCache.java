/*
 * Process-wide singleton, created eagerly, holding one installed flag per payment method; each
 * setter overwrites its own flag.
 */
package com.bramelio.plugin.manager.cache;

/**
 * 插件的共享状态：各支付插件是否存在
 */
public final class MessageCache {
	private static final MessageCache instance = new MessageCache();
	/**
	 * Every flag starts true, so a plugin counts as present until a setter records false.
	 */
	private boolean alipayPluginInstalled = true;
	private boolean baiduPayPluginInstalled = true;
	private boolean qqPayPluginInstalled = true;
	private boolean upmpPayPluginInstalled = true;
	private boolean wechatWapPluginInstalled = true;
	private boolean wechatPluginInstalled = true;

	public static MessageCache getInstance() {
		return instance;
	}

	public void setAlipayPluginInstalledFlag(boolean flag) {
		alipayPluginInstalled = flag;
	}

	public void setBaiduPayPluginInstalledFlag(boolean flag) {
		baiduPayPluginInstalled = flag;
	}

	public void setQqPayPluginInstalledFlag(boolean flag) {
		qqPayPluginInstalled = flag;
	}

	public void setUpmpPayPluginInstalledFlag(boolean flag) {
		upmpPayPluginInstalled = flag;
	}

	public void setWechatWapPluginInstalledFlag(boolean flag) {
		wechatWapPluginInstalled = flag;
	}

	public void setWechatPluginPluginInstalledFlag(boolean flag) {
		wechatPluginInstalled = flag;
	}
}
