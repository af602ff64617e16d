package com.veltevio.sdk.plugin.main.dynamic;

import com.veltevio.sdk.plugin.info.PluginInfo;
import com.veltevio.sdk.plugin.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes the proxy dex of a plugin activity: the stub activity com.veltevio.sdk.view.PluginActivity as a
 * subclass of the plugin's activity. On this host (a JVM) the "dex" is a zip holding that class's class file.
 */
public class ActivityOverider {
	static final String STUB = "com/veltevio/sdk/view/PluginActivity";

	/**
	 * lazy: keep a proxy made before
	 */
	public static File createProxyDex(String pluginName, String activityClass, boolean lazy) {
		File dex = new File(PluginInfo.buildDexDir(pluginName), "proxy_" + activityClass + ".dex");
		if (lazy && dex.exists()) {
			return dex;
		}
		try {
			dex.getParentFile().mkdirs();
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dex));
			try {
				zip.putNextEntry(new ZipEntry(STUB + ".class"));
				zip.write(proxyClass(activityClass.replace('.', '/')));
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			Logger.logError(PluginClassLoader.logTag, "createProxyDex " + activityClass + ": " + e);
		}
		return dex;
	}

	/** the class file of: public class PluginActivity extends superName { public PluginActivity() { super(); } } */
	private static byte[] proxyClass(String superName) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0xCAFEBABE);
		out.writeShort(0);
		out.writeShort(50);
		out.writeShort(10); // constant pool: 9 entries
		out.writeByte(1);
		out.writeUTF(STUB); // #1
		out.writeByte(7);
		out.writeShort(1); // #2 this class
		out.writeByte(1);
		out.writeUTF(superName); // #3
		out.writeByte(7);
		out.writeShort(3); // #4 super class
		out.writeByte(1);
		out.writeUTF("<init>"); // #5
		out.writeByte(1);
		out.writeUTF("()V"); // #6
		out.writeByte(12);
		out.writeShort(5);
		out.writeShort(6); // #7
		out.writeByte(10);
		out.writeShort(4);
		out.writeShort(7); // #8 super.<init>()
		out.writeByte(1);
		out.writeUTF("Code"); // #9
		out.writeShort(0x21); // public super
		out.writeShort(2);
		out.writeShort(4);
		out.writeShort(0); // interfaces
		out.writeShort(0); // fields
		out.writeShort(1); // methods
		out.writeShort(1); // public <init>()V
		out.writeShort(5);
		out.writeShort(6);
		out.writeShort(1);
		out.writeShort(9); // Code
		out.writeInt(17);
		out.writeShort(1); // max stack
		out.writeShort(1); // max locals
		out.writeInt(5);
		out.write(new byte[] {0x2a, (byte) 0xb7, 0, 8, (byte) 0xb1}); // aload_0, invokespecial #8, return
		out.writeShort(0); // exceptions
		out.writeShort(0); // attributes of Code
		out.writeShort(0); // attributes of the class
		return bytes.toByteArray();
	}
}
