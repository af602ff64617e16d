/*
 * Holds device identity fields. SdkConfig.init fills imei, phoneInfo and userAgent, while platform
 * keeps its default of 2.
 */
package com.calvivio.shuowan.sdk.yt;

/**设备信息*/
public class DeviceInfo {
	public String imei;
	public String phoneInfo;
	public int platform = 2;
	public String uid;
	public String userAgent = "aa";
	public DeviceInfo(){}
	
	public DeviceInfo(String imei, String phoneInfo, int platform,
			String uid, String userAgent) {
		this.imei = imei;
		this.phoneInfo = phoneInfo;
		this.platform = platform;
		this.uid = uid;
		this.userAgent = userAgent;
	}
}
