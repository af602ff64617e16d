/*
 * Builds one shared loader that reads a bundled resource into memory, XOR-decodes it with
 * ConfigXor using the argument 7, checks a leading 32-bit marker, skips several length-prefixed
 * strings and keeps one integer as the mode. The instance is assigned before any reading, so
 * getInstance returns a loader even when loading fails. In that case the exception is only
 * printed. If the failure happens before the mode is read, getMode returns the default 1.
 */
package com.belsanex.cn.ganga.shuowan.config;

import com.belsanex.cn.ganga.base.ConfigFile;
import com.belsanex.cn.ganga.base.ConfigReader;
import com.belsanex.cn.ganga.base.ConfigXor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ConfigLoader {
	private static ConfigLoader instance;
	/**
	 * Default kept whenever the config cannot be read up to the mode field.
	 */
	private int mode = 1;
	
	public static ConfigLoader getInstance() {
		if (instance == null) {
			try {
				// Assigned first so a failed read still leaves a usable instance, and later calls
				// skip the reload.
				instance = new ConfigLoader();
				byte[] ciphedBytes = ConfigLoader.readConfigBytes().toByteArray();
				byte[] binaryBytes = ConfigXor.decode(ciphedBytes, 7);
				ConfigReader pr = new ConfigReader(binaryBytes);
				int configMakerVersion = pr.readI32();
				// Any other leading value throws into the catch below, which leaves the mode at
				// its default.
				if (configMakerVersion != -1995896575) {
					throw new Exception();
				}
				// the string entries before and after the mode are read but not used
				pr.readUTF8AsStringWithLength(2);
				
				pr.readUTF8AsStringWithLength(2);
				
				pr.readUTF8AsStringWithLength(2);
				
				instance.mode = pr.readI32();
				
				pr.readUTF8AsStringWithLength(2);
			}catch (Throwable e) {
				// The exception is created only to print a stack trace; nothing is rethrown, so
				// the caller still gets the instance.
				Exception exception = new Exception("don\'t find the necessary configuration file");
				exception.printStackTrace();
			}
		}
		return instance;
	}	
	
	private static ByteArrayOutputStream readConfigBytes() {
		InputStream inputStream = null;
		ByteArrayOutputStream result = null;
		try {
			// If the resource is missing, getResourceAsStream returns null and read throws, so the
			// method returns null. getInstance then fails on toByteArray and falls into its own
			// catch.
			inputStream = ConfigLoader.class.getResourceAsStream(ConfigFile.path() + new String(ConfigKeys.resourceSuffix));
			ByteArrayOutputStream pw = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while (true) {
				// Copies the stream in chunks of up to 1024 bytes until read returns a negative
				// count at end of stream.
				int readNum = inputStream.read(buffer, 0, buffer.length);
				if (readNum < 0) {
					break;
				}
				pw.write(buffer, 0, readNum);
			}		
			result = pw;
		}catch (Throwable e) {
			result = null;
		}finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				}catch (Throwable e2) {
					// do nothing
				}
			}
		}
		return result;
	}
	
	public final int getMode() {
		return mode;
	}
}
