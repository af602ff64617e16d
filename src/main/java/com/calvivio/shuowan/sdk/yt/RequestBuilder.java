/*
 * Packs request parameters into JSON objects with single-letter keys, mixing this object's public
 * fields with static values from SdkConfig. buildFullJson and buildPayJson dereference
 * SdkConfig.deviceInfo, so SdkConfig.init must have run first or they throw NullPointerException.
 * Each builder catches JSONException, prints it and returns whatever was already put into the
 * object.
 */
package com.calvivio.shuowan.sdk.yt;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装请求参数
 * 
 */
public class RequestBuilder {
	public String userId;
	public String productId;
	public String token;
	public String accessToken;
	public String nonce;
	public String mode;
	public String extra;
	/** 默认是2 */
	public int channelType = 2;
	public int flag = 0;

	/**
	 * 将请求参数打包成json
	 */
	public JSONObject buildFullJson(Context context) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj = new JSONObject();
			jsonObj.put("a", userId);
			jsonObj.put("b", productId);
			jsonObj.put("c", 2);			
			jsonObj.put("d", SdkConfig.gameId);
			jsonObj.put("e", SdkConfig.deviceInfo.imei);	
			jsonObj.put("f", SdkConfig.agentName);
			jsonObj.put("g", SdkConfig.appId);
			TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Joins the phone number and OS release, giving for example "null||android10" when no
			// number is available. A SecurityException thrown without phone-state permission is
			// not caught here.
			jsonObj.put("h", phone.getLine1Number() + "||android" + Build.VERSION.RELEASE);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	/**
	 * 将请求参数打包成json
	 */
	public JSONObject buildAppIdJson(Context context) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj = new JSONObject();
			jsonObj.put("a", SdkConfig.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	/**
	 * 将请求参数打包成json
	 */
	public JSONObject buildPayJson(Context context) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj = new JSONObject();
			jsonObj.put("a", userId);
			// Key letters differ in meaning between builders: here "b" is the constant 2, while in
			// buildFullJson it is productId.
			jsonObj.put("b", 2);
			jsonObj.put("c", SdkConfig.gameId);
			jsonObj.put("d", SdkConfig.deviceInfo.imei);
			jsonObj.put("e", SdkConfig.agentName);
			jsonObj.put("f", SdkConfig.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
}
