/*
 * Tests the youleyuan channel end to end. Each test starts from a fresh AppHost, then types and
 * taps through the SDK's login, bind and payment screens by view id. It reads what the game was
 * told from the native output that StdoutCapture collects. System properties set the phone code,
 * coin balance and coupons the back end answers with, and the SDK's process-wide statics are
 * cleared before each test. Other tests call SDK helpers directly to check request encoding,
 * account history, crash uploads and dialog layout params.
 */
package com.norronex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Parcel;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevel.host.AppHost;
import com.elvevel.host.AppRunner;
import com.elvevel.host.StdoutCapture;
import com.norronex.platform.PlatformEnums;
import com.norronex.platform.QLFragmentAct;
import com.norronex.platform.QLPaymentAct;
import com.norronex.sdk.db.DBHelper;
import com.norronex.sdk.db.HistoryAccountDao;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.logger.QLCrashHandler;
import com.norronex.sdk.model.HistoryAccount;
import com.norronex.sdk.prefers.QLPreferUtils;
import com.norronex.sdk.resource.QLResUtils;
import com.norronex.sdk.update.QLDownLoader;
import com.norronex.sdk.util.QLAPIManager;
import com.norronex.sdk.util.QLAndroidUtils;
import com.norronex.sdk.util.QLStringUtils;
import com.norronex.sdk.util.QLUtils;
import com.norronex.sdk.widgets.QLProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The youleyuan channel on the CX platform, driven as the game and a person would. */
@RunWith(AppRunner.class)
public class YouleyuanTest {
	/**
	 * The phone code that fixedPhoneCode hands over through the qlcx.smsCode property. The
	 * wrong-code test types 000000 against it.
	 */
	private static final String CODE = "482916";
	/**
	 * Tests that simulate a restart replace this, so run, text and codeUsedElsewhere always act on
	 * the latest app.
	 */
	private AppHost host;

	@BeforeClass
	public static void fixedPhoneCode() {
		// This is set once for the class, before any AppHost starts, so every test's back end
		// accepts the same code.
		System.setProperty("qlcx.smsCode", CODE);
	}

	@Before
	public void newDevice() {
		// the SDK keeps process-wide handles on an earlier test's app: this test's app is a fresh device
		ReflectionHelpers.setStaticField(QLPreferUtils.class, "preferences", null);
		// Clearing the database and toast singletons too means they are rebuilt for the new
		// application on first use.
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(QLAndroidUtils.class, "toast", null);
		// Every test begins on a started game with no one logged in. Tests that need a login do it
		// through run.
		host = new AppHost("youleyuan");
		host.start();
	}

	/** runs the steps (';' apart) and gives what reached the game meanwhile */
	private String run(String steps) throws Exception {
		// Capture covers only these steps, so joining two run results gives the game output of
		// both, in order.
		StdoutCapture.start();
		for (String step : steps.split(";")) {
			// lastClickTime is zeroed before each step, so a click-time check does not treat
			// back-to-back scripted taps as too close together.
			ReflectionHelpers.setStaticField(QLUtils.class, "lastClickTime", 0L);
			host.step(step);
		}
		return StdoutCapture.stop();
	}

	private String text(String id) {
		// The cast fails if the id names a view that is not a TextView. Buttons pass because
		// Button extends TextView.
		return ((TextView) host.view(id)).getText().toString();
	}

	private static String[] loginOf(String game) {
		// Takes the uid and token from the first nativeLoginSuccess line, where channelId must be
		// empty. If no line is found, the test fails with the whole output as its message.
		Matcher m = Pattern.compile("nativeLoginSuccess\\(uid=(\\w+), channelId=, token=(\\w+)\\)").matcher(game);
		assertTrue(game, m.find());
		return new String[] {m.group(1), m.group(2)};
	}

	private String loginByPhone(String phone) throws Exception {
		// Switches the login screen to phone mode and submits the fixed code. As the phone test
		// shows, this registers a new number and logs in a known one.
		return run("Login 0; tap qlcx_btn_phone_login_switch; type et_login_phone " + phone
				+ "; tap btn_send_code; type et_login_code " + CODE + "; tap btn_submit");
	}

	@Test
	public void registeredAccountBindsPhoneLogsInAgainFromHistoryAndLogsOut() throws Exception {
		// Registering from the banner makes up the account name, an eleven-digit number starting
		// with 2 to 8, and opens the phone bind screen.
		String game = run("Login 0; tap qlcx_tv_banner_right; type et_regist_pwd abc123; tap qlcx_btn_regist");
		assertTrue(host.screenTexts(), host.screenTexts().contains("注册成功,请绑定手机"));
		String account = text("tv_account_info_name").replace("登录账号: ", "");
		assertTrue(account, account.matches("[2-8]\\d{10}"));
		// Binding a phone completes the login. Both runs' outputs are joined before parsing, so
		// the login line is found whichever run printed it.
		game += run("type et_login_phone 13712340001; tap btn_send_code; type et_login_code " + CODE + "; tap btn_submit");
		String[] first = loginOf(game);
		JSONObject user = new JSONObject(QLGameSDK.getInstance().getCurrentAccount());
		assertEquals(user.getString("id"), first[0]);
		assertEquals(user.getString("access_token"), first[1]);
		assertTrue(user.getBoolean("bindPhone"));

		// After logout, a new AppHost acts as a restart, and the account history fills in the name
		// and password on the login screen.
		run("Logout 0");
		assertFalse(QLGameSDK.getInstance().isLogin());
		host = new AppHost("youleyuan");
		host.start();
		run("Login 0");
		assertEquals(account, text("et_login_name"));
		assertEquals("abc123", text("et_login_pwd"));
		run("tap account_login_history_imageView");
		assertTrue(host.screenTexts().contains(account));

		// A wrong password shows the error toast and tells the game nothing. The right one logs in
		// the same uid with a new token.
		game = run("type et_login_pwd abc999; tap qlcx_btn_login");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(game, game.contains("nativeLoginSuccess"));
		String[] again = loginOf(run("type et_login_pwd abc123; tap qlcx_btn_login"));
		assertEquals(first[0], again[0]);
		assertNotEquals(first[1], again[1]);
	}

	@Test
	public void phoneCodeLoginRegistersANewPhoneLogsInAKnownOneAndRefusesWrongOrExpiredCodes() throws Exception {
		// The first attempt uses a wrong code. Then the stored send time is moved back to a
		// 'yyyy-MM-dd HH:mm:ss' time in 2000, so the right code counts as expired.
		run("Login 0; tap qlcx_btn_phone_login_switch; type et_login_phone 13712340002; tap btn_send_code");
		String game = run("type et_login_code 000000; tap btn_submit");
		assertEquals("验证码错误，请重试", ShadowToast.getTextOfLatestToast());
		String sent = QLPreferUtils.getStringValue("confirm_code_send_time", "");
		QLPreferUtils.setStringValue("confirm_code_send_time", "2000-01-01 00:00:00");
		game += run("type et_login_code " + CODE + "; tap btn_submit");
		assertEquals("验证码失效，请再次发送", ShadowToast.getTextOfLatestToast());
		assertFalse(game, game.contains("nativeLoginSuccess"));

		// Restoring the real send time makes the same code valid again, so a bare submit registers
		// the new phone.
		QLPreferUtils.setStringValue("confirm_code_send_time", sent);
		String[] login = loginOf(run("tap btn_submit"));
		assertEquals(new JSONObject(QLGameSDK.getInstance().getCurrentAccount()).getString("id"), login[0]);

		run("Logout 0");
		host = new AppHost("youleyuan");
		host.start();
		// After a restart, the same phone logs in to the same uid instead of registering again.
		assertEquals(login[0], loginOf(loginByPhone("13712340002"))[0]);
	}

	/** another device logs in or registers with the phone's code first, which uses it up */
	private void codeUsedElsewhere(String method, ArrayList<String> params) {
		// The map key names the API method and its value is the argument list that QLAPIManager
		// builds. SDK_SyncGet sends it at once with the game as context.
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put(method, params);
		QLGameSDK.getInstance().SDK_SyncGet(host.game(), request);
	}

	@Test
	public void aCodeUsedUpElsewhereIsRefusedAndCanBeSentAgainOnBothPhoneLoginScreens() throws Exception {
		// The same scenario runs on the standard screen (index 0) and, after a restart, on the
		// widget screen (index 1). Each run uses its own phone number, ending in its index.
		String[] opens = {"tap qlcx_btn_phone_login_switch", "tap btn_phone_login"};
		for (int ui = 0; ui < opens.length; ui++) {
			if (ui > 0) {
				host = new AppHost("youleyuan");
				host.start();
				// The UI type is switched only after the new host starts. The finally block sets
				// it back to standard so later tests see the default.
				QLGameSDK.getInstance().configUITYPE(PlatformEnums.ENUM_UITYPE.UITYPE_WIDGET);
			}
			try {
				String phone = "1371234001" + ui;
				run("Login 0; " + opens[ui] + "; type et_login_phone " + phone + "; tap btn_send_code; type et_login_code " + CODE);
				// Registering the phone elsewhere with the same code uses it up, so this device's
				// registration fails and the send button goes back to its first label.
				codeUsedElsewhere("users_signinByPhone", com.norronex.sdk.util.QLAPIManager.signinByPhone(phone, "2900000000" + ui, "123456", CODE));
				String game = run("tap btn_submit");
				assertEquals("出现异常,手机登录错误", ShadowToast.getTextOfLatestToast());
				assertEquals("获取验证码", text("btn_send_code"));

				// the phone is registered now: a login
				run("tap btn_send_code; type et_login_code " + CODE);
				// The phone exists now, so submit takes the login path. The code used up by the
				// other login gives a different toast, and the game still hears of no login.
				codeUsedElsewhere("users_loginByPhone", com.norronex.sdk.util.QLAPIManager.loginByPhone(phone, CODE));
				game += run("tap btn_submit");
				assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
				assertEquals("获取验证码", text("btn_send_code"));
				assertFalse(game, game.contains("nativeLoginSuccess"));
			} finally {
				QLGameSDK.getInstance().configUITYPE(PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD);
			}
		}
	}

	@Test
	public void aPhoneBindTheServerRefusesEndsAsNotBound() throws Exception {
		// Registers, then types the bind phone and code. The bind activity is kept so its result
		// can be read after it closes.
		run("Login 0; tap qlcx_tv_banner_right; type et_regist_pwd abc123; tap qlcx_btn_regist; "
				+ "type et_login_phone 13712340012; tap btn_send_code; type et_login_code " + CODE);
		android.app.Activity bind = host.top();
		// Signing in elsewhere with this code uses it up, so the bind submit is refused and the
		// bind screen ends with RESULT_CANCELED.
		codeUsedElsewhere("users_signinByPhone", com.norronex.sdk.util.QLAPIManager.signinByPhone("13712340012", "29000000002", "123456", CODE));
		run("tap btn_submit");
		assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
		assertEquals(android.app.Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(bind).getResultCode());
	}

	@Test
	public void payOpensThePaymentScreenWithItsPriceAndEndsUnpaid() throws Exception {
		loginByPhone("13712340003");
		// The price 0.53 is shown with two decimals, and submit is enabled for a plain order.
		run("Pay ORD1 p1 gem 0.53 desc");
		assertEquals("订单金额：0.53元", text("qlcx_tv_phone_payment_total_money"));
		assertTrue(host.view("qlcx_btn_phone_payment_submit").isEnabled());
		// The payment ends unpaid: the game gets code 10001 with the failure text in its productId
		// field, and the payment activity is gone.
		String game = run("tap qlcx_btn_phone_payment_submit");
		assertTrue(game, game.contains("nativePayResult(code=10001, productId=支付失败)"));
		assertEquals(null, host.find(QLPaymentAct.class));

		// Choosing the other online method rewrites the method line with the amount in two
		// decimals, 6 as 6.00. This payment also ends unpaid.
		run("Pay ORD2 p1 gem 6 desc; tap qlcx_rb_phone_recharge_order_submit_success_online_yinlian");
		assertEquals("支付方式：银联（6.00元）", text("qlcx_tv_phone_recharge_order_submit_success_pay_type"));
		game = run("tap qlcx_btn_phone_payment_submit");
		assertTrue(game, game.contains("nativePayResult(code=10001, productId=支付失败)"));
	}

	@Test
	public void coinsAndACouponPayPartOrAllOfAnOrderWhichEndsUnpaid() throws Exception {
		// Coins and coupons are set only around the login and cleared in finally. They still apply
		// on the later orders, so the account takes them in at login.
		System.setProperty("qlcx.coins", "300");
		System.setProperty("qlcx.coupons", "5,1.17");
		try {
			loginByPhone("13712340005");
		} finally {
			System.clearProperty("qlcx.coins");
			System.clearProperty("qlcx.coupons");
		}
		// With coins in use and no coupon chosen yet, 300 coins take 3.00 off the 10 order, which
		// leaves 7.00. The coupon line offers the 5 coupon.
		run("Pay ORD1 p1 gem 10 desc");
		assertEquals("金币余额：300", text("qlcx_tv_phone_payment_paytype_coin_balance"));
		assertEquals("优惠券抵扣5.00元", text("qlcx_tv_phone_payment_paytype_coupon_money"));
		assertEquals("还需支付：7.00元", text("qlcx_tv_phone_payment_submit_money"));
		// Choosing the 1.17 coupon gives 10 − 3.00 − 1.17 = 5.83 still to pay.
		run("tapText 优惠券抵扣1.17元");
		assertEquals("使用金币：300", text("qlcx_tv_phone_payment_paytype_coin_balance_use"));
		assertEquals("还需支付：5.83元", text("qlcx_tv_phone_payment_submit_money"));
		String game = run("tap qlcx_btn_phone_payment_submit");
		// the server took the split (else its "支付金额有误"), and Alipay's answer is unpaid
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(game, game.contains("nativePayResult(code=10001, productId=支付失败)"));

		// coins and a coupon cover an order whole: a coin payment, which stays unpaid and takes no coins
		run("Pay ORD2 p1 gem 6 desc; tap qlcx_cb_phone_payment_paytype_coupon");
		assertEquals("使用金币：100", text("qlcx_tv_phone_payment_paytype_coin_balance_use"));
		assertEquals("还需支付：0元", text("qlcx_tv_phone_payment_submit_money"));
		game = run("tap qlcx_btn_phone_payment_submit");
		assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
		assertTrue(game, game.contains("nativePayResult(code=10001, productId=支付失败)"));
		run("Pay ORD3 p1 gem 6 desc");
		assertEquals("金币余额：300", text("qlcx_tv_phone_payment_paytype_coin_balance"));
	}

	@Test
	public void rechargeAmountsLeadToThePaymentScreen() throws Exception {
		loginByPhone("13712340004");
		// recharge is called directly rather than through a step, and settle lets the charge
		// screen open before anything is typed.
		QLGameSDK.getInstance().recharge(host.game(), "role1", null);
		host.settle();
		// An amount of 0 is refused with a toast. The preset 50 button fills the field, and a
		// typed 12.5 goes on to the payment screen, shown as 12.50.
		run("type ed_charge_text 0; tap btn_charge");
		assertEquals("金额必须大于0元", ShadowToast.getTextOfLatestToast());
		run("tapText 50元");
		assertEquals("50", text("ed_charge_text"));
		run("type ed_charge_text 12.5; tap btn_charge");
		assertEquals("订单金额：12.50元", text("qlcx_tv_phone_payment_total_money"));
	}

	@Test
	public void setDataChecksTheVersionOncePerDay() throws Exception {
		// The first SetLoginInfo of the day shows the update dialog. After it is declined, a
		// second call on the same day shows nothing.
		run("SetLoginInfo enter r1 Hero 10 z1 Zone1");
		assertTrue(host.screenTexts(), host.screenTexts().contains("游戏更新提示"));
		run("tapText 暂不更新; SetLoginInfo enter r1 Hero 11 z1 Zone1");
		assertFalse(host.screenTexts(), host.screenTexts().contains("游戏更新提示"));
	}

	@Test
	public void uncaughtExceptionIsLoggedAndUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// upyun.dir points uploads at a temp folder, so the single uploaded file can be found
		// there after the crash.
		File upyun = Files.createTempDirectory("upyun").toFile();
		System.setProperty("upyun.dir", upyun.getPath());
		// An uncaught exception on a plain thread reaches the SDK's crash handler. The process is
		// recorded as killed, and the local crash log is gone after the upload.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		worker.start();
		worker.join();
		// the upload arms StrictMode to kill the (crashing) process on any leak: this process lives on
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(new File(QLCrashHandler.get_crash_filename()).exists());
		List<File> uploaded = new ArrayList<File>();
		for (File f : Files.walk(upyun.toPath()).map(p -> p.toFile()).toArray(File[]::new)) {
			if (f.isFile()) {
				uploaded.add(f);
			}
		}
		assertEquals(1, uploaded.size());
		// The upload path names the crash folder, the platform, the app name and version 1.0. The
		// log holds the message and the memory figures.
		assertTrue(uploaded.get(0).getPath().contains("/qlcx-crash/crash/Android/jjqs/1.0/"));
		String log = new String(Files.readAllBytes(uploaded.get(0).toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("MESSAGE: boom") && log.contains("TotalPss:"));
	}

	@Test
	public void backOnThePhoneBindLogsInThenTheAccountLogsInInWidgetMode() throws Exception {
		String game = run("Login 0; tap qlcx_tv_banner_right; type et_regist_pwd abc123; tap qlcx_btn_regist");
		String account = text("tv_account_info_name").replace("登录账号: ", "");
		// Leaving the bind screen with back still logs in the registered account, but bindPhone
		// stays false.
		String[] first = loginOf(game + run("back"));
		JSONObject user = new JSONObject(QLGameSDK.getInstance().getCurrentAccount());
		assertEquals(user.getString("id"), first[0]);
		assertFalse(user.getBoolean("bindPhone"));

		host = new AppHost("youleyuan");
		host.start();
		// In widget mode, login opens QLFragmentAct, whose own login button is btn_login.
		QLGameSDK.getInstance().configUITYPE(PlatformEnums.ENUM_UITYPE.UITYPE_WIDGET);
		try {
			run("Login 0");
			assertTrue(host.top() instanceof QLFragmentAct);
			String[] again = loginOf(run("type et_login_name " + account + "; type et_login_pwd abc123; tap btn_login"));
			assertEquals(first[0], again[0]);
		} finally {
			QLGameSDK.getInstance().configUITYPE(PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD);
		}
	}

	@Test
	public void thePhoneBindAfterARegistrationInWidgetModeIsAloneWhenItsScreenIsRecreated() throws Exception {
		QLGameSDK.getInstance().configUITYPE(PlatformEnums.ENUM_UITYPE.UITYPE_WIDGET);
		try {
			run("Login 0; tap btn_regist; type et_regist_pwd abc123; tap btn_regist");
			// Recreating the bind screen must rebuild only the phone bind view. The login form's
			// forgot-password text must not appear beside it.
			host.top().recreate();
			host.settle();
			assertTrue(host.screenTexts(), host.screenTexts().contains("[手机号]"));
			assertFalse(host.screenTexts(), host.screenTexts().contains("忘记密码"));
		} finally {
			QLGameSDK.getInstance().configUITYPE(PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD);
		}
	}

	@Test
	public void updateDownloadsTheNewVersionThenAsksToInstallIt() throws Exception {
		// the host prints the install request that no activity here takes
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped only while the steps run and is restored in finally, so later
		// output goes to the real stream again.
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			run("SetLoginInfo enter r1 Hero 10 z1 Zone1; tapText 确定更新");
		} finally {
			System.setOut(stdout);
		}
		String out = printed.toString("UTF-8");
		// The downloaded file's content is checked, then the printed intent must be a VIEW with
		// the package-archive type and a file URI for that path.
		File apk = new File(QLDownLoader.getFilePath(host.game(), "com.elvevel.qs.yijie-2.apk"));
		assertEquals("package com.elvevel.qs.yijie-2.apk\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		assertTrue(out, out.contains("no activity for Intent { act=android.intent.action.VIEW")
				&& out.contains("typ=application/vnd.android.package-archive") && out.contains("file://" + apk.getPath()));
	}

	@Test
	public void requestsAreEncodedAsTheServerReadsThem() throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// buildRequestParams turns the map into Base64 JSON. The method arguments sit under m,
		// with the app key, app name and partner beside them.
		params.put("users_login", com.norronex.sdk.util.QLAPIManager.login("u1", "p1"));
		String p = BaseSDK.buildRequestParams(host.game(), params);
		JSONObject sent = new JSONObject(new String(Base64.decode(p, Base64.DEFAULT), StandardCharsets.UTF_8));
		assertEquals("[\"u1\",\"p1\"]", sent.getJSONObject("m").getJSONArray("users_login").toString());
		assertEquals("3f9a1c77e2d54b08", sent.getString("akey"));
		assertEquals("jjqs", sent.getString("aname"));
		assertEquals("9fb19ab1f8bb3293b8cd09e659904055", sent.getString("partner"));
	}

	@Test
	public void historyKeepsAccountsNewestFirstWithSecretsEncrypted() throws Exception {
		// Two accounts are added with login times of 7000 and 8000 ms. findAll returns account 8
		// first, newest first, with its secret readable again.
		HistoryAccountDao dao = new HistoryAccountDao(host.game());
		for (String id : new String[] {"7", "8"}) {
			HistoryAccount acct = new HistoryAccount();
			acct.Account_ID = id;
			acct.Account_Name = "name" + id;
			acct.Account_Secret = "secret" + id;
			acct.Logined_App = "jjqs";
			acct.State = "1";
			acct.Login_At = new java.util.Date(1000L * Integer.parseInt(id));
			dao.add(acct);
		}
		List<HistoryAccount> all = dao.findAll();
		assertEquals("name8", all.get(0).Account_Name);
		assertEquals("secret8", all.get(0).Account_Secret);
		assertEquals("secret7", all.get(1).Account_Secret);
		// Reading the column raw shows the stored secret is not simply the hex of its bytes.
		android.database.Cursor c = DBHelper.getInstance(host.game()).getWritableDatabase()
				.rawQuery("SELECT Account_Secret FROM HistoryAccount WHERE Account_ID = 7", null);
		c.moveToFirst();
		assertFalse(c.getString(0).contains(com.norronex.sdk.util.QLStringUtils.bytesToHexString("secret7".getBytes())));
		c.close();
	}

	@Test
	public void historyAndCrashLogStayInTheAppsOwnFolderWhileSharedStorageIsMounted() throws Exception {
		// Even with shared storage mounted, the database must sit under the app's files dir and
		// the crash log must lie outside shared storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String shared = Environment.getExternalStorageDirectory().getPath();
		String db = DBHelper.getInstance(host.game()).getWritableDatabase().getPath();
		assertTrue(db, db.startsWith(host.game().getFilesDir().getPath()));
		assertFalse(QLCrashHandler.get_crash_filename(), QLCrashHandler.get_crash_filename().startsWith(shared));
	}

	@Test
	public void aHistoryAccountKeepsItsLoginDateThroughAParcel() {
		HistoryAccount acct = new HistoryAccount();
		acct.Account_ID = "7";
		acct.Login_At = new java.util.Date(7000L);
		Parcel parcel = Parcel.obtain();
		acct.writeToParcel(parcel, 0);
		// The parcel is rewound to 0 before reading, because createFromParcel reads from the
		// current position, which is at the end after writing.
		parcel.setDataPosition(0);
		assertEquals(acct.Login_At, HistoryAccount.CREATOR.createFromParcel(parcel).Login_At);
	}

	@Test
	public void setDataChecksTheVersionAgainOnALaterDay() throws Exception {
		// A stored check date of 20000101, a yyyyMMdd number, is an earlier day, so the check runs
		// again.
		QLPreferUtils.setLongValue("APK_VERSION_CHECK", 20000101L);
		run("SetLoginInfo enter r1 Hero 10 z1 Zone1");
		assertTrue(host.screenTexts(), host.screenTexts().contains("游戏更新提示"));
	}

	@Test
	public void theForumMessageLookupTakesAllFourValues() {
		// The four arguments come back, in order, as the method's argument list.
		assertEquals(Arrays.asList("g1", "1", "20", "u1"), QLAPIManager.findAllGameForumMessages("g1", "1", "20", "u1"));
	}

	@Test
	public void generatedAccountNumbersDiffer() {
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 100; i++) {
			// All 100 generated 11-digit ids must differ, so the set keeps all 100.
			ids.add(QLStringUtils.createQLUID(11));
		}
		assertEquals(100, ids.size());
	}

	@Test
	public void eachViewOfTheUpdateAndProgressDialogsHasLayoutParamsOfItsOwn() throws Exception {
		run("SetLoginInfo enter r1 Hero 10 z1 Zone1");
		// The title row and the buttons get their own margins and weights. The shared LP_
		// constants must stay zeroed afterwards, since one LayoutParams object edited in place
		// would change every view that uses it.
		LinearLayout.LayoutParams titleRow = (LinearLayout.LayoutParams) ((View) host.viewWithText("游戏更新提示").getParent()).getLayoutParams();
		assertEquals(QLResUtils.QLDimens.dip2px(10), titleRow.leftMargin);
		assertEquals(QLResUtils.QLDimens.dip2px(5), titleRow.bottomMargin);
		assertEquals(0, titleRow.weight, 0);
		assertEquals(1, ((LinearLayout.LayoutParams) host.viewWithText("确定更新").getLayoutParams()).weight, 0);

		QLProgressDialog.show(host.game(), "提交订单...");
		assertEquals(0, ((LinearLayout.LayoutParams) host.viewWithText("提交订单...").getLayoutParams()).leftMargin);
		for (LinearLayout.LayoutParams shared : new LinearLayout.LayoutParams[] {QLResUtils.LP_WW, QLResUtils.LP_WM, QLResUtils.LP_MW, QLResUtils.LP_MM}) {
			assertEquals(0, shared.leftMargin + shared.topMargin + shared.rightMargin + shared.bottomMargin);
			assertEquals(0, shared.weight, 0);
		}
	}

	@Test
	public void anUploadWithAMissingFileIsNotSentAndFails() throws Exception {
		final List<Object> answers = new ArrayList<Object>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The missing file makes the post fail, and settle runs the async work. The listener then
		// gets onError with REQUEST_ERROR and nothing else.
		params.put("index_isLatestVersion", QLAPIManager.isLatestVersion("k", "c", "p", "1", "com.elvevel.qs.yijie"));
		params.put("log", new File(host.game().getFilesDir(), "missing.log"));
		QLGameSDK.getInstance().API_AsyncPost(host.game(), params, new OnQLResultListener<String>() {
			public void onSuccess(String body) {
				answers.add(body);
			}

			public void onError(int code) {
				answers.add(code);
			}
		});
		host.settle();
		assertEquals(Arrays.asList((Object) BaseSDK.REQUEST_ERROR), answers);
	}

	@Test
	public void aCrashLogThatCannotBeWrittenWholeIntoTheArchiveFailsTheArchiving() throws Exception {
		File log = File.createTempFile("crash", ".log");
		// 64 KiB of seeded random bytes barely compress, so writing the entry goes past the
		// stream's 1000-byte limit, and addEntry must return false.
		byte[] noise = new byte[64 * 1024];
		new java.util.Random(1).nextBytes(noise);
		Files.write(log.toPath(), noise);
		// the archive's disk is full after the entry's header
		OutputStream full = new OutputStream() {
			int written;

			public void write(int b) throws IOException {
				if (++written > 1000) {
					throw new IOException("No space left on device");
				}
			}
		};
		// LogArchiver is reached by reflection. addEntry takes the zip stream, the file path and a
		// boolean flag.
		Object archiver = ReflectionHelpers.callConstructor(Class.forName("com.norronex.sdk.logger.LogArchiver"));
		assertFalse(ReflectionHelpers.<Boolean>callInstanceMethod(archiver, "addEntry",
				ClassParameter.from(ZipOutputStream.class, new ZipOutputStream(full)),
				ClassParameter.from(String.class, log.getPath()), ClassParameter.from(boolean.class, true)));
	}
}
