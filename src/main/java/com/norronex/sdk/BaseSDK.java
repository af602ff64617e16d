/*
 * Sends SDK API requests. asyncPost builds a request string from the caller's parameters in
 * buildRequestParams and posts it as the single form field "p", together with any attached files,
 * on a shared AsyncHttpClient. Each reply goes to the caller's handler first and is then logged
 * with the URL, request string and status. initHttpClient must run before asyncPost, because the
 * client field starts out null.
 */
package com.norronex.sdk;

import android.content.Context;

import com.norronex.loopj.httpclient.AsyncHttpClient;
import com.norronex.loopj.httpclient.RequestParams;
import com.norronex.loopj.httpclient.TextHttpResponseHandler;
import com.norronex.runtime.QLCXRuntime;
import com.norronex.sdk.logger.QLLogger;
import com.norronex.sdk.util.QLDateUtils;
import com.norronex.sdk.util.QLJsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

class BaseSDK
{
	/**
	 * Negative codes, so they cannot be mistaken for any HTTP status value.
	 */
	public static final int REQUEST_NONET = -9998;
	public static final int REQUEST_ERROR = -9999;

	protected static long requestOldTime = 0;
	protected static String requestOldParams = null;
	/**
	 * Shared by every request and set only by initHttpClient.
	 */
	protected static AsyncHttpClient client = null;
	
	/**
	 * Each call replaces any existing client with a new one that allows one retry per request.
	 */
	protected static void initHttpClient()
	{
		client = new AsyncHttpClient();
		client.setUserAgent("qlsdk/");
		client.setMaxRetriesAndTimeout(1, 30000);
	}

	protected static void asyncPost(final Context context, final String url, final HashMap<String, Object> params, final HashMap<String, File> files,
			final TextHttpResponseHandler responseHandler)
	{
		final String requestString = buildRequestParams(context, params);

		// When building fails, the caller gets onFailure with status 200 (SC_OK) and nothing is
		// posted.
		if (requestString == null || requestString.length() == 0)
		{
			responseHandler.onFailure(HttpStatus.SC_OK, null, "编码生成错误", null);
		}
		else
		{
			final RequestParams requestParams = new RequestParams();
			requestParams.add("p", requestString);

			if (files != null)
			{
				// A missing file ends the whole request before any network call, and the params
				// built so far are dropped.
				try
				{
					for (Map.Entry<String, File> entry : files.entrySet())
					{
						requestParams.put(entry.getKey(), entry.getValue());
					}
				}
				catch (FileNotFoundException e)
				{
					responseHandler.onFailure(HttpStatus.SC_OK, null, "文件读取错误", e);
					return;
				}
			}

			// The wrapper passes the result to the caller's handler before logging, so logging
			// does not delay the callback.
			client.post(url, requestParams, new TextHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					if (responseHandler != null)
						responseHandler.onSuccess(statusCode, headers, responseString);

					QLLogger.d(context, new StringBuilder("\n\n接口请求成功\n").append(url).append("\n请求参数\n").append(requestString).append("\n请求状态\n").append(statusCode).append("\n请求返回\n")
							.append(responseString == null ? "" : responseString).toString());
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					if (responseHandler != null)
						responseHandler.onFailure(statusCode, headers, responseString, throwable);

					QLLogger.e(context, new StringBuilder("\n\n接口请求失败\n").append(url).append("\n请求参数\n").append(requestString).append("\n请求状态\n").append(statusCode).append("\n请求返回\n")
							.append(responseString == null ? "" : responseString).toString());
				}
			});
		}
	}

	/**
	 * Returns the string that QLCXRuntime.RequestParams puts in the second slot of pArray. Returns
	 * null when that call gives a nonzero code, which is logged with the JSON, or when UTF-8
	 * encoding is unavailable.
	 */
	protected static String buildRequestParams(final Context context, final HashMap<String, Object> params)
	{
		String pString = null;

		String[] pArray = new String[] { "", "" };
		try
		{
			HashMap<String, Object> pHashMap = new HashMap<String, Object>();
			// The caller's params sit under key "m", and the SDK adds every other key in this map.
			pHashMap.put("m", params);

			// 添加header字段
			pHashMap.put("sdkver", "1.0.4");
			pHashMap.put("timer", QLDateUtils.currentDatetime());
			pHashMap.put("pname", QLEnvironment.getAppPackageName());
			pHashMap.put("aver", QLEnvironment.getAppVersionName());
			pHashMap.put("acode", QLEnvironment.getAppVersionCode());
			pHashMap.put("osver", QLEnvironment.getOSVersion());
			pHashMap.put("dname", QLEnvironment.getDeviceName());
			pHashMap.put("mode", QLEnvironment.getRuntimeMode());
			pHashMap.put("imsi", QLEnvironment.getIMSI());
			pHashMap.put("imei", QLEnvironment.getIMEI());
			pHashMap.put("udid", QLEnvironment.getUDID());
			pHashMap.put("uid", QLEnvironment.getUID());
			pHashMap.put("partner", QLEnvironment.getPlatform());
			pHashMap.put("channel", QLEnvironment.getChannel());
			pHashMap.put("akey", QLEnvironment.getAppKey());
			pHashMap.put("aname", QLEnvironment.getAppName());

			// 客户端设备分辨率
			StringBuilder resolutionBuilder = new StringBuilder();
			// Joins width, height and density with underscores, so a 1080 by 1920 screen gives
			// 1080_1920_ followed by the density.
			resolutionBuilder.append(QLEnvironment.getScreenWidthPixel()).append("_").append(QLEnvironment.getScreenHeightPixel()).append("_").append(QLEnvironment.getScreenDensity());
			pHashMap.put("screen", resolutionBuilder.toString());

			StringBuilder locationBuilder = new StringBuilder();
			locationBuilder.append(QLEnvironment.getLatitude()).append(QLEnvironment.getLongitude());
			pHashMap.put("lat_lon", locationBuilder.toString());

			// The timer field is read on each call, so two builds of the same params can produce
			// different JSON.
			String jsonString = QLJsonUtils.toJson(pHashMap);
			final int requestParamsCode = QLCXRuntime.RequestParams(jsonString.getBytes("UTF-8"), pArray);
			if (requestParamsCode != 0)
			{
				QLLogger.e(context, new StringBuilder("\n\n构建错误\n").append(requestParamsCode).append("\n构建串\n").append(jsonString).toString());
			}
			else
				pString = pArray[1];
		}
		catch (UnsupportedEncodingException e)
		{
			pString = null;
		}
		return pString;
	}
}
