/*
 * Checks an order's payment with the local SDK server. queryOrder records the order in preferences
 * and runs query on a new thread. It drops the record once the server reports success and posts
 * the result to the main thread, while clearCache wipes every record.
 */
package com.calvivio.shuowan.sdk.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvivio.shuowan.sdk.yt.SdkConfig;
import com.calvivio.shuowan.sdk.yt.StringCodec;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向SDK服务器查询银联订单的支付结果；未确认的订单记在缓存中，注销时清除
 */
public class UnionOrderQuery {
	private static final String CACHE = "shuowan_union_order";

	public static void queryOrder(final Context context, final String orderId, final String time,
			final String tn, final String price, final QueryResultCallback callback) {
		// The order is recorded before querying, so it stays in the cache when the query fails or
		// reports the order unpaid.
		context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().putString(orderId, tn).commit();
		// Created here with the main looper so the callback below runs on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = query(orderId, time, tn, price);
				if ("success".equals(result)) {
					context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().remove(orderId).commit();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		}).start();
	}

	/**
	 * 请求与应答都是StringCodec编码的JSON；应答 {"status": "success"|其他, "msg": 说明}
	 */
	static String query(String orderId, String time, String tn, String price) {
		try {
			JSONObject request = new JSONObject();
			request.put("a", SdkConfig.appId);
			request.put("orderId", orderId);
			request.put("time", time);
			request.put("tn", tn);
			request.put("price", price);
			HttpURLConnection connection = (HttpURLConnection) new URL(Constants.serverUrl() + "/order/query")
					.openConnection();
			connection.setDoOutput(true);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			OutputStream out = connection.getOutputStream();
			out.write(StringCodec.encode(request.toString()).getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				reply.write(buffer, 0, n);
			}
			in.close();
			JSONObject answer = new JSONObject(StringCodec.decode(reply.toString("UTF-8")));
			// Any status other than "success" returns msg, which optString turns into "" when it
			// is absent.
			return "success".equals(answer.optString("status")) ? "success" : answer.optString("msg");
		} catch (Exception e) {
			// Any exception ends here, including a timeout, bad JSON or a decode failure.
			return "查询失败，请检查网络";
		}
	}

	public static void clearCache(Context context) {
		// A null context is ignored rather than throwing.
		if (context != null) {
			context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().clear().commit();
		}
	}
}
