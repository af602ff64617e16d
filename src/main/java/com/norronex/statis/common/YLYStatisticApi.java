/*
 * Sends statistics payloads through the QLGameSDK singleton's asynchronous stats post and reports
 * the outcome to the caller's listener. Every method follows the same path. It puts a JSONArray
 * into a one-entry map under a method-specific key and posts it. It then parses the response text
 * as a JSON object and reads the string stored under that same key. A found string goes to
 * onSuccess; a malformed response or missing key becomes failure code -9999; transport errors pass
 * their own code to onFailure.
 */
package com.norronex.statis.common;

import android.content.Context;

import com.norronex.sdk.QLGameSDK;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.listener.OnQLUIListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLYStatisticApi {
	
	/**
	 * Returns at once; the result arrives later through the listener, which must be non-null
	 * because both callbacks use it without a check.
	 */
	public static void postErrorLog(Context context, JSONArray errorContent, final OnQLUIListener listener){
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		// The request key is also the field the response must contain, so changing it here means
		// changing the getString key below too.
		params.put("ums_postErrorLog", errorContent);
		QLGameSDK.getInstance().Stats_AsyncPost(context, params, new OnQLResultListener() {
			@Override
			public void onSuccess(Object response) {
				// The cast is unchecked, so the SDK must deliver the response as a String.
				handleSuccess((String) response);
			}
			
			public void handleSuccess(String response) {
				JSONObject jsonContent = null;
				String resultObject = null;
				try {
					jsonContent = new JSONObject(response);
					// If the key is absent, getString throws, which leaves resultObject null; a
					// response such as {"other":1} therefore ends in code -9999.
					resultObject = jsonContent.getString("ums_postErrorLog");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonContent == null || resultObject == null){
					// Parse failures go through this object's own onError, so the listener sees
					// them exactly like transport failures.
					this.onError(QLGameSDK.REQUEST_ERROR);
					return;
				}
				listener.onSuccess(resultObject);
			}

			@Override
			public void onError(int code) {
				// SDK error codes pass through unchanged; only -9999 is produced locally.
				listener.onFailure(code);
			}
		});
		
	}
	
	/**
	 * Same flow as postErrorLog, keyed by ums_postEvent for both the request and the response
	 * field.
	 */
	public static void postEvent(Context context, JSONArray eventContent, final OnQLUIListener listener){
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("ums_postEvent", eventContent);
		QLGameSDK.getInstance().Stats_AsyncPost(context, params, new OnQLResultListener() {
			@Override
			public void onSuccess(Object response) {
				handleSuccess((String) response);
			}
			
			public void handleSuccess(String response) {
				JSONObject jsonContent = null;
				String resultObject = null;
				try {
					jsonContent = new JSONObject(response);
					resultObject = jsonContent.getString("ums_postEvent");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonContent == null || resultObject == null){
					this.onError(QLGameSDK.REQUEST_ERROR);
					return;
				}
				listener.onSuccess(resultObject);
			}

			@Override
			public void onError(int code) {
				listener.onFailure(code);
			}
		});
		
	}
	
	/**
	 * Same flow as postErrorLog, keyed by ums_postClientData.
	 */
	public static void postClientData(Context context, JSONArray clientData, final OnQLUIListener listener){
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("ums_postClientData", clientData);
		QLGameSDK.getInstance().Stats_AsyncPost(context, params, new OnQLResultListener() {
			@Override
			public void onSuccess(Object response) {
				handleSuccess((String) response);
			}
			
			public void handleSuccess(String response) {
				JSONObject jsonContent = null;
				String resultObject = null;
				try {
					jsonContent = new JSONObject(response);
					resultObject = jsonContent.getString("ums_postClientData");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonContent == null || resultObject == null){
					this.onError(QLGameSDK.REQUEST_ERROR);
					return;
				}
				listener.onSuccess(resultObject);
			}

			@Override
			public void onError(int code) {
				listener.onFailure(code);
			}
		});
		
	}
	
	/**
	 * Same flow as postErrorLog, keyed by ums_postActivityLog.
	 */
	public static void postActivityLog(Context context, JSONArray activityContent, final OnQLUIListener listener){
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("ums_postActivityLog", activityContent);
		QLGameSDK.getInstance().Stats_AsyncPost(context, params, new OnQLResultListener() {
			@Override
			public void onSuccess(Object response) {
				handleSuccess((String) response);
			}
			
			public void handleSuccess(String response) {
				JSONObject jsonContent = null;
				String resultObject = null;
				try {
					jsonContent = new JSONObject(response);
					resultObject = jsonContent.getString("ums_postActivityLog");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonContent == null || resultObject == null){
					this.onError(QLGameSDK.REQUEST_ERROR);
					return;
				}
				listener.onSuccess(resultObject);
			}

			@Override
			public void onError(int code) {
				listener.onFailure(code);
			}
		});
		
	}
	
	/**
	 * Same flow as postErrorLog, keyed by ums_uploadLog; the array is sent as is, with no files
	 * read here.
	 */
	public static void uploadLog(Context context, JSONArray logPath, final OnQLUIListener listener){
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		params.put("ums_uploadLog", logPath);
		QLGameSDK.getInstance().Stats_AsyncPost(context, params, new OnQLResultListener() {
			@Override
			public void onSuccess(Object response) {
				handleSuccess((String) response);
			}
			
			public void handleSuccess(String response) {
				JSONObject jsonContent = null;
				String resultObject = null;
				try {
					jsonContent = new JSONObject(response);
					resultObject = jsonContent.getString("ums_uploadLog");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonContent == null || resultObject == null){
					this.onError(QLGameSDK.REQUEST_ERROR);
					return;
				}
				// The listener receives the server's echoed string under ums_uploadLog, not the
				// array that was posted.
				listener.onSuccess(resultObject);
			}

			@Override
			public void onError(int code) {
				listener.onFailure(code);
			}
		});
		
	}

}
