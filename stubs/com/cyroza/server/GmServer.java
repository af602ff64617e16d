/*
 * Stand-in for the GM SDK's sign-in and billing server: a com.sun.net.httpserver server on
 * 127.0.0.1, at the port the setting gm.port holds (a free port when unset; it is written back
 * there), keeping its own accounts, tokens, SMS codes, captchas, coupons and orders. It reads what
 * the SDK sends the way the SDK writes it, with the SDK's own classes: a form field "body" holding
 * JSON, DES-encrypted names and passwords, signs made by CommonUtils. No payment is ever made:
 * pay requests get their parameters, and no order becomes paid. An SMS it sends (a code, or the
 * password of a phone registration: six random digits, or the setting gm.smsCode) is printed and
 * kept as the last SMS.
 */
package com.cyroza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ByteDecoder;
import unnamed.DesCipher;
import unnamed.CommonUtils;

public class GmServer {
	/** the SDK's DES key, hex-encoded twice as at the SDK's call sites */
	private static final String DES_KEY = "34363332333334313436333933363435";

	static final class Account {
		String name;
		String password;
		String profileId;
		String token;
		String mobile;
		String payPassword;
		boolean verified;
	}

	static final class Coupon {
		String id;
		String amount;
		boolean used;
	}

	static final class Order {
		String id;
		String userId;
		String totalPay;
	}

	private static GmServer instance;

	private final HttpServer http;
	private final String base;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> appKeys = new HashMap<String, String>();
	private final Map<String, Account> byName = new HashMap<String, Account>();
	private final Map<String, Account> byId = new HashMap<String, Account>();
	private final Map<String, Integer> failures = new HashMap<String, Integer>();
	private final Map<String, String> captchas = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> mobilePasswords = new HashMap<String, String>();
	private final Map<String, List<Coupon>> coupons = new HashMap<String, List<Coupon>>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	/** ids of profiles, orders and coupons (apart from the QL platform's own user ids) */
	private int nextId = 50001;
	private String lastSms;

	/** Starts the server once (later calls give the running one). */
	public static synchronized GmServer start() {
		if (instance == null) {
			try {
				instance = new GmServer(Integer.getInteger("gm.port", 0));
			} catch (IOException e) {
				throw new IllegalStateException("the GM server can't start", e);
			}
		}
		return instance;
	}

	private GmServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		System.setProperty("gm.port", String.valueOf(http.getAddress().getPort()));
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		http.start();
	}

	/** Registers a game app and its private partner key, which its signs are checked with. */
	public synchronized void addApp(String appId, String key) {
		appKeys.put(appId, key);
	}

	/** The text of the last SMS sent (a code or a password), or null. */
	public synchronized String lastSms() {
		return lastSms;
	}

	/** The captcha the session of that cookie header was last shown, or null. */
	public synchronized String captcha(String cookie) {
		return captchas.get(session(cookie));
	}

	private synchronized void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String session = session(exchange.getRequestHeaders().getFirst("Cookie"));
		if (session == null) {
			session = UUID.randomUUID().toString().replace("-", "");
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		}
		String query = exchange.getRequestURI().getQuery();
		if ("GET".equals(exchange.getRequestMethod())) {
			get(exchange, path, query, session);
			return;
		}
		String form = read(exchange.getRequestBody());
		JSONObject req = new JSONObject(URLDecoder.decode(form.substring(form.indexOf("body=") + 5), "UTF-8"));
		JSONObject reply;
		if (path.equals("/coupons") || path.equals("/order")) {
			reply = order(path, req);
		} else if (!signed(req, path)) {
			reply = fail("E100", "签名错误");
		} else {
			reply = account(path, req, session);
		}
		send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes("UTF-8"));
	}

	private void get(HttpExchange exchange, String path, String query, String session) throws Exception {
		JSONObject reply = new JSONObject().put("isSuccess", "Y");
		if (path.equals("/quickLogins")) {
			JSONObject item = new JSONObject().put("quickLoginName", "合作账号").put("quickLoginCode", "partner")
					.put("quickLoginIcon", base + "/icon.png");
			reply.put("quickloginResponse", new JSONArray().put(item));
		} else if (path.equals("/captcha")) {
			captchas.put(session, digits(4));
			reply.put("photoUrl", "/captcha.png?" + digits(6));
		} else if (path.equals("/captcha.png") || path.equals("/icon.png")) {
			String text = path.equals("/icon.png") ? "" : captchas.get(session);
			send(exchange, 200, "image/png", picture(text == null ? "" : text));
			return;
		} else if (path.equals("/thirdLogin")) {
			String html = "<html><body><h3>合作账号授权登录</h3><a href=\"/thirdLogin/authorize?" + query
					+ "\">授权并登录</a></body></html>";
			send(exchange, 200, "text/html;charset=UTF-8", html.getBytes("UTF-8"));
			return;
		} else if (path.equals("/thirdLogin/authorize")) {
			String name = "partner_" + query.substring(query.indexOf('=') + 1);
			Account account = byName.get(name);
			if (account == null) {
				account = create(name, null, null);
			}
			newToken(account);
			exchange.getResponseHeaders().add("Location", base + "/thirdLogin/done?userName="
					+ URLEncoder.encode(name, "UTF-8") + "&profileID=" + account.profileId + "&accessToken=" + account.token);
			send(exchange, 302, "text/html", new byte[0]);
			return;
		} else {
			reply = fail("E404", "无此接口");
		}
		send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes("UTF-8"));
	}

	/** The sign of an account request, as the SDK makes it: CommonUtils.sign with the app's key last. */
	private boolean signed(JSONObject req, String path) {
		String[] fields;
		if (path.equals("/login") || path.equals("/register")) {
			fields = new String[] {"partnerId", "appId", "serverId", "loginName", "passWord"};
		} else if (path.equals("/autoLogin") || path.equals("/logout")) {
			fields = new String[] {"partnerId", "appId", "serverId", "profileID", "accessToken"};
		} else if (path.equals("/mobile/password")) {
			fields = new String[] {"partnerId", "appId", "serverId", "mobile"};
		} else if (path.equals("/mobile/register")) {
			fields = new String[] {"partnerId", "appId", "serverId", "mobile", "passWord"};
		} else if (path.equals("/sms/send")) {
			fields = new String[] {"partnerId", "appId", "serverId", "mobile", "operateType"};
		} else if (path.equals("/account/activate") || path.equals("/sms/verify")) {
			fields = new String[] {"partnerId", "appId", "serverId", "mobile", "verifyCode"};
		} else if (path.equals("/payPassword")) {
			fields = new String[] {"partnerId", "appId", "serverId", "oldPayPassWord", "payPassWord", "confirmPayPassWord"};
		} else if (path.equals("/account/status")) {
			fields = new String[] {"partnerId", "appId", "serverId"};
		} else if (path.equals("/pay")) {
			fields = new String[] {"orderId", "payId", "payType", "profileID"};
		} else {
			return true;
		}
		String key = appKeys.get(req.optString("appId"));
		String[] values = new String[fields.length + 1];
		for (int i = 0; i < fields.length; i++) {
			values[i] = req.optString(fields[i]);
		}
		values[fields.length] = key;
		return key != null && CommonUtils.sign(values).equals(req.optString("sign"));
	}

	private JSONObject account(String path, JSONObject req, String session) throws Exception {
		String mobile = req.optString("mobile");
		if (path.equals("/login")) {
			return login(decrypt(req.optString("loginName")), decrypt(req.optString("passWord")),
					req.optString("captcha"), session);
		}
		if (path.equals("/register")) {
			String name = decrypt(req.optString("loginName"));
			String password = decrypt(req.optString("passWord"));
			if (byName.containsKey(name)) {
				return fail("E201", "用户名已存在");
			}
			if (!password.equals(decrypt(req.optString("confirmWord")))) {
				return fail("E202", "两次输入的密码不一致");
			}
			Account account = create(name, password, null);
			return signedIn(account).put("isActivated", "N").put("automaticLogin", "Y");
		}
		if (path.equals("/mobile/password")) {
			if (mobileTaken(mobile)) {
				return fail("E001", "该手机号已注册");
			}
			String password = smsCode();
			mobilePasswords.put(mobile, password);
			sms(mobile, password);
			return ok();
		}
		if (path.equals("/mobile/register")) {
			String password = decrypt(req.optString("passWord"));
			if (mobileTaken(mobile) || !password.equals(mobilePasswords.get(mobile))) {
				return fail("E003", "短信密码错误");
			}
			mobilePasswords.remove(mobile);
			return signedIn(create(mobile, password, mobile)).put("isActivated", "Y");
		}
		if (path.equals("/sms/send")) {
			Account account = signedIn(req);
			if ("1".equals(req.optString("operateType")) && (account == null || !mobile.equals(account.mobile))) {
				return fail("E007", "手机号与账户不符");
			}
			if ("0".equals(req.optString("operateType")) && mobileTaken(mobile)) {
				return fail("E006", "该手机号已被绑定");
			}
			String code = smsCode();
			codes.put(mobile, code);
			sms(mobile, code);
			return ok();
		}
		if (path.equals("/pay")) {
			Order order = orders.get(req.optString("orderId"));
			if (order == null || !order.userId.equals(req.optString("profileID"))) {
				return fail("E301", "订单不存在");
			}
			String tradeNo = "TN" + order.id;
			if (req.optInt("payId") == 3) {
				return ok().put("token", tradeNo).put("tradeNo", tradeNo);
			}
			String fee = order.totalPay;
			String sign = CommonUtils.sign(order.id, fee, appKeys.get(req.optString("appId")));
			return ok().put("partner", "2088000000000000").put("seller", "pay@gm.local").put("out_trade_no", order.id)
					.put("subject", "充值订单").put("body", "充值订单" + order.id).put("total_fee", fee)
					.put("notify_url", base + "/alipay/notify").put("sign", sign).put("sign_type", "MD5");
		}
		Account account = signedIn(req);
		if (account == null) {
			return fail("E004", "登录已失效，请重新登录");
		}
		if (path.equals("/autoLogin")) {
			return ok().put("accessToken", newToken(account));
		}
		if (path.equals("/logout")) {
			account.token = null;
			return ok();
		}
		if (path.equals("/account/activate") || path.equals("/sms/verify")) {
			if (!req.optString("verifyCode").equals(codes.get(mobile))) {
				return fail("E008", "验证码错误");
			}
			codes.remove(mobile);
			if (path.equals("/sms/verify")) {
				account.verified = true;
				return ok();
			}
			account.mobile = mobile;
			return ok().put("loginName", account.name).put("mobile", mobile);
		}
		if (path.equals("/payPassword")) {
			String password = decrypt(req.optString("payPassWord"));
			if (!password.equals(decrypt(req.optString("confirmPayPassWord")))) {
				return fail("E202", "两次输入的密码不一致");
			}
			if (account.mobile == null || (account.payPassword != null && !account.verified)) {
				return fail("E009", "请先验证手机");
			}
			account.payPassword = password;
			account.verified = false;
			return ok();
		}
		if (path.equals("/account/status")) {
			String status = account.mobile == null ? "-2" : account.payPassword == null ? "0" : "1";
			return ok().put("virtualAccountStatus", status).put("virtualAccountStatusDesc", "")
					.put("mobile", account.mobile == null ? "" : account.mobile);
		}
		return fail("E404", "无此接口");
	}

	private JSONObject login(String name, String password, String captcha, String session) throws Exception {
		int failed = failures.containsKey(name) ? failures.get(name) : 0;
		if (failed >= 3 && !captcha.equals(captchas.get(session))) {
			return fail("E012", captcha.isEmpty() ? "请输入验证码" : "验证码错误").put("isNeedCaptcha", "Y");
		}
		Account account = byName.get(name);
		if (account == null || !password.equals(account.password)) {
			failures.put(name, failed + 1);
			return fail("E011", "用户名或密码错误").put("isNeedCaptcha", failed + 1 >= 3 ? "Y" : "N");
		}
		failures.remove(name);
		captchas.remove(session);
		newToken(account);
		return signedIn(account);
	}

	/** The order server's requests: signed with the order key (L: lower-case MD5 of the values and the key). */
	private JSONObject order(String path, JSONObject req) throws Exception {
		String key = new String(ByteDecoder.decode(AppConfig.SIGN_KEY));
		String userId = req.optString("userID");
		if (!AppConfig.GAME_ID.equals(req.optString("businessID"))) {
			return fail("E101", "业务编号错误");
		}
		if (path.equals("/coupons")) {
			if (!CommonUtils.buildEncodedString(req.optString("tid"), key).toLowerCase().equals(req.optString("sign"))) {
				return fail("E100", "签名错误");
			}
			JSONArray list = new JSONArray();
			for (Coupon coupon : coupons(userId)) {
				if (!coupon.used) {
					list.put(new JSONObject().put("couponID", coupon.id).put("couponNumber", "No." + coupon.id)
							.put("couponExpirationDate", "2099-12-31").put("couponAmount", coupon.amount));
				}
			}
			return ok().put("data", new JSONObject().put("list", list));
		}
		JSONArray couponList = req.optJSONArray("couponList");
		String couponId = couponList == null ? "" : couponList.optString(0);
		String sign = CommonUtils.buildEncodedString(req.optString("tid"), req.optString("businessID"),
				req.optString("serverCode"), userId, req.optString("chargeAccount"), req.optString("totalPay"),
				req.optString("mobile"), couponId, req.optString("payPassword"), key).toLowerCase();
		if (!sign.equals(req.optString("sign"))) {
			return fail("E100", "签名错误");
		}
		double total = Double.parseDouble(req.optString("totalPay"));
		if (!couponId.isEmpty()) {
			Coupon coupon = null;
			for (Coupon c : coupons(userId)) {
				if (c.id.equals(couponId) && !c.used) {
					coupon = c;
				}
			}
			Account account = byId.get(userId);
			if (coupon == null) {
				return fail("E302", "优惠券不可用");
			}
			if (account == null || account.payPassword == null) {
				return fail("E009", "请先设置支付密码");
			}
			if (!DesCipher.encryptEcb(account.payPassword, "CHANGEME").equals(req.optString("payPassword"))) {
				return fail("E010", "支付密码错误");
			}
			if (Double.parseDouble(coupon.amount) >= total) {
				return fail("E303", "使用优惠券金额须小于订单金额");
			}
			total -= Double.parseDouble(coupon.amount);
		}
		Order order = new Order();
		order.id = "GM" + (nextId++);
		order.userId = userId;
		order.totalPay = String.valueOf(total);
		orders.put(order.id, order);
		return ok().put("data", new JSONObject().put("orderID", order.id).put("totalPay", order.totalPay));
	}

	/** A user's coupons: a new user is given two, of 5 and 50 yuan. */
	private List<Coupon> coupons(String userId) {
		List<Coupon> list = coupons.get(userId);
		if (list == null) {
			list = new ArrayList<Coupon>();
			for (String amount : new String[] {"5", "50"}) {
				Coupon coupon = new Coupon();
				coupon.id = "C" + (nextId++);
				coupon.amount = amount;
				list.add(coupon);
			}
			coupons.put(userId, list);
		}
		return list;
	}

	private Account create(String name, String password, String mobile) {
		Account account = new Account();
		account.name = name;
		account.password = password;
		account.mobile = mobile;
		account.profileId = String.valueOf(nextId++);
		newToken(account);
		byName.put(name, account);
		byId.put(account.profileId, account);
		return account;
	}

	private String newToken(Account account) {
		account.token = UUID.randomUUID().toString().replace("-", "");
		return account.token;
	}

	/** The account whose profileID and accessToken the request carries, or null. */
	private Account signedIn(JSONObject req) {
		Account account = byId.get(req.optString("profileID"));
		return account != null && account.token != null && account.token.equals(req.optString("accessToken")) ? account : null;
	}

	private JSONObject signedIn(Account account) {
		try {
			return ok().put("profileID", account.profileId).put("accessToken", account.token);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean mobileTaken(String mobile) {
		for (Account account : byId.values()) {
			if (mobile.equals(account.mobile)) {
				return true;
			}
		}
		return false;
	}

	/** a new code for an SMS: the setting gm.smsCode when set (for scripted runs), else six random digits */
	private String smsCode() {
		return System.getProperty("gm.smsCode", digits(6));
	}

	private void sms(String mobile, String text) {
		lastSms = text;
		System.out.println("[gm server] SMS to " + mobile + ": " + text);
	}

	private static String decrypt(String text) throws Exception {
		return DesCipher.decrypt(text,
				new String(ByteDecoder.decode(new String(ByteDecoder.decode(DES_KEY)))));
	}

	private String digits(int n) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < n; i++) {
			text.append(random.nextInt(10));
		}
		return text.toString();
	}

	private static JSONObject ok() {
		try {
			return new JSONObject().put("isSuccess", "Y");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject fail(String code, String reason) {
		try {
			return new JSONObject().put("isSuccess", "N").put("failCode", code).put("failReason", reason);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The digits drawn as seven-segment figures, dark on light (a plain square for no text). */
	private static byte[] picture(String text) throws IOException {
		int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
		int[][] rects = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 8, 2}};
		BufferedImage image = new BufferedImage(Math.max(24, 16 * text.length() + 8), 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(0xeeeeee));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(new Color(0x333333));
		for (int i = 0; i < text.length(); i++) {
			for (int s = 0; s < 7; s++) {
				if ((segments[text.charAt(i) - '0'] & (1 << s)) != 0) {
					g.fillRect(6 + 16 * i + rects[s][0], 4 + rects[s][1], rects[s][2], rects[s][3]);
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static String session(String cookie) {
		for (String part : cookie == null ? new String[0] : cookie.split(";")) {
			if (part.trim().startsWith("JSESSIONID=")) {
				return part.trim().substring(11);
			}
		}
		return null;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
