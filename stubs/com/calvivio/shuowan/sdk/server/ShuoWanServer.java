/*
 * Stand-in for the ShuoWan SDK's server and the bramelio payment plugin's gateway (neither can be had): two
 * plain HTTP servers on 127.0.0.1 in this JVM, on free ports that start() puts in the settings the app reads
 * (shuowan.server.port for base.utils.Constants, bramelio.gateway.port for the plugin's HttpClient).
 * SDK server: POST /order/query (StringCodec-encoded JSON, answered the same way) tells an order's state,
 * and GET / is the user page. Gateway: POST / with the form field orderId answers the order's transStatus.
 * Both keep the orders they were asked about; no order is ever paid here.
 */
package com.calvivio.shuowan.sdk.server;

import com.calvivio.shuowan.sdk.yt.StringCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShuoWanServer {
	/** order id -> state ("unpaid") of every order asked about */
	private static final Map<String, String> orders = new ConcurrentHashMap<String, String>();
	private static boolean started;

	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		HttpServer sdk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		sdk.createContext("/order/query", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String answer;
				try {
					JSONObject request = new JSONObject(StringCodec.decode(read(exchange)));
					String state = state(request.getString("orderId"));
					answer = new JSONObject().put("status", state).put("msg", "订单未支付").toString();
				} catch (Exception e) {
					answer = "{\"status\":\"error\",\"msg\":\"请求无效\"}";
				}
				reply(exchange, StringCodec.encode(answer));
			}
		});
		sdk.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, "<html><body><h3>说玩用户中心</h3></body></html>");
			}
		});
		sdk.start();
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String orderId = null;
				for (String pair : read(exchange).split("&")) {
					if (pair.startsWith("orderId=")) {
						orderId = pair.substring("orderId=".length());
					}
				}
				reply(exchange, orderId == null || orderId.isEmpty() ? "responseCode=A002&responseMsg=PE010#缺少订单号"
						: "responseCode=A001&orderId=" + orderId + "&transStatus=" + state(orderId).toUpperCase());
			}
		});
		gateway.start();
		System.setProperty("shuowan.server.port", String.valueOf(sdk.getAddress().getPort()));
		System.setProperty("bramelio.gateway.port", String.valueOf(gateway.getAddress().getPort()));
		started = true;
	}

	private static String state(String orderId) {
		String state = orders.get(orderId);
		if (state == null) {
			state = "unpaid";
			orders.put(orderId, state);
		}
		return state;
	}

	private static String read(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			body.write(buffer, 0, n);
		}
		return body.toString("UTF-8");
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
