package com.bramelio.plugin.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 支付网关通讯。网关由设置 bramelio.gateway.port 指定，指向本机 (127.0.0.1)；报文地址只取其路径
 */
public final class HttpClient {
	/**
	 * @return 应答；连不上时为null，网关应答失败时为 "中小开发者HTTPS服务通讯失败"
	 */
	public static String post(String url, String body) {
		String port = System.getProperty("bramelio.gateway.port");
		// With no port set, no connection is tried and the result is null, as for a failed
		// connection.
		if (port == null) {
			return null;
		}
		try {
			// A malformed url throws MalformedURLException, an IOException, so it also gives null.
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port
					+ new URL(url).getFile()).openConnection();
			connection.setDoOutput(true);
			// A connect or read past 5 seconds throws SocketTimeoutException, an IOException,
			// giving null.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns the fixed failure text, not null, so a gateway
			// error is told apart from no connection.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "中小开发者HTTPS服务通讯失败";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
