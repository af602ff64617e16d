package com.calvivio.shuowan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.calvivio.shuowan.sdk.base.utils.EventUtil;
import com.calvivio.shuowan.sdk.listener.OnExitListener;
import com.calvivio.shuowan.sdk.view.SplashView;
import com.calvivio.shuowan.sdk.yt.AppInfo;
import com.calvivio.shuowan.sdk.yt.SdkConfig;
import com.calvivio.shuowan.sdk.yt.StringCodec;
import com.elvevel.host.AppHost;
import com.elvevel.host.AppRunner;
import com.elvevel.host.StdoutCapture;
import com.elvevel.qs.yijie.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The shuowan channel's jobs, as the game reaches them through the adapter and the ShuoWan SDK. */
@RunWith(AppRunner.class)
public class ShuoWanTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> events = new ArrayList<String>();

	@Before
	public void notLoggedIn() {
		SdkConfig.loggedIn = false;
	}

	@After
	public void dropCallbacks() {
		for (String key : events) {
			EventUtil.getInstance().removeAllCallback(key);
		}
	}

	/** Records the params of each time the SDK raises that event, leaving it to the SDK. */
	private List<Object[]> record(String key) {
		final List<Object[]> raised = new ArrayList<Object[]>();
		events.add(key);
		EventUtil.getInstance().addCallback(key, params -> raised.add(params) && false);
		return raised;
	}

	private static SplashView splash(Activity game) {
		ViewGroup content = game.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof SplashView) {
				return (SplashView) content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void initShowsTheSplashOverTheGameAndEndsIt() {
		List<Object[]> inits = record("event.key.init");
		AppHost host = new AppHost("shuowan");
		Activity game = host.start();
		SplashView splash = splash(game);
		assertNotNull(splash);
		assertEquals("v1.2.2", AppHost.texts(splash));
		host.settle();
		assertNull(splash(game));
		// the patch was copied, the keys and the app's ids loaded: init succeeded (nothing tells the game)
		assertEquals(1, inits.size());
		assertEquals(true, inits.get(0)[0]);
		assertTrue(new File(game.getFilesDir(), "patch/patch.jar").exists());
		assertEquals("1001", SdkConfig.appId);
		assertEquals("2001", SdkConfig.gameId);
		assertEquals("sw_default", SdkConfig.agentName);
	}

	@Test
	public void loginWindowSignsInTheTypedAccountAndTheGameGetsTheTicket() throws Exception {
		AppHost host = new AppHost("shuowan");
		Activity game = host.start();
		host.call("Login", "0");
		// the SDK's screen opens and closes at once: its type is read under a hidden (empty) key
		assertNull(host.find(SDKActivity.class));
		assertNotNull(SDKActivity.loginListener);
		// the same screen held open: it shows the login window from the patch
		SDKTool.showLogin(game);
		SDKActivity screen = Robolectric.buildActivity(SDKActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		assertTrue(screen.isFinishing());
		((EditText) screen.findViewById(R.id.sw_login_account)).setText("alice");
		StdoutCapture.start();
		screen.findViewById(R.id.sw_login_button).performClick();
		host.settle();
		Matcher login = Pattern.compile("nativeLoginSuccess\\(uid=alice, channelId=, token=(\\S+)\\)")
				.matcher(StdoutCapture.stop());
		assertTrue(login.find());
		String ticket = new String(Base64.decode(login.group(1).replace('-', '+').replace('_', '/'), 0), "UTF-8");
		assertTrue(ticket, ticket.matches("alice##\\d+##[0-9a-f]{32}"));
		assertTrue(SdkConfig.loggedIn);
		assertNotNull(game.findViewById(R.id.sw_float));
	}

	@Test
	public void payReachesShowPayWithTheAmountAndOrder() {
		AppHost host = new AppHost("shuowan");
		host.start();
		host.call("Pay", "ORD1", "p1", "gem", "0.53", "desc");
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		SdkConfig.loggedIn = true; // as the SDK's login window does on sign-in
		List<Object[]> pays = record("event.key.showPay");
		host.call("SetLoginInfo", "create", "r1", "Hero", "10", "z1", "Zone1");
		host.call("Pay", "ORD1", "p1", "gem", "0.53", "desc");
		// the adapter's order of arguments: roleId as the SDK's order, zoneId as game name, its order id last
		Object[] pay = pays.get(0);
		assertEquals("r1", pay[1]);
		assertEquals(0.53, (Double) pay[2], 1e-9);
		assertEquals("z1", pay[3]);
		assertEquals("gem", pay[4]);
		assertTrue(((String) pay[6]).matches("[0-9a-f]{32}"));
		assertNotNull(SDKActivity.paymentListener);
		// the pay screen closes at once: the game gets no answer
		assertNull(host.find(SDKActivity.class));
	}

	@Test
	public void unionPayReturnIsAskedOfTheServerAndEndsUnpaid() throws Exception {
		AppHost host = new AppHost("shuowan");
		host.start();
		SdkConfig.loggedIn = true;
		host.call("Pay", "ORD1", "p1", "gem", "0.53", "desc");
		// a sign the SDK can't verify (its public key is hidden), so it asks its server, which says unpaid
		SDKActivity screen = unionPaySucceeds(host, "o-1", "tn1", "{\"data\":\"d\",\"sign\":\"s\"}");
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("订单未支付", AppHost.texts(tip.getWindow().getDecorView()));
		ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) tip.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(2);
		StdoutCapture.start();
		buttons.getChildAt(1).performClick();
		host.settle();
		assertTrue(StdoutCapture.stop().contains("nativePayResult(code=10001, productId=支付失败)"));
		assertFalse(tip.isShowing());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void unionPaySuccessWithoutItsSignIsAskedOfTheServerToo() {
		AppHost host = new AppHost("shuowan");
		host.start();
		unionPaySucceeds(host, "o-2", "tn2", "{\"data\":\"d\"}");
		assertEquals("订单未支付", AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}

	/** A pay screen for the order, to which UnionPay returns success with the given result data. */
	private static SDKActivity unionPaySucceeds(AppHost host, String order, String tn, String resultData) {
		SDKActivity screen = Robolectric.buildActivity(SDKActivity.class).setup().get();
		screen.setUnionInfo(order, "20240101120000", tn, "0.53");
		Intent unionPay = new Intent("unionpay");
		screen.startActivityForResult(unionPay, SDKActivity.REQUEST_CODE_UNIONPAY);
		shadowOf(screen).receiveResult(unionPay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success")
				.putExtra("result_data", resultData));
		// the order query runs on a thread of its own, which settle() doesn't wait for: settle until it has answered
		int round = 0;
		do {
			host.settle();
		} while (ShadowDialog.getLatestDialog() instanceof ProgressDialog && ++round < 100);
		return screen;
	}

	/** The game as the patch's context, where the patch gives cls for the class name (null: it lacks it). */
	private static Context patch(Activity game, final String name, final Class<?> cls) {
		return new ContextWrapper(game) {
			@Override
			public ClassLoader getClassLoader() {
				return new ClassLoader(getBaseContext().getClassLoader()) {
					@Override
					protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
						if (!n.equals(name)) {
							return super.loadClass(n, resolve);
						} else if (cls == null) {
							throw new ClassNotFoundException(n);
						}
						return cls;
					}
				};
			}
		};
	}

	/** An installed patch newer than the bundled one (1.2.2). */
	public static class NewerVersion {
		@Override
		public String toString() {
			return "1.10.0";
		}
	}

	@Test
	public void aNewerPatchIsKeptAndABrokenOneCleared() throws Exception {
		Activity game = new AppHost("shuowan").start();
		File jar = new File(game.getFilesDir(), "patch/patch.jar");
		Files.write(jar.toPath(), "newer".getBytes("UTF-8"));
		SDKTool.initPatch(patch(game, "com.calvivio.shuowan.sdk.patch.SDKVersion", NewerVersion.class), new Handler());
		assertEquals("newer", new String(Files.readAllBytes(jar.toPath()), "UTF-8"));
		// a patch without its login window is cleared, to be copied afresh at the next start
		assertNull(SDKTool.getLoginView(patch(game, "com.calvivio.shuowan.sdk.login.LoginWindowView", null)));
		assertFalse(jar.exists());
	}

	@Test
	public void exitWithoutThePatchsExitViewGoesBackToTheGame() {
		Activity game = new AppHost("shuowan").start();
		final List<String> answers = new ArrayList<String>();
		ShuoWanSDK sdk = ShuoWanSDK.defaultSDK();
		sdk.exitSDK(patch(game, "com.calvivio.shuowan.sdk.patch.view.ExitGameView", null), new OnExitListener() {
			@Override
			public void backToGame() {
				answers.add("back");
			}

			@Override
			public void exit() {
				answers.add("exit");
			}
		});
		assertEquals("[back]", answers.toString());
		assertFalse(sdk.exitDialog.isShowing());
	}

	@Test
	public void logoutRemovesTheFloatIconAndExitEndsTheGame() throws Exception {
		AppHost host = new AppHost("shuowan");
		Activity game = host.start();
		host.call("Login", "0");
		com.calvivio.shuowan.sdk.yt.LoginCallback signedIn = new com.calvivio.shuowan.sdk.yt.LoginCallback();
		signedIn.username = "bob";
		SdkConfig.loggedIn = true;
		SDKActivity.loginListener.loginSuccess(signedIn);
		host.settle();
		assertNotNull(game.findViewById(R.id.sw_float));
		// the adapter's logout (the game has no call that reaches it): the SDK logs out, the game hears of it
		StdoutCapture.start();
		SFOnlineHelper.logout(game, null);
		host.settle();
		assertTrue(StdoutCapture.stop().contains("nativeLogout()"));
		assertNull(game.findViewById(R.id.sw_float));
		// the game's Logout is the exit: the adapter has no exit screen, so the game ends itself
		host.call("Logout", "0");
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(SDKActivity.loginListener);
	}

	@Test
	public void eventsGoToEveryCallbackInOrderAndTheirAnswerSkipsTheSdksOwnPath() {
		List<String> calls = new ArrayList<String>();
		EventUtil events = EventUtil.getInstance();
		assertFalse(events.call("event.key.test"));
		this.events.add("event.key.test");
		events.addCallback("event.key.test", params -> calls.add("a" + params[0]) && false);
		events.addCallback("event.key.test", params -> calls.add("b" + params[0]));
		events.addCallback("event.key.test", params -> calls.add("c" + params[0]) && false);
		assertTrue(events.call("event.key.test", 1));
		assertEquals("[a1, b1, c1]", calls.toString());
		events.removeAllCallback("event.key.test");
		assertFalse(events.call("event.key.test", 2));
		// an entry point whose event a callback takes leaves the SDK's own path alone
		List<Object[]> logins = record("event.key.showLogin");
		events.addCallback("event.key.showLogin", params -> true);
		ShuoWanSDK.defaultSDK().showLogin(app, true, null);
		assertEquals(app, logins.get(0)[0]);
		assertEquals(true, logins.get(0)[1]);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void wireEncodingShiftsTheBase64ByTheNativeKey() {
		AppInfo.load(app);
		assertEquals("x196_200_116_168y", StringCodec.encode("A"));
		assertEquals("A", StringCodec.decode("x196_200_116_168y"));
		String json = "{\"orderId\":\"o-1\",\"msg\":\"订单未支付\"}";
		assertEquals(json, StringCodec.decode(StringCodec.encode(json)));
		assertEquals("", StringCodec.decode("196_200"));
		assertEquals("", StringCodec.encode(null));
	}
}
