/*
 * Loads the native library swsdk once when the class initializes, then exposes three native array
 * getters.
 */
package com.calvivio.shuowan.sdk.jni;

public class DesDeclaration {
	static {
		System.loadLibrary("swsdk");
	}

	public native byte[] getIv();

	public native char[] getK();

	public native byte[] getKeyValue();
}
