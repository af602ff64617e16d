package com.cyroza.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.game.sdk.manager.SdkManager;
import com.cyroza.game.sdk.server.ExitServer;
import com.cyroza.game.sdk.ui.LoginActivity;
import com.cyroza.game.sdk.ui.PayActivity;
import com.cyroza.game.sdk.ui.RegisterActivity;
import com.cyroza.game.sdk.ui.SubmitOrderActivity;
import com.cyroza.game.sdk.ui.SwitchAccountActivity;
import com.cyroza.game.sdk.ui.WebActivity;
import com.cyroza.server.GmServer;
import com.elvevel.host.AppHost;
import com.elvevel.host.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig2;

/** The GM SDK's jobs, started through its own entry points inside the running app. */
@RunWith(AppRunner.class)
public class GmSdkTest {
	static final String VERSION = "1.0", APP = "gmapp", PARTNER = "gmpartner", KEY = "gmkey", SERVER = "s1";
	private static int accounts;
	private AppHost host;
	private GmServer server;

	@Before
	public void startApp() {
		server = GmServer.start();
		server.addApp(APP, KEY);
		host = new AppHost("guopan");
		host.start();
	}

	private Activity open(Class<? extends Activity> screen) {
		if (screen == LoginActivity.class) {
			SdkManager.getInstance().userLoginAct(host.game(), screen, VERSION, APP, PARTNER, KEY, SERVER);
		} else if (screen == RegisterActivity.class) {
			SdkManager.getInstance().userRegisterAct(host.game(), screen, VERSION, APP, PARTNER, KEY, SERVER);
		} else {
			SdkManager.getInstance().userSwitchAcc(host.game(), screen, VERSION, APP, PARTNER, KEY, SERVER, 1);
		}
		host.settle();
		return host.top();
	}

	private void steps(String... steps) {
		for (String step : steps) {
			host.step(step);
		}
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

	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : AppHost.texts(toast.getView());
	}

	private static Intent result(Activity screen, int code) {
		assertTrue(screen.isFinishing());
		assertEquals(code, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}

	private static String newMobile() {
		return "1390000" + String.format("%04d", ++accounts);
	}

	/** Registers a new account by name (leaving the phone check for later); gives its result. */
	private Intent register(String name, String password) {
		Activity register = open(RegisterActivity.class);
		steps("tap gome_normal_register_tab", "type gome_register_user_name " + name,
				"type gome_login_register_password " + password, "type gome_login_confirm_password " + password,
				"tap gome_normal_register_button", "tap gome_common_title_btn_back", "tapText 确定");
		return result(register, 10001);
	}

	private Intent login(String name, String password) {
		Activity login = open(LoginActivity.class);
		steps("type gome_login_username_edit " + name, "type gome_login_password_edit " + password, "tap gome_login_button");
		return result(login, 10000);
	}

	/** The phone check: a code sent by SMS to the phone, typed back. */
	private void checkPhone(String mobile) {
		steps("type gome_activate_account_mobile_editText " + mobile, "tap gome_activate_account_get_mobile_auth_code_button");
		steps("type gome_activate_account_mobile_check_code_editText " + server.lastSms(), "tap gome_common_title_btn_right");
		assertTrue(host.screenTexts(), host.screenTexts().contains("手机验证已完成"));
		host.step("tap gome_common_title_btn_right");
	}

	@Test
	public void registeredAccountIsActivatedByPhoneLogsInAndIsOffered() {
		String name = "player" + (++accounts);
		Activity register = open(RegisterActivity.class);
		steps("tap gome_normal_register_tab", "type gome_register_user_name " + name,
				"type gome_login_register_password abc123", "type gome_login_confirm_password abc123",
				"tap gome_normal_register_button");
		checkPhone(newMobile());
		Intent registered = result(register, 10001);

		Intent loggedIn = login(name, "abc123");
		assertEquals(registered.getStringExtra("profileID"), loggedIn.getStringExtra("profileID"));
		assertEquals(32, loggedIn.getStringExtra("accessToken").length());

		open(LoginActivity.class);
		host.step("tap gome_show_dialog_img");
		host.step("tapText " + name);
		assertEquals(name, ((TextView) host.view("gome_login_username_edit")).getText().toString());
	}

	@Test
	public void phoneRegistrationWithTheSmsPasswordLogsIn() {
		String mobile = newMobile();
		Activity register = open(RegisterActivity.class);
		steps("type gome_mobile " + mobile, "tap gome_next_button");
		steps("type gome_check_code " + server.lastSms(), "tap gome_quick_register_button");
		Intent registered = result(register, 10001);
		assertFalse(registered.getStringExtra("profileID").isEmpty());
		assertEquals(registered.getStringExtra("profileID"), login(mobile, server.lastSms()).getStringExtra("profileID"));
	}

	@Test
	public void loginTellsWhatIsWrongAndAsksForTheCaptchaWhenTheServerDoes() {
		String name = "player" + (++accounts);
		register(name, "abc123");
		Activity login = open(LoginActivity.class);
		host.step("tap gome_login_button");
		assertEquals("用户名和密码不能为空", toast());
		steps("type gome_login_username_edit " + name, "type gome_login_password_edit wrong99");
		for (int i = 0; i < 3; i++) {
			assertFalse(host.screenTexts().contains("[验证码]"));
			host.step("tap gome_login_button");
			assertEquals("用户名或密码错误", toast());
		}
		assertTrue(((ImageView) host.view("gome_iv_captcha")).getDrawable() != null);
		steps("type gome_login_password_edit abc123", "tap gome_login_button");
		assertEquals("请输入验证码", toast());
		steps("type gome_login_captcha_edit " + server.captcha(AppConfig2.getInstance().getUserId()), "tap gome_login_button");
		result(login, 10000);
	}

	@Test
	public void switchAccountLogsInWithTheStoredTokenAndLongPressExits() throws Exception {
		String first = "player" + (++accounts), second = "player" + (++accounts);
		register(first, "abc123");
		Intent firstLogin = login(first, "abc123");
		register(second, "abc123");
		final Intent secondLogin = login(second, "abc123");

		Activity switcher = open(SwitchAccountActivity.class);
		String list = AppHost.texts(switcher.getWindow().getDecorView());
		assertTrue(list, list.indexOf(second) < list.indexOf(first));
		host.step("tapText " + first);
		assertTrue(toasted("切换账号成功"));
		Intent switched = result(switcher, 10006);
		assertEquals(firstLogin.getStringExtra("profileID"), switched.getStringExtra("profileID"));
		assertNotEquals(firstLogin.getStringExtra("accessToken"), switched.getStringExtra("accessToken"));

		open(SwitchAccountActivity.class);
		steps("longtapText " + first, "tap gome_tv_exit");
		assertEquals("成功退出账号", toast());
		assertFalse(host.screenTexts().contains(first));

		// logged out elsewhere (as the QL SDK logs out): its stored token is no longer valid
		StartIntent.getExitIntent(host.game(), new ExitServer.OnExitListener() {
			@Override
			public void exit(boolean result, String message) {
			}
		}, VERSION, APP, PARTNER, KEY, SERVER, secondLogin.getStringExtra("profileID"), secondLogin.getStringExtra("accessToken"));
		host.settle();
		host.step("tapText " + second);
		assertEquals("自动登录失败:登录已失效，请重新登录", toast());
		assertTrue(host.top() instanceof LoginActivity);
	}

	/** Recharge: the order screen, a pay password set after the phone check, a coupon, and payment. */
	@Test
	public void rechargeWithACouponAndPaymentsThatEndUnpaid() {
		String name = "player" + (++accounts);
		register(name, "abc123");
		Intent account = login(name, "abc123");
		String id = account.getStringExtra("profileID");
		SdkManager.getInstance().submitOrder(host.game(), SubmitOrderActivity.class, VERSION, APP, PARTNER, SERVER, id, id,
				"", "10.0", id, account.getStringExtra("accessToken"), 1, KEY, "{}");
		host.settle();
		Activity order = host.top();
		assertTrue(host.screenTexts().contains("￥10.0"));

		steps("tap gome_commit_order_redticket_layout", "tapText 去设置", "tap gome_validation_button");
		checkPhone(newMobile());
		steps("type gome_login_register_password pay123", "type gome_login_confirm_password pay123", "tap gome_submit_button");
		assertEquals("您的支付密码设置成功", toast());
		assertTrue(host.top() == order);

		steps("tap gome_commit_order_redticket_layout", "tapText 50元");
		assertEquals("使用优惠券金额须小于订单金额", toast());
		steps("tapText 5元", "tap gome_bt_order_commit", "type gome_et_payment_password pay123", "tapText 确认使用");
		Activity pay = host.find(PayActivity.class);
		assertTrue(host.screenTexts(), host.screenTexts().contains("应付金额： | 5.0"));

		host.step("tap gome_bt_phone_recharge_order_submit_success_go_pay");
		assertEquals("支付未完成", toast());
		steps("tap gome_rb_phone_recharge_order_submit_success_online_yinlian", "tap gome_bt_phone_recharge_order_submit_success_go_pay");
		assertEquals("支付失败", toast());
		host.step("back");
		result(pay, Activity.RESULT_CANCELED);
		result(order, Activity.RESULT_CANCELED);
	}

	@Test
	public void payPasswordIsSetAndChangedByPhoneCode() {
		String mobile = newMobile();
		Activity register = open(RegisterActivity.class);
		steps("type gome_mobile " + mobile, "tap gome_next_button");
		steps("type gome_check_code " + server.lastSms(), "tap gome_quick_register_button");
		Intent account = result(register, 10001);
		String id = account.getStringExtra("profileID");
		SdkManager.getInstance().submitOrder(host.game(), SubmitOrderActivity.class, VERSION, APP, PARTNER, SERVER, id, id,
				"", "10.0", id, account.getStringExtra("accessToken"), 1, KEY, "{}");
		host.settle();
		Activity order = host.top();

		steps("tap gome_commit_order_redticket_layout", "tapText 去设置", "tap gome_get_button");
		steps("type gome_modify_payment_check_code " + server.lastSms(), "tap gome_next_button",
				"type gome_new_password first1", "type gome_confirm_password first1", "tap gome_submit_button");
		assertTrue(host.top() == order);

		steps("tap gome_commit_order_redticket_layout", "tapText 5元", "tap gome_bt_order_commit",
				"tap gome_tv_forget_payment_password", "tap gome_get_button");
		steps("type gome_modify_payment_check_code " + server.lastSms(), "tap gome_next_button",
				"type gome_new_password second2", "type gome_confirm_password second2", "tap gome_submit_button");
		assertEquals("支付密码修改成功", toast());
		assertTrue(host.top() == order);

		steps("tapText 确认使用");
		assertTrue(host.top() == order);
		steps("type gome_et_payment_password first1", "tapText 确认使用");
		assertTrue(toast(), toast().contains("支付密码错误"));
		steps("tap gome_bt_order_commit", "type gome_et_payment_password second2", "tapText 确认使用");
		assertTrue(host.top() instanceof PayActivity);
	}

	@Test
	public void webScreensOpenTheirPages() {
		open(RegisterActivity.class);
		host.step("tap gome_login_agree_text");
		WebView web = (WebView) host.view("gome_wv_web");
		assertTrue(host.top() instanceof WebActivity);
		assertEquals("http://m.mall.example/register_boder.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(host.screenTexts().contains("用户协议"));
	}

	@Test
	public void quickLoginThroughThePartnerPageLogsIn() throws Exception {
		Activity login = open(LoginActivity.class);
		((ViewGroup) host.view("gome_third_layout")).getChildAt(0).performClick();
		host.settle();
		WebView web = (WebView) host.view("gome_third_login_webview");
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.endsWith("/thirdLogin?quickLoginCode=partner"));
		// the person authorizes on the partner's page, which sends the browser on to the signed-in account
		java.net.HttpURLConnection authorize = (java.net.HttpURLConnection) new java.net.URL(
				page.replace("/thirdLogin?", "/thirdLogin/authorize?")).openConnection();
		authorize.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, authorize.getHeaderField("Location"));
		host.settle();
		Intent loggedIn = result(login, 10000);
		assertEquals("partner_partner", loggedIn.getStringExtra("userName"));
		assertFalse(loggedIn.getStringExtra("accessToken").isEmpty());
	}
}
