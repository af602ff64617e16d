/*
 * Sends the device's client details to the statistics server and asks the server for an app
 * update, taking every value from QLEnvironment, so QLEnvironment.initialize must run first. Both
 * requests are asynchronous and only log their outcome. postClientData sends only while the report
 * policy is 1; update does not look at the policy.
 */
package com.norronex.statis;

import android.content.Context;
import android.os.Build;

import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.QLGameSDK;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.listener.OnQLUIListener;
import com.norronex.sdk.util.QLAPIManager;
import com.norronex.statis.common.CommonUtil;
import com.norronex.statis.common.YLYStatisticApi;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计代理：客户端数据上报和应用更新查询
 */
public class UmsAgent {
	/** 上报策略：1 立即发送 */
	private static int reportPolicy = 1;

	/**
	 * context is not used; the policy holds for every later postClientData call.
	 */
	public static void setDefaultReportPolicy(Context context, int policy) {
		reportPolicy = policy;
	}

	public static void postClientData(Context context) {
		// Under any other policy the data is dropped, not kept for later.
		if (reportPolicy != 1) {
			return;
		}
		// Holds one client object; if a put throws, the object is never added, and the empty array
		// is still sent.
		JSONArray data = new JSONArray();
		try {
			JSONObject client = new JSONObject();
			client.put("os_version", QLEnvironment.getOSVersion());
			// Manufacturer and model joined by a space.
			client.put("device_name", Build.MANUFACTURER + " " + QLEnvironment.getDeviceName());
			// Width by height in pixels, such as 1080x1920.
			client.put("resolution", QLEnvironment.getScreenWidthPixel() + "x" + QLEnvironment.getScreenHeightPixel());
			client.put("imei", QLEnvironment.getIMEI());
			client.put("udid", QLEnvironment.getUDID());
			client.put("package", QLEnvironment.getAppPackageName());
			client.put("version", QLEnvironment.getAppVersionName());
			client.put("channel", QLEnvironment.getChannel());
			data.put(client);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		YLYStatisticApi.postClientData(context, data, new OnQLUIListener() {
			@Override
			public void onSuccess(Object obj) {
				CommonUtil.printLog("UmsAgent", "postClientData " + obj);
			}

			@Override
			public void onFailure(int errcode) {
				CommonUtil.printLog("UmsAgent", "postClientData failed " + errcode);
			}
		});
	}

	public static void update(Context context) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		JSONArray args = new JSONArray();
		args.put(QLEnvironment.getAppKey());
		args.put(QLEnvironment.getAppVersionCode());
		// The request map is keyed by the API name, with its arguments in order: app key, then
		// version code.
		params.put(QLAPIManager.ums_getApplicationUpdate, args);
		QLGameSDK.getInstance().Stats_AsyncPost(context, params, new OnQLResultListener<String>() {
			@Override
			public void onSuccess(String result) {
				CommonUtil.printLog("UmsAgent", "update " + result);
			}

			@Override
			public void onError(int errcode) {
				CommonUtil.printLog("UmsAgent", "update failed " + errcode);
			}
		});
	}
}
