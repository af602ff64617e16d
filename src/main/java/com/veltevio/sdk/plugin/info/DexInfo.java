package com.veltevio.sdk.plugin.info;

import java.util.ArrayList;

/**
 * 插件中一个dex的记录, as the plugin's config json gives it
 */
public class DexInfo {
	private String name;
	private String path;
	private String entry;
	private int priority;
	private ArrayList entries = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setEntries(ArrayList entries) {
		this.entries = entries;
	}
}
