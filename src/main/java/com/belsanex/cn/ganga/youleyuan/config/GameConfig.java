/*
 * Reads the app id, app key and debug mode once from a bundled resource, then caches them for
 * every later caller. load pulls the raw bytes through readResource, decodes them with ConfigXor,
 * checks a leading 32-bit marker and reads the fields in a fixed order with ConfigReader. Any
 * failure prints a stack trace and leaves the cached instance holding its default values.
 */
package com.belsanex.cn.ganga.youleyuan.config;

import com.belsanex.cn.ganga.base.ConfigFile;
import com.belsanex.cn.ganga.base.ConfigReader;
import com.belsanex.cn.ganga.base.ConfigXor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GameConfig {
	public String appId = "";
	public String appKey = "";
	public int debugMode;
	
	/**
	 * Set before parsing starts, so a failed parse still caches an object with defaults, and load
	 * never retries.
	 */
	private static GameConfig instance = null;
	public static GameConfig load() {
		if (instance == null) {
			instance = new GameConfig();
			try {
				
				// If readResource returned null, toByteArray throws here and the catch below
				// leaves appId and appKey as empty strings and debugMode as 0.
				byte[] block = readResource().toByteArray();
				byte[] decoded = ConfigXor.decode(block, 7);
				ConfigReader reader = new ConfigReader(decoded);
				// A first value other than the fixed marker aborts parsing before any field is
				// assigned.
				if (reader.readI32() != 0x89090901) throw new Exception();
				
				// Field order matters: appId, appKey, an ignored string, debugMode, then one
				// ignored byte.
				instance.appId = reader.readUTF8AsStringWithLength(2);
				instance.appKey = reader.readUTF8AsStringWithLength(2);
				// the third string and the trailing byte are read but not used
				reader.readUTF8AsStringWithLength(2);
				instance.debugMode = reader.readU8();
				reader.readU8();
			} catch (Throwable e) {
				new Exception("don't find the necessary configuration file").printStackTrace();
			}
		}
		return instance;
	}
	
	/**
	 * Copies the whole resource into memory, or returns null on any error.
	 */
	private static ByteArrayOutputStream readResource() {
		InputStream in = null;
		try {
			// getResourceAsStream yields null when the resource is absent, so the read below
			// throws and the catch returns null.
			byte[] buf = EmptyBytes.emptyBytes;
			in = GameConfig.class.getResourceAsStream(ConfigFile.path() + new String(buf));
			ByteArrayOutputStream rs = new ByteArrayOutputStream();
			byte[] bs = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at end of stream; a zero-length
			// read just writes nothing and loops again.
			while (true) {
			    int len = in.read(bs, 0, bs.length);
			    if (len >= 0) {
			    	rs.write(bs, 0, len);
			    } else {
			    	break;
			    }
			}
			return rs;
		} catch (Throwable e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) {}
			}
		}
	}
}
