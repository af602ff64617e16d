/*
 * Drives the GM SDK end to end through the youleyuan game host. Each test starts a fresh host on
 * the GM platform, taps and types by resource name through AppHost, and reads SMS codes and
 * captchas from the GmServer mock. What the game receives is captured from stdout as "[game] …"
 * lines. Screen outcomes are read from the finishing activities' result codes and intents. The
 * helpers build on each other: register and login wrap the game's Login call and check the login
 * line, checkPhone completes the SMS step, and order opens the recharge order screen for the
 * logged-in account.
 */
package com.cyroza.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.game.sdk.server.ExitServer;
import com.cyroza.game.sdk.ui.LoginActivity;
import com.cyroza.game.sdk.ui.PayActivity;
import com.cyroza.game.sdk.ui.SwitchAccountActivity;
import com.cyroza.game.sdk.ui.WebActivity;
import com.cyroza.server.GmServer;
import com.elvevel.host.AppHost;
import com.elvevel.host.AppRunner;
import com.elvevel.host.StdoutCapture;
import com.norronex.platform.listener.OnQLUserLoginListener;
import com.norronex.runtime.QLCXRuntime;
import com.norronex.sdk.QLGameSDK;
import com.norronex.sdk.db.DBHelper;
import com.norronex.sdk.prefers.QLPreferUtils;
import com.norronex.sdk.util.QLAndroidUtils;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig;
import unnamed.AppState;

/** The GM SDK's jobs, with the youleyuan channel's QL SDK on its GM platform, as the game and a person drive them. */
@RunWith(AppRunner.class)
public class GmSdkTest {
	/** the partner key that puts the QL SDK on its GM platform */
	static final String GM = "39fb1293b8c9ab1f8bbd09e655504099";
	/**
	 * The counter is static, so it keeps growing across the tests in a run. Names and mobile
	 * numbers built from it are therefore never reused between tests.
	 */
	private static int accounts;
	private AppHost host;
	private GmServer server;

	@Before
	public void startTheGameOnGm() {
		// the QL SDK keeps process-wide handles on an earlier test's app: this test's app is a fresh device
		ReflectionHelpers.setStaticField(QLPreferUtils.class, "preferences", null);
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(QLAndroidUtils.class, "toast", null);
		// The property is set before the host starts, so the QL SDK comes up on the GM platform
		// from the start.
		System.setProperty("qlcx.platform", GM);
		host = new AppHost("youleyuan");
		host.start();
		server = GmServer.start();
	}

	@After
	public void cxAgain() {
		// The property is cleared after each test so that later tests do not inherit the GM
		// platform.
		System.clearProperty("qlcx.platform");
	}

	/**
	 * Lets the step lambdas throw checked exceptions, which Runnable does not allow.
	 */
	interface Steps {
		void run() throws Exception;
	}

	/** runs the steps and gives what reached the game meanwhile (the login reaches it off the main thread) */
	private String game(Steps steps) throws Exception {
		// Output printed while the steps run is captured first. If no "[game]" line appeared, the
		// host is settled up to 20 more times and each pass's output is added, because the login
		// result arrives from a background thread.
		StdoutCapture.start();
		steps.run();
		String game = StdoutCapture.stop();
		for (int i = 0; i < 20 && !game.contains("[game]"); i++) {
			StdoutCapture.start();
			host.settle();
			game += StdoutCapture.stop();
		}
		return game;
	}

	private void steps(String... steps) {
		for (String step : steps) {
			host.step(step);
		}
	}

	/** A long press on the list row that shows that text: the finger rests on it, then lifts. */
	private void longTap(String text) {
		View row = host.viewWithText(text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		View list = (View) row.getParent();
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
	}

	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : AppHost.texts(toast.getView());
	}

	/** Whether a toast showed that text. */
	static boolean toasted(String text) {
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			Object shown = ReflectionHelpers.getField(shadowOf(toast), "text");
			if (text.equals(shown != null ? shown : AppHost.texts(toast.getView()))) {
				return true;
			}
		}
		return false;
	}

	private static Intent result(Activity screen, int code) {
		assertTrue(screen.isFinishing());
		assertEquals(code, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}

	private static String newMobile() {
		// Builds an 11-digit number from the fixed prefix and the counter padded to four digits;
		// for example, a counter of 3 gives 13900000003.
		return "1390000" + String.format("%04d", ++accounts);
	}

	private void assertLoggedIn(String game, Intent account) throws Exception {
		// Only output that is exactly this one line triggers the second Login round. Any other
		// output goes straight to the pattern check.
		if (game.equals("[game] nativeLogout()\n")) {
			// another account was logged in: the game logs it out, then logs in again
			game = game(() -> host.step("Login 0"));
		}
		// The line must carry a numeric uid and exactly the accessToken found in the finished
		// screen's result intent.
		assertTrue(game, game.matches("\\[game\\] nativeLoginSuccess\\(uid=\\d+, channelId=[^,]*, token="
				+ account.getStringExtra("accessToken") + "\\)\n"));
	}

	/** The game's login, then registration by name (the phone check left for later); gives the new account. */
	private Intent register(String name) throws Exception {
		// A one-element array lets the lambda hand back the register screen it saw. The array is
		// read only after game() returns, once that screen has finished.
		final Activity[] register = new Activity[1];
		String game = game(() -> {
			steps("Login 0", "tap gome_register_button");
			// The top activity is taken right after registration opens, before later taps push
			// other screens on top of it.
			register[0] = host.top();
			// After registering, back followed by 确定 leaves the phone-check screen without
			// completing it.
			steps("tap gome_normal_register_tab", "type gome_register_user_name " + name,
					"type gome_login_register_password abc123", "type gome_login_confirm_password abc123",
					"tap gome_normal_register_button", "tap gome_common_title_btn_back", "tapText 确定");
		});
		// Registration finishes its screen with result code 10001; login finishes with 10000.
		Intent account = result(register[0], 10001);
		assertLoggedIn(game, account);
		return account;
	}

	private Intent login(String name, String password) throws Exception {
		final Activity[] login = new Activity[1];
		String game = game(() -> {
			host.step("Login 0");
			login[0] = host.top();
			steps("type gome_login_username_edit " + name, "type gome_login_password_edit " + password, "tap gome_login_button");
		});
		Intent account = result(login[0], 10000);
		assertLoggedIn(game, account);
		return account;
	}

	/** The phone check: a code sent by SMS to the phone, typed back. */
	private void checkPhone(String mobile) {
		// The code typed back is whatever the mock sent last by SMS, so it must be read after the
		// request button has been tapped.
		steps("type gome_activate_account_mobile_editText " + mobile, "tap gome_activate_account_get_mobile_auth_code_button");
		steps("type gome_activate_account_mobile_check_code_editText " + server.lastSms(), "tap gome_common_title_btn_right");
		assertTrue(host.screenTexts(), host.screenTexts().contains("手机验证已完成"));
		host.step("tap gome_common_title_btn_right");
	}

	/** The order screen, for a recharge of 10 yuan on the QL SDK's recharge screen. */
	private Activity order(Intent account) {
		// The QL SDK's recharge screen is opened with an empty JSON and no listener. Picking 10元
		// and charging leads to the GM order screen, which is returned from the top of the stack.
		QLGameSDK.getInstance().recharge(host.game(), "{}", null);
		host.settle();
		steps("tapText 10元", "tap btn_charge");
		return host.top();
	}

	@Test
	public void registeredAccountIsActivatedByPhoneLogsInAndIsOffered() throws Exception {
		String name = "player" + (++accounts);
		final Activity[] register = new Activity[1];
		String game = game(() -> {
			steps("Login 0", "tap gome_register_button");
			register[0] = host.top();
			steps("tap gome_normal_register_tab", "type gome_register_user_name " + name,
					"type gome_login_register_password abc123", "type gome_login_confirm_password abc123",
					"tap gome_normal_register_button");
			// Unlike register(), this test completes the phone check inside game(), so its output
			// is captured too.
			checkPhone(newMobile());
		});
		Intent registered = result(register[0], 10001);
		assertLoggedIn(game, registered);

		// Logging in again by name must reach the same profile id that registration gave.
		Intent loggedIn = login(name, "abc123");
		assertEquals(registered.getStringExtra("profileID"), loggedIn.getStringExtra("profileID"));

		// The drop-down of stored accounts must list the new name, and picking it fills the user
		// name field.
		steps("Login 0", "tap gome_show_dialog_img", "tapText " + name);
		assertEquals(name, ((TextView) host.view("gome_login_username_edit")).getText().toString());
	}

	@Test
	public void phoneRegistrationWithTheSmsPasswordLogsIn() throws Exception {
		final Activity[] register = new Activity[1];
		String game = game(() -> {
			steps("Login 0", "tap gome_register_button");
			register[0] = host.top();
			// Phone registration sends the number, then types the SMS code back. No name or
			// password is entered.
			steps("type gome_mobile " + newMobile(), "tap gome_next_button");
			steps("type gome_check_code " + server.lastSms(), "tap gome_quick_register_button");
		});
		assertLoggedIn(game, result(register[0], 10001));
	}

	@Test
	public void loginTellsWhatIsWrongAndAsksForTheCaptchaWhenTheServerDoes() throws Exception {
		String name = "player" + (++accounts);
		register(name);
		steps("Login 0", "tap gome_login_button");
		assertEquals("用户名和密码不能为空", toast());
		steps("type gome_login_username_edit " + name, "type gome_login_password_edit wrong99");
		// Three wrong passwords are refused without a captcha. After that, the screen loads a
		// captcha image.
		for (int i = 0; i < 3; i++) {
			assertFalse(host.screenTexts().contains("[验证码]"));
			host.step("tap gome_login_button");
			assertEquals("用户名或密码错误", toast());
		}
		assertTrue(((ImageView) host.view("gome_iv_captcha")).getDrawable() != null);
		steps("type gome_login_password_edit abc123", "tap gome_login_button");
		// Once the captcha is shown, the right password alone is refused until the captcha is
		// typed.
		assertEquals("请输入验证码", toast());
		Activity login = host.top();
		// The expected captcha is looked up on the mock by the cookie the SDK holds, so it matches
		// the image served to this session.
		String game = game(() -> steps("type gome_login_captcha_edit " + server.captcha(AppState.getInstance().getCookie()),
				"tap gome_login_button"));
		assertLoggedIn(game, result(login, 10000));
	}

	@Test
	public void switchAccountLogsInWithTheStoredTokenAndLongPressExits() throws Exception {
		String first = "player" + (++accounts), second = "player" + (++accounts);
		register(first);
		Intent firstLogin = login(first, "abc123");
		register(second);
		Intent secondLogin = login(second, "abc123");

		final String[] switched = new String[1];
		OnQLUserLoginListener listener = new OnQLUserLoginListener() {
			@Override
			public void userLogin(boolean success, String message, int type) {
				switched[0] = success + " " + message;
			}
		};
		QLGameSDK.getInstance().switchUser(host.game(), listener);
		host.settle();
		String list = host.screenTexts();
		// The switch list shows the account that logged in most recently first.
		assertTrue(list, list.indexOf(second) < list.indexOf(first));
		host.step("tapText " + first);
		assertTrue(toasted("切换账号成功"));
		// The listener is told from a background result, so the host is settled up to 20 times
		// until it has been called.
		for (int i = 0; i < 20 && switched[0] == null; i++) {
			host.settle();
		}
		// The message must carry the first account's profile id but not its access token.
		assertTrue(switched[0], switched[0].startsWith("true ") && switched[0].contains(firstLogin.getStringExtra("profileID")));
		assertFalse(switched[0].contains(firstLogin.getStringExtra("accessToken")));

		QLGameSDK.getInstance().switchUser(host.game(), listener);
		host.settle();
		// A long press on a row offers an exit for that account while the screen stays
		// SwitchAccountActivity.
		longTap(first);
		assertTrue(host.top() instanceof SwitchAccountActivity);
		host.step("tap gome_tv_exit");
		assertEquals("成功退出账号", toast());
		assertFalse(host.screenTexts().contains(first));

		// logged out elsewhere: its stored token is no longer valid, so the login screen opens
		StartIntent.getExitIntent(host.game(), new ExitServer.OnExitListener() {
			@Override
			public void exit(boolean result, String message) {
			}
		}, QLCXRuntime.GetKey(5), QLCXRuntime.GetKey(6), QLCXRuntime.GetKey(7), QLCXRuntime.GetKey(8),
				QLCXRuntime.GetKey(9), secondLogin.getStringExtra("profileID"), secondLogin.getStringExtra("accessToken"));
		// The exit is sent with the runtime's keys and the second account's profile id and token,
		// so the server drops that token while the device still stores it.
		host.settle();
		// Picking the second account tries its stored token, is refused, and falls back to the
		// login screen.
		host.step("tapText " + second);
		assertEquals("自动登录失败:登录已失效，请重新登录", toast());
		assertTrue(host.top() instanceof LoginActivity);
	}

	/** The captcha's picture can't be had (nothing answers where it lies): the login screen says so. */
	@Test
	public void aCaptchaThatCannotBeFetchedIsToldOf() throws Exception {
		String imageHost = AppConfig.VERIFICATION_IMG_HOST;
		// Binding port 0 and closing the socket gives a local port that nothing listens on, so
		// fetching the captcha image fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// in hex, as AppConfig keeps its addresses
		AppConfig.VERIFICATION_IMG_HOST = String.format("%x", new BigInteger(1,
				("http://localhost:" + closed.getLocalPort()).getBytes("UTF-8")));
		// The static field is restored in finally, so later tests fetch captchas from the usual
		// address.
		try {
			// Three failed logins make the server ask for a captcha, and that request triggers the
			// image fetch.
			steps("Login 0", "type gome_login_username_edit nobody" + (++accounts), "type gome_login_password_edit wrong99",
					"tap gome_login_button", "tap gome_login_button", "tap gome_login_button");
			assertTrue(toasted("验证码获取失败"));
		} finally {
			AppConfig.VERIFICATION_IMG_HOST = imageHost;
		}
	}

	@Test
	public void autoLoginAndSwitchAccountThatCannotLogInTellTheListenerGiven() throws Exception {
		final StringBuilder told = new StringBuilder();
		OnQLUserLoginListener listener = new OnQLUserLoginListener() {
			@Override
			public void userLogin(boolean success, String message, int type) {
				told.append(success + " " + type + ";");
			}
		};
		// Three calls are made with no login in place: a user switch with no stored account, an
		// auto-login with empty ids, and an auto-login with an id and token the server does not
		// know.
		QLGameSDK.getInstance().switchUser(host.game(), listener);
		QLGameSDK.getInstance().autoLogin(host.game(), "role1", "", "", "hero", listener);
		QLGameSDK.getInstance().autoLogin(host.game(), "role1", "90001", "stale-token", "hero", listener);
		// Each report is "false NNNN;", 11 characters long. Two reports give 22 and three give 33,
		// so the loop stops once all three have arrived.
		for (int i = 0; i < 20 && told.length() < 30; i++) {
			host.settle();
		}
		// The first two calls get 1003 and the stale token gets 1002, in call order.
		assertEquals("false 1003;false 1003;false 1002;", told.toString());
	}

	/** Recharge: the order screen, a pay password set after the phone check, a coupon, and payment. */
	@Test
	public void rechargeWithACouponAndPaymentsThatEndUnpaid() throws Exception {
		Activity order = order(register("player" + (++accounts)));
		// The order screen shows the 10 yuan picked on the recharge screen.
		assertTrue(host.screenTexts().contains("￥10.0"));

		// Coupons first need a pay password, and setting one first needs the phone check, so the
		// account is activated here.
		steps("tap gome_commit_order_redticket_layout", "tapText 去设置", "tap gome_validation_button");
		checkPhone(newMobile());
		steps("type gome_login_register_password pay123", "type gome_login_confirm_password pay123", "tap gome_submit_button");
		assertEquals("您的支付密码设置成功", toast());
		// After the password is set, the flow returns to the same order screen instance.
		assertTrue(host.top() == order);

		// A 50 yuan coupon is above the 10 yuan order and is refused. 5 yuan is accepted and
		// leaves 5.0 to pay.
		steps("tap gome_commit_order_redticket_layout", "tapText 50元");
		assertEquals("使用优惠券金额须小于订单金额", toast());
		steps("tapText 5元", "tap gome_bt_order_commit", "type gome_et_payment_password pay123", "tapText 确认使用");
		Activity pay = host.find(PayActivity.class);
		assertTrue(host.screenTexts(), host.screenTexts().contains("应付金额： | 5.0"));

		// Paying without picking a method ends with 支付未完成. Picking the second method ends in 支付失败.
		// Back then cancels the pay screen and the order screen in turn.
		host.step("tap gome_bt_phone_recharge_order_submit_success_go_pay");
		assertEquals("支付未完成", toast());
		steps("tap gome_rb_phone_recharge_order_submit_success_online_yinlian", "tap gome_bt_phone_recharge_order_submit_success_go_pay");
		assertEquals("支付失败", toast());
		host.step("back");
		result(pay, Activity.RESULT_CANCELED);
		result(order, Activity.RESULT_CANCELED);
	}

	@Test
	public void payPasswordIsSetAndChangedByPhoneCode() throws Exception {
		final Activity[] register = new Activity[1];
		game(() -> {
			steps("Login 0", "tap gome_register_button");
			register[0] = host.top();
			steps("type gome_mobile " + newMobile(), "tap gome_next_button");
			steps("type gome_check_code " + server.lastSms(), "tap gome_quick_register_button");
		});
		// The account was registered by phone and already has one, so the pay password is set by
		// an SMS code without calling checkPhone.
		Activity order = order(result(register[0], 10001));

		steps("tap gome_commit_order_redticket_layout", "tapText 去设置", "tap gome_get_button");
		steps("type gome_modify_payment_check_code " + server.lastSms(), "tap gome_next_button",
				"type gome_new_password first1", "type gome_confirm_password first1", "tap gome_submit_button");
		assertTrue(host.top() == order);

		// The forgotten-password link changes the password through a fresh SMS code.
		steps("tap gome_commit_order_redticket_layout", "tapText 5元", "tap gome_bt_order_commit",
				"tap gome_tv_forget_payment_password", "tap gome_get_button");
		steps("type gome_modify_payment_check_code " + server.lastSms(), "tap gome_next_button",
				"type gome_new_password second2", "type gome_confirm_password second2", "tap gome_submit_button");
		assertEquals("支付密码修改成功", toast());
		assertTrue(host.top() == order);

		// After the change, the old password must be refused and the new one accepted.
		steps("type gome_et_payment_password first1", "tapText 确认使用");
		assertTrue(toast(), toast().contains("支付密码错误"));
		steps("tap gome_bt_order_commit", "type gome_et_payment_password second2", "tapText 确认使用");
		assertTrue(host.top() instanceof PayActivity);
	}

	@Test
	public void webScreensOpenTheirPages() {
		// Each link opens WebActivity with its own title and loads the page URL the SDK holds for
		// it. The agreement link is reached from the register screen after going back.
		steps("Login 0", "tap gome_forget_password_text");
		assertTrue(host.top() instanceof WebActivity);
		assertTrue(host.screenTexts().contains("找回密码"));
		assertEquals("https://m.shop.example/find_password.html", shadowOf((WebView) host.view("gome_wv_web")).getLastLoadedUrl());
		steps("back", "tap gome_register_button", "tap gome_login_agree_text");
		assertTrue(host.screenTexts().contains("用户协议"));
		assertEquals("http://m.mall.example/register_boder.html", shadowOf((WebView) host.view("gome_wv_web")).getLastLoadedUrl());
	}

	@Test
	public void quickLoginThroughThePartnerPageLogsIn() throws Exception {
		host.step("Login 0");
		Activity login = host.top();
		((ViewGroup) host.view("gome_third_layout")).getChildAt(0).performClick();
		host.settle();
		WebView web = (WebView) host.view("gome_third_login_webview");
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.endsWith("/thirdLogin?quickLoginCode=partner"));
		// the person authorizes on the partner's page, which sends the browser on to the signed-in account
		HttpURLConnection authorize = (HttpURLConnection) new URL(page.replace("/thirdLogin?", "/thirdLogin/authorize?"))
				.openConnection();
		// Redirects are not followed, so the Location header can be handed to the WebView client
		// as if the WebView itself were being sent there.
		authorize.setInstanceFollowRedirects(false);
		String game = game(() -> {
			// shouldOverrideUrlLoading is where the SDK picks up the redirected address and
			// completes the login.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, authorize.getHeaderField("Location"));
			host.settle();
		});
		Intent loggedIn = result(login, 10000);
		assertEquals("partner_partner", loggedIn.getStringExtra("userName"));
		assertLoggedIn(game, loggedIn);
	}
}
