/*
 * Stand-in for the QL platform's servers (users, payments, app versions, statistics), which can't be had: a local
 * HTTP server (com.sun.net.httpserver on 127.0.0.1, port from the system property qlcx.port; a free port when it is
 * unset, which it then sets, so that the native stand-in's GetUrl names it) with its own accounts, tokens, phone codes
 * and orders. A request is a POST whose form field p is Base64 of the SDK's JSON {"m":{"<method>":[params]}, ...}; the
 * answer is a JSON object keyed by the method. Payloads the SDK decrypts are Base64 of RNCryptor (JNCryptor AES256)
 * under the key that libqlcx's GetKey(10) also gives. Phone codes are "sent" by printing them ([sms] ...); the system
 * property qlcx.smsCode fixes the code for scripted runs. Each account holds coins (fen) and coupons, given to each new
 * account from the system properties qlcx.coins (fen, 0 by default) and qlcx.coupons (coupon amounts in yuan, a
 * comma list, none by default). No payment is ever taken: every order stays unpaid, and nothing is taken from the
 * coins or the coupons.
 */
package com.norronex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QLServer {
	static final String PAYLOAD_KEY = "qlcx-payload-key";
	/** seconds a phone code stays valid */
	static final int CODE_VALID_SECONDS = 300;

	private static QLServer instance;

	private static class Account {
		String id, name, password, token, phone, platformId, accountType = "CX";
		int coins;
		/** coupon id -> its amount (fen) */
		final Map<Integer, Integer> coupons = new LinkedHashMap<Integer, Integer>();
	}

	private static class Order {
		String id, userId, desc;
		int totalFen;
	}

	private final List<Account> accounts = new ArrayList<Account>();
	/** phone -> {code, sent at (ms)} */
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private final Map<String, Integer> statistics = new HashMap<String, Integer>();
	private final Random random = new Random();
	private int nextId = 10001;
	private int nextCouponId = 1;
	private final String base;

	private QLServer(HttpServer http) {
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		http.createContext("/", this::handle);
		http.createContext("/download/", this::download);
		http.start();
	}

	/** Starts the server once for this process; later calls give the running one. */
	public static synchronized QLServer start() throws IOException {
		if (instance == null) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1",
					Integer.parseInt(System.getProperty("qlcx.port", "0"))), 0);
			System.setProperty("qlcx.port", String.valueOf(http.getAddress().getPort()));
			instance = new QLServer(http);
		}
		return instance;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer;
		try {
			String p = null;
			for (String field : body.split("&")) {
				if (field.startsWith("p=")) {
					p = URLDecoder.decode(field.substring(2), "UTF-8");
				}
			}
			JSONObject methods = new JSONObject(new String(Base64.getDecoder().decode(p), StandardCharsets.UTF_8))
					.getJSONObject("m");
			JSONObject result = new JSONObject();
			for (java.util.Iterator<String> it = methods.keys(); it.hasNext();) {
				String method = it.next();
				synchronized (this) {
					result.put(method, answer(method, methods.getJSONArray(method)));
				}
			}
			answer = result.toString();
		} catch (JSONException | IllegalArgumentException | NullPointerException e) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The published versions' packages (download/<app>-<version>.apk): bytes made for each. */
	private void download(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/download/".length());
		if (!name.endsWith(".apk")) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = apk(name);
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] apk(String name) {
		return ("package " + name + "\n").getBytes(StandardCharsets.UTF_8);
	}

	private Object answer(String method, JSONArray params) throws JSONException {
		if (method.startsWith("ums_")) {
			statistics.merge(method, 1, Integer::sum);
			return "ok";
		}
		switch (method) {
			case "users_login": {
				Account a = find(params.getString(0), null, null);
				if (a == null || !params.getString(1).equals(a.password)) {
					return status(1002, "账号或密码错误");
				}
				return signIn(a);
			}
			case "users_signin": {
				if (find(params.getString(0), null, null) != null) {
					return status(1034, "账号已存在");
				}
				return signIn(create(params.getString(0), params.getString(1), null));
			}
			case "users_verifyPhone":
				return encrypt(verifyPhone(params.getString(0), params.getString(1)).toString());
			case "users_loginByPhone": {
				if (!codeMatches(params.getString(0), params.getString(1))) {
					return status(1035, "验证码错误或已失效");
				}
				Account a = find(null, params.getString(0), null);
				return a == null ? status(1031, "手机号未注册") : signIn(a);
			}
			case "users_signinByPhone": {
				if (!codeMatches(params.getString(0), params.getString(3))) {
					return status(1035, "验证码错误或已失效");
				}
				if (find(params.getString(1), null, null) != null) {
					return status(1034, "账号已存在");
				}
				if (find(null, params.getString(0), null) != null) {
					return status(1033, "手机号已注册");
				}
				return signIn(create(params.getString(1), params.getString(2), params.getString(0)));
			}
			case "users_bindPhone": {
				Account a = find(null, null, params.getString(0));
				if (a == null) {
					return status(1003, "用户不存在");
				}
				if (!codeMatches(params.getString(1), params.getString(2))) {
					return status(1035, "验证码错误或已失效");
				}
				a.phone = params.getString(1);
				return status(1, "绑定成功");
			}
			case "users_getUserInfo": {
				JSONObject profile = params.getJSONObject(0);
				Account a = null;
				for (Account each : accounts) {
					if (profile.getString("id").equals(each.platformId) && "GM".equals(each.accountType)) {
						a = each;
					}
				}
				if (a == null) {
					a = create("gm" + profile.getString("id"), null, null);
					// the platform knows a GM user by its GM profile id
					a.id = a.platformId = profile.getString("id");
					a.accountType = "GM";
				}
				a.token = profile.getString("access_token");
				return user(a);
			}
			case "users_logout": {
				Account a = signedIn(params.getString(0), params.getString(1));
				if (a != null) {
					a.token = null;
				}
				return status(a == null ? 1003 : 1, a == null ? "登录已失效" : "已退出");
			}
			case "pay_getPayInfo":
				return payInfo(params);
			case "pay_confirmToPay":
				return confirmToPay(params);
			case "pay_receivePaySuccessOrderInfo":
				return status(0, "订单未支付");
			case "index_isLatestVersion": {
				int latest = Integer.getInteger("qlcx.latestVersion", 2);
				String apk = params.getString(4) + "-" + latest + ".apk";
				return new JSONObject().put("app_name", params.getString(4)).put("version", "1." + latest)
						.put("version_code", latest).put("url", base + "download/" + apk).put("apk_name", apk)
						.put("must", 0).put("size", apk(apk).length).put("description", "");
			}
			default:
				return status(404, "未知接口 " + method);
		}
	}

	private static JSONObject status(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	/** by account name, by bound phone or by id (the other two null) */
	private Account find(String name, String phone, String id) {
		for (Account a : accounts) {
			if (a.name.equals(name) || (phone != null && phone.equals(a.phone)) || a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	private Account signedIn(String id, String token) {
		Account a = find(null, null, id);
		return a != null && a.token != null && a.token.equals(token) ? a : null;
	}

	private Account create(String name, String password, String phone) {
		Account a = new Account();
		a.id = String.valueOf(nextId++);
		a.name = name;
		a.password = password;
		a.phone = phone;
		a.platformId = a.id;
		a.coins = Integer.getInteger("qlcx.coins", 0);
		for (String money : System.getProperty("qlcx.coupons", "").split(",")) {
			if (!money.trim().isEmpty()) {
				a.coupons.put(nextCouponId++, (int) Math.round(Double.parseDouble(money.trim()) * 100));
			}
		}
		accounts.add(a);
		return a;
	}

	private JSONObject signIn(Account a) throws JSONException {
		a.token = UUID.randomUUID().toString().replace("-", "");
		return user(a);
	}

	private static JSONObject user(Account a) throws JSONException {
		JSONObject region = new JSONObject().put("region_type", "").put("parent_id", "").put("region_name", "")
				.put("agency_id", "").put("region_id", "");
		JSONObject platform = new JSONObject().put("id", a.platformId).put("access_token", a.token)
				.put("account_type", a.accountType);
		return new JSONObject().put("id", a.id).put("name", a.name).put("access_token", a.token).put("status", "1")
				.put("bindPhone", a.phone != null).put("avatar", "").put("constellation", "").put("birth", "")
				.put("sex", 0).put("region", region).put("platform", platform);
	}

	/** type 1: code to log in (1) or to register (1031); 2: to register; 3: to bind a phone */
	private JSONObject verifyPhone(String phone, String type) throws JSONException {
		boolean registered = find(null, phone, null) != null;
		int code = registered ? 1 : 1031;
		if ("3".equals(type) || "2".equals(type)) {
			if (registered) {
				return status("3".equals(type) ? 1032 : 1033, "该手机号已被使用");
			}
			code = 1;
		}
		String verifyCode = System.getProperty("qlcx.smsCode", String.format("%06d", random.nextInt(1000000)));
		codes.put(phone, new String[] {verifyCode, String.valueOf(System.currentTimeMillis())});
		System.out.println("[sms] " + phone + ": 验证码 " + verifyCode + "，" + CODE_VALID_SECONDS / 60 + "分钟内有效");
		JSONObject data = new JSONObject().put("verifycode", verifyCode).put("validtime", String.valueOf(CODE_VALID_SECONDS));
		return status(code, "").put("data", data);
	}

	private boolean codeMatches(String phone, String code) {
		String[] sent = codes.get(phone);
		if (sent == null || !sent[0].equals(code)
				|| System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_VALID_SECONDS * 1000L) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	/** [userId, token, total (yuan), desc, extend json] */
	private JSONObject payInfo(JSONArray params) throws JSONException {
		Account a = signedIn(params.getString(0), params.getString(1));
		if (a == null) {
			return status(1003, "登录已失效，请重新登录");
		}
		int totalFen = (int) Math.round(Double.parseDouble(params.getString(2)) * 100);
		if (totalFen <= 0) {
			return status(1004, "支付金额有误");
		}
		Order order = new Order();
		order.id = "QL" + System.currentTimeMillis() + orders.size();
		order.userId = a.id;
		order.totalFen = totalFen;
		order.desc = params.getString(3);
		orders.put(order.id, order);
		JSONArray tickets = new JSONArray();
		for (Map.Entry<Integer, Integer> coupon : a.coupons.entrySet()) {
			String money = String.format("%.2f", coupon.getValue() / 100.0);
			tickets.put(new JSONObject().put("ticket_id", coupon.getKey()).put("ticket_name", money + "元优惠券")
					.put("money", money));
		}
		JSONObject data = new JSONObject().put("order_id", order.id).put("account_balance", a.coins)
				.put("ticket", tickets);
		return new JSONObject().put("code", "1").put("data", encrypt(data.toString()));
	}

	/**
	 * [orderId, payable (yuan), coins used (fen), coupon id (-1: none), coupon (yuan), pay type: 1 Alipay, 3 UnionPay,
	 * 6 coins, 7 coupon]; the coins and the coupon must be the account's
	 */
	private JSONObject confirmToPay(JSONArray params) throws JSONException {
		Order order = orders.get(params.getString(0));
		if (order == null) {
			return status(1005, "订单不存在");
		}
		Account a = find(null, null, order.userId);
		int payableFen = (int) Math.round(Double.parseDouble(params.getString(1)) * 100);
		int coinFen = Integer.parseInt(params.getString(2));
		int couponFen = (int) Math.round(Double.parseDouble(params.getString(4)) * 100);
		Integer coupon = "-1".equals(params.getString(3)) ? 0 : a.coupons.get(Integer.valueOf(params.getString(3)));
		if (payableFen + coinFen + couponFen != order.totalFen || coinFen > a.coins || coupon == null
				|| coupon != couponFen) {
			return status(1004, "支付金额有误");
		}
		String data;
		switch (params.getString(5)) {
			case "1":
				data = "partner=\"qlcx\"&seller_id=\"qlcx\"&out_trade_no=\"" + order.id + "\"&subject=\"" + order.desc
						+ "\"&total_fee=\"" + params.getString(1) + "\"&notify_url=\"" + base + "sdk\"";
				break;
			case "3":
				data = "TN" + order.id;
				break;
			case "6":
			case "7":
				// coins and the coupon cover the order: no payment is taken, so nothing is taken from them
				return status(1007, "订单未支付");
			default:
				return status(1006, "不支持的支付方式");
		}
		return new JSONObject().put("code", "1").put("data", encrypt(data));
	}

	private static String encrypt(String text) {
		try {
			return Base64.getEncoder().encodeToString(new AES256JNCryptor().encryptData(
					text.getBytes(StandardCharsets.UTF_8), PAYLOAD_KEY.toCharArray()));
		} catch (CryptorException e) {
			throw new IllegalStateException(e);
		}
	}
}
