/*
 * Loads the dorrevik channel's settings once per process from the resource that ConfigFile.path()
 * names, XOR-decoding it and then reading a marker, four length-prefixed strings and an int.
 * instance() builds and caches the object; openConfigStream supplies the raw bytes.
 * ConfigFile.channel must already hold the channel name before the first call, or the path points
 * at another file.
 */
package com.belsanex.cn.ganga.dorrevik.config;

import com.belsanex.cn.ganga.base.ConfigFile;
import com.belsanex.cn.ganga.base.ConfigReader;
import com.belsanex.cn.ganga.base.ConfigXor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** The dorrevik channel's settings: app id and key, channel and platform for the SDK, and the SDK's version. */
public class AppConfig {
	public String appId = "";
	public String appKey = "";
	public String channel = "";
	public String platform = "";
	public int sdkVersion = 0;
	private static AppConfig instance = null;

	public static AppConfig instance() {
		if (instance == null) {
			instance = new AppConfig();
			try {
				// The whole file is read into memory and decoded with key 7 before any field is
				// parsed.
				byte[] data = ConfigXor.decode(openConfigStream().toByteArray(), 7);
				ConfigReader ip = new ConfigReader(data);
				// The leading int must equal a fixed marker; any other value counts as an
				// unreadable file.
				if (ip.readI32() != -1995896575) {
					throw new Exception();
				}
				// Each string carries its byte length in 2 bytes, so a string can be at most 65535
				// bytes long.
				instance.appId = ip.readUTF8AsStringWithLength(2);
				instance.appKey = ip.readUTF8AsStringWithLength(2);
				instance.channel = ip.readUTF8AsStringWithLength(2);
				instance.platform = ip.readUTF8AsStringWithLength(2);
				instance.sdkVersion = ip.readI32();
			} catch (Throwable t) {
				// On any failure, including a null stream from openConfigStream, fields read so
				// far keep their values, the rest stay "" or 0, and the instance is still cached,
				// so the file is never read again.
				new Exception("don't find the necessary configuration file").printStackTrace();
			}
		}
		return instance;
	}

	private static ByteArrayOutputStream openConfigStream() {
		InputStream is = null;
		try {
			is = AppConfig.class.getResourceAsStream(ConfigFile.path());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int c = 0;
			while ((c = is.read(buf, 0, buf.length)) >= 0) {
				baos.write(buf, 0, c);
			}
			return baos;
		} catch (Throwable t) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Throwable t) {
				}
			}
		}
		// Reached when the resource is missing or reading fails; instance() then fails on
		// toByteArray and falls into its catch.
		return null;
	}
}
