/*
 * Exercises the dorrevik channel SDK through the game host. Each test starts the host, waits for
 * the activity stub to report that initialization finished, picks a fresh player name and starts
 * capturing stdout so "[game] …" lines can be checked. The SDK's requests run on their own
 * threads, so await settles the host until a condition holds. login fills the login form, and
 * loginAndWait also waits for the welcome text. After each test the SDK instance, if any, is
 * destroyed and the host is settled.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belsanex.cn.ganga.dorrevik.stub.DorrevikActivityStub;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.server.DorrevikServer;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FloatingButton;
import com.elvevel.host.AppHost;
import com.elvevel.host.AppRunner;
import com.elvevel.host.StdoutCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** The dorrevik channel's jobs, from the game's calls and a person's taps, against the server's stand-in. */
@RunWith(AppRunner.class)
public class DorrevikTest {
	/**
	 * The counter is static, so every test in the run gets a player name no earlier test used.
	 */
	private static int accounts;
	private final Application app = RuntimeEnvironment.getApplication();
	private AppHost host;
	private String name;

	@Before
	public void start() throws Exception {
		host = new AppHost("dorrevik");
		host.start();
		// Initialization runs asynchronously, so nothing else is called until the stub's flag is
		// set.
		await(() -> DorrevikActivityStub.initialized);
		name = "player" + (++accounts);
		// Tests that read the output stop and restart the capture, so each read covers only the
		// lines printed since the previous read.
		StdoutCapture.start();
	}

	@After
	public void stop() throws Exception {
		StdoutCapture.stop();
		// getInstance can be null if initialization never completed.
		if (Dorrevik.getInstance() != null) {
			Dorrevik.getInstance().destroy();
			host.settle();
		}
	}

	/** Lets the app run until done holds (the SDK's requests run on threads of their own). */
	private void await(BooleanSupplier done) {
		// At most 50 settles. If the condition still fails, the assertion ends the test instead of
		// letting it hang.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			host.settle();
		}
		assertTrue(done.getAsBoolean());
		// One extra settle lets work queued by the last step finish.
		host.settle();
	}

	private void login(String account, String password) {
		// Login is called as the game would call it to open the form. The fields are then set
		// directly instead of typed.
		host.call("Login", "0");
		((TextView) host.view("dv_login_name")).setText(account);
		((TextView) host.view("dv_login_password")).setText(password);
		host.step("tap dv_login_button");
	}

	private void loginAndWait() {
		login(name, "pw");
		await(() -> host.screenTexts().contains("欢迎来到游戏，" + name));
	}

	private View floatingButton() {
		// The float button is looked for among the host's windows, since it is placed with
		// WindowManager layout params rather than inside an activity's views.
		for (View w : AppHost.windows()) {
			if (w instanceof FloatingButton) {
				return w;
			}
		}
		return null;
	}

	private String lastToast() {
		// The text is converted from CharSequence; the result is null when no toast has been shown
		// yet.
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void initCompletesWithTheMenuAndTheRightMiddleLocation() {
		// The location from init is 4. Menu group 1 holds three items, and group 4 starts with the
		// forum.
		assertEquals(4, Dorrevik.getInstance().getInitLocation());
		assertEquals(3, DatabaseUtil.getInstance(app).getMenuItems(1).size());
		assertEquals("论坛", DatabaseUtil.getInstance(app).getMenuItems(4).get(0).getTitle());
	}

	@Test
	public void loginReachesTheGameAndShowsTheFloatButtonAtTheInitLocationWithItsMenu() throws Exception {
		assertNull(floatingButton());
		loginAndWait();
		String game = StdoutCapture.stop();
		StdoutCapture.start();
		// The game receives the stored user's id and token, with an empty channel id.
		assertTrue(game, game.contains("[game] nativeLoginSuccess(uid=" + Util.getUserTO(app).getUserId()
				+ ", channelId=, token=" + Util.getUserTO(app).getToken() + ")"));
		assertFalse(Util.getUserTO(app).getToken().isEmpty());
		WindowManager.LayoutParams params = FloatingButton.getWindowLayoutParams();
		int size = app.getResources().getDimensionPixelSize(ResourceIds.dimen.float_button_width);
		// The button's left edge sits one button width from the screen's right edge, and its y is
		// half the screen height. For example, with a 480-pixel width and a 48-pixel button, x is
		// 432.
		assertEquals(Util.getScreenWidth(app) - size, params.x);
		assertEquals(Util.getScreenHeight(app) / 2, params.y);
		// The login brings one new message.
		assertEquals(1, Dorrevik.getInstance().getNewMsgNum());

		host.step("touch FloatingButton");
		String menu = host.screenTexts();
		// The menu lists the name, the unread count 1, then the items in order.
		assertTrue(menu, menu.contains(name + " | 1 | 注销 | 消息 | 论坛 | 礼包"));
		host.step("tapText 论坛");
		Intent page = host.top().getIntent();
		assertTrue(host.top() instanceof SdkActivity);
		// The forum item opens SdkActivity with a link built from the forum path plus a net query,
		// titled with the item's name.
		assertTrue(page.getStringExtra("KEY_LINK").startsWith(ApiUrls.buildUrl("/forum?net=")));
		assertEquals("论坛", page.getStringExtra("KEY_TITLE"));
	}

	@Test
	public void tipPopupShowsTheNewMessageAndOpensTheMessages() {
		loginAndWait();
		host.step("tap dv_tip_message");
		await(() -> host.top() instanceof SdkActivity && host.screenTexts().contains("欢迎来到游戏，" + name + "！"));
		// Opening the message clears the unread count. Back then returns to the game with the
		// float button still shown.
		assertEquals(0, Dorrevik.getInstance().getNewMsgNum());
		host.step("back");
		assertTrue(floatingButton() != null);
	}

	@Test
	public void payShowsTheOrderAndEndsUnpaidAsAFailure() throws Exception {
		loginAndWait();
		host.call("SetLoginInfo", "create", "r1", "Hero", "10", "z1", "Zone1", "", "", "");
		host.call("Pay", "ORD1", "p1", "gem", "6", "desc");
		String dialog = host.screenTexts();
		Map.Entry<String, Map<String, String>> order = null;
		assertTrue(dialog, dialog.contains("支付 | 金额：6.00元 商品：gem 订单："));
		assertTrue(dialog, dialog.contains(" 角色：Hero（r1） | 取消 | 确认支付"));
		host.step("tap dv_confirm_ok");
		// The mock leaves the order unpaid, so the SDK reports the payment as unpaid.
		await(() -> "订单未支付".equals(lastToast()));
		// Iterating to the end leaves the last entry the server holds, which is taken as the order
		// just placed.
		for (Map.Entry<String, Map<String, String>> e : DorrevikServer.orders().entrySet()) {
			order = e;
		}
		assertTrue(dialog.contains("订单：" + order.getKey() + " "));
		assertEquals("unpaid", order.getValue().get("status"));
		assertEquals("Hero", order.getValue().get("roleName"));
		String game = StdoutCapture.stop();
		StdoutCapture.start();
		// The unpaid order reaches the game as code 10001, with the failure text in the productId
		// field.
		assertTrue(game, game.contains("[game] nativePayResult(code=10001, productId=支付失败)"));
	}

	@Test
	public void logoutFromTheMenuOrTheGameReachesTheGame() throws Exception {
		loginAndWait();
		host.step("touch FloatingButton");
		host.step("tap dv_float_menu_logout");
		// Logout from the float menu and logout from the game's own call must both clear the
		// stored token and reach the game. That gives exactly two lines.
		await(() -> Util.getUserTO(app).getToken() == null);
		assertNull(floatingButton());

		loginAndWait();
		SFOnlineHelper.logout(host.game(), null);
		await(() -> Util.getUserTO(app).getToken() == null);
		String game = StdoutCapture.stop();
		StdoutCapture.start();
		// A limit of -1 keeps trailing empty parts, so the number of parts minus one equals the
		// number of logout lines, even when one ends the output.
		assertEquals(game, 2, game.split("\\[game\\] nativeLogout\\(\\)", -1).length - 1);
	}

	@Test
	public void exitAsksAndLeavesOnlyWhenConfirmed() {
		host.call("Logout", "0");
		assertTrue(host.screenTexts().contains("退出游戏 | 确定要退出游戏吗？ | 继续游戏 | 退出"));
		host.step("tap dv_confirm_cancel");
		// Cancel keeps both the process and the game activity alive. Only confirming kills the
		// process.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(host.game().isFinishing());
		host.call("Logout", "0");
		host.step("tap dv_confirm_ok");
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void cancelButtonsAnswerTheGameAsFailures() throws Exception {
		host.call("Login", "0");
		host.step("tap dv_login_cancel");
		// Cancelling the login leaves no stored token.
		assertNull(Util.getUserTO(app).getToken());
		host.call("Pay", "ORD2", "p1", "gem", "1", "desc");
		host.step("tap dv_confirm_cancel");
		assertFalse(host.screenTexts().contains("确认支付"));
		String game = StdoutCapture.stop();
		StdoutCapture.start();
		assertTrue(game, game.contains("[game] nativeLoginError(code=10001, msg=已取消登录)"));
		assertTrue(game, game.contains("[game] nativePayResult(code=10001, productId=支付失败)"));
	}

	@Test
	public void inReservedHostModeTheButtonAsksToRestart() {
		loginAndWait();
		host.step("tap dv_tip_close");
		// With reserved-host mode on and the SDK off, the button asks to restart instead of
		// opening the menu. These setters are reset in finally so later tests run in the normal
		// mode.
		ApiUrls.setReservedHostEnabled(true);
		ApiUrls.setSdkEnabled(false);
		try {
			host.step("touch FloatingButton");
			assertTrue(host.screenTexts().contains("服务器维护中 | 暂时连不上服务器，是否重启游戏？ | 稍后 | 重启"));
			host.step("tap dv_confirm_cancel");
			assertFalse(host.screenTexts().contains("服务器维护中"));
		} finally {
			ApiUrls.setReservedHostEnabled(false);
			ApiUrls.setSdkEnabled(true);
		}
	}

	@Test
	public void refusedLoginsReachTheGameAsErrorsAndRequestErrorsAreReported() throws Exception {
		loginAndWait();
		login(name, "wrong");
		await(() -> "密码错误".equals(lastToast()));
		// The report count is taken before the bad request so that the new report can be found by
		// index.
		int reports = DorrevikServer.reports().size();
		// With an empty account, the mock answers HTTP 400. The SDK both shows that and reports it
		// as an HTTP error.
		login("", "pw");
		await(() -> "HTTP 400".equals(lastToast()) && DorrevikServer.reports().size() > reports);
		assertEquals("CC_HTTP HTTP ERROR", DorrevikServer.reports().get(reports));
		String game = StdoutCapture.stop();
		StdoutCapture.start();
		assertTrue(game, game.contains("[game] nativeLoginError(code=10001, msg=密码错误)"));
		assertTrue(game, game.contains("[game] nativeLoginError(code=10001, msg=HTTP 400)"));
	}

	@Test
	public void theButtonKeepsItsSideAndPlaceAndTheMenuFacesIt() {
		// Location 1 puts the button at the left edge, at half the screen height.
		Dorrevik.getInstance().setInitLocation(1);
		loginAndWait();
		WindowManager.LayoutParams params = FloatingButton.getWindowLayoutParams();
		assertEquals(0, params.x);
		assertEquals(Util.getScreenHeight(app) / 2, params.y);
		host.step("tap dv_tip_close");
		host.step("touch FloatingButton");
		View panel = host.view("dv_float_menu_panel");
		assertEquals(0xE6334455, ((GradientDrawable) panel.getBackground()).getColor().getDefaultColor());

		// Pause removes the button and saves its vertical place as a ratio of the screen height,
		// 0.5 for the middle. Resume puts the button back on the left side.
		Dorrevik.getInstance().pause();
		host.settle();
		assertNull(floatingButton());
		assertEquals(0.5f, Util.getFromSharedPreferences("key_floating_button_y_ratio", app, -1f), 0.01f);
		Dorrevik.getInstance().resume(host.game());
		assertEquals(0, FloatingButton.getWindowLayoutParams().x);
	}
}
