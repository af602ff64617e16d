package com.belsanex.cn.ganga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Process;

import com.belsanex.cn.ganga.guopan.config.GuopanConfig;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.elvevel.host.AppHost;
import com.elvevel.host.AppRunner;
import com.elvevel.host.StdoutCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The aggregator handing the game's calls to the guopan channel, and what reaches the game. */
@RunWith(AppRunner.class)
public class GuopanChannelTest {
	private AppHost host;

	@Before
	public void startGame() {
		System.clearProperty("guopan.account");
		host = new AppHost("guopan");
		host.start();
	}

	@After
	public void forgetAccount() {
		System.clearProperty("guopan.account");
	}

	private String game(String method, String... args) throws Exception {
		StdoutCapture.start();
		host.call(method, args);
		return StdoutCapture.stop();
	}

	@Test
	public void configFileIsRead() {
		assertEquals("10463", GuopanConfig.getInstance().appId);
		assertEquals("9b2d4c61e0f84a7c", GuopanConfig.getInstance().appSecret);
	}

	@Test
	public void helperFailsOnAChannelWithoutAdapter() {
		new AppHost("nochannel");
		try {
			SFOnlineHelper.onCreate(host.game(), new SFOnlineInitListener() {
				@Override
				public void onResponse(String code, String message) {
				}
			});
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains("nochannel"));
		}
	}

	@Test
	public void loginReachesTheGame() throws Exception {
		System.setProperty("guopan.account", "hero");
		String toGame = game("Login", "0");
		assertTrue(toGame, toGame.matches("\\[game\\] nativeLoginSuccess\\(uid=" + ("hero".hashCode() & 0x7fffffff)
				+ ", channelId=, token=[0-9a-f-]{36}\\)\n"));
	}

	@Test
	public void anotherAccountLogsTheFirstOutThenLogsIn() throws Exception {
		game("Login", "0");
		System.setProperty("guopan.account", "other");
		assertEquals("[game] nativeLogout()\n", game("Login", "0"));
		String second = game("Login", "0");
		assertTrue(second, second.startsWith("[game] nativeLoginSuccess(uid=" + ("other".hashCode() & 0x7fffffff)
				+ ", channelId={57ADC33A-8E62A919}, token="));
	}

	@Test
	public void payEndsUnpaidForTheWholePrice() throws Exception {
		game("Login", "0");
		assertEquals("[game] nativePayResult(code=10001, productId=支付失败)\n",
				game("Pay", "ORD1", "p1", "gem", "0.53", "desc"));
		assertTrue(logged("GPApi", "buy gem 0.53 yuan"));
	}

	@Test
	public void payOfNothingIsRefusedBeforeTheChannel() throws Exception {
		game("Login", "0");
		assertEquals("[game] nativePayResult(code=10001, productId=支付失败)\n",
				game("Pay", "ORD2", "p1", "gem", "0", "desc"));
		assertFalse(logged("GPApi", "buy"));
	}

	@Test
	public void roleIsUploadedOnCreateOnly() throws Exception {
		game("SetLoginInfo", "enter", "r1", "Hero", "10", "z1", "Zone1");
		assertFalse(logged("guopan", "上报数据回调"));
		game("SetLoginInfo", "create", "r1", "Hero", "10", "z1", "Zone1");
		assertTrue(logged("guopan", "上报的信息为:10;r1;Hero;z1;Zone1"));
		assertTrue(logged("guopan", "上报数据回调:成功"));
	}

	@Test
	public void logoutExitsThroughTheChannel() throws Exception {
		game("Logout", "0");
		assertTrue(host.game().isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
