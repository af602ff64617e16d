package com.veltevio.sdk.plugin.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class CertUtils {
	/**
	 * 获取apk的签名证书 (that of its AndroidManifest.xml); null when unsigned
	 */
	public static Certificate getCertificate(String apkPath) throws IOException {
		JarFile jar = new JarFile(apkPath, true);
		try {
			JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
			if (entry == null) {
				return null;
			}
			InputStream in = jar.getInputStream(entry);
			try {
				// the certificates are known once the entry is read through
				while (in.read(new byte[8192]) > 0) {
				}
			} finally {
				in.close();
			}
			Certificate[] certs = entry.getCertificates();
			return certs == null || certs.length == 0 ? null : certs[0];
		} finally {
			jar.close();
		}
	}
}
