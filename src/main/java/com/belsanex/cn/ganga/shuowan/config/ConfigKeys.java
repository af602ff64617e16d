/*
 * Byte constants; ConfigLoader appends resourceSuffix, read as text, to the config resource path.
 */
package com.belsanex.cn.ganga.shuowan.config;

public final class ConfigKeys {
	public static final byte[] resourceSuffix = {};
	public static final byte[] secondaryKey = {};
}
