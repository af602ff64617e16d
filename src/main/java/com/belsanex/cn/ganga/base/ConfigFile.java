package com.belsanex.cn.ganga.base;

/** Where the active channel's config file lies among the app's resources. */
public final class ConfigFile {
	/** the active channel, set by SFOnlineHelper when it makes the channel's adapter */
	public static String channel = "";

	private ConfigFile() {
	}

	public static String path() {
		return "/ganga/" + channel + ".cfg";
	}
}
