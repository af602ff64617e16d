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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public ArrayList getEntries() {
		return entries;
	}

	public void setEntries(ArrayList entries) {
		this.entries = entries;
	}
}
