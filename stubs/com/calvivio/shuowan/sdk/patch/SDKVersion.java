/*
 * Stand-in for the ShuoWan SDK's patch class SDKVersion (loaded by name by SDKTool from the patch file;
 * the patch's real classes can't be had): the version of the patch.
 */
package com.calvivio.shuowan.sdk.patch;

public class SDKVersion {
	public String getVersionCode() {
		return "1";
	}

	@Override
	public String toString() {
		return "1.2.2";
	}
}
