/*
 * Robolectric tests of the guopan channel inside the aggregator. Each test starts an AppHost for
 * that channel and drives the game's entry points (Login, Pay, SetLoginInfo, Logout) through
 * host.call. They then check what the game printed to stdout or what the channel logged. Config
 * readers are checked separately, by resetting each reader's static instance and pointing
 * ConfigFile at each channel. The guopan.account system property picks the account a login signs
 * in, and it is cleared before and after every test.
 */
package com.belsanex.cn.ganga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Process;

import com.belsanex.cn.ganga.base.ConfigFile;
import com.belsanex.cn.ganga.dorrevik.config.AppConfig;
import com.belsanex.cn.ganga.guopan.config.GuopanConfig;
import com.belsanex.cn.ganga.shuowan.config.ConfigLoader;
import com.belsanex.cn.ganga.youleyuan.config.GameConfig;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.elvevel.host.AppHost;
import com.elvevel.host.AppRunner;
import com.elvevel.host.StdoutCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** The aggregator: the channels' config files, and the game's calls handed to the guopan channel. */
@RunWith(AppRunner.class)
public class GuopanChannelTest {
	private AppHost host;

	/**
	 * Clearing the account first means a test that sets none starts without one. A fresh host per
	 * test keeps one test's login from reaching the next.
	 */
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

	/**
	 * Only what the game printed during this one call is returned, so earlier output never reaches
	 * an assertion.
	 */
	private String game(String method, String... args) throws Exception {
		StdoutCapture.start();
		host.call(method, args);
		return StdoutCapture.stop();
	}

	/** Each channel's config file, read by its reader as when that channel is the app's. */
	@Test
	public void channelConfigFilesAreRead() {
		assertEquals("10463", read("guopan", GuopanConfig.class).appId);
		assertEquals("9b81f9dc7d20d6de", GuopanConfig.getInstance().appSecret);
		GameConfig youleyuan = read("youleyuan", GameConfig.class);
		assertEquals("3f9a1c77e2d54b08", youleyuan.appId);
		assertEquals("jjqs", youleyuan.appKey);
		assertEquals(1, youleyuan.debugMode);
		assertEquals(1, read("shuowan", ConfigLoader.class).getMode());
		AppConfig dorrevik = read("dorrevik", AppConfig.class);
		assertEquals("dv10086", dorrevik.appId);
		assertEquals("8fcd903efff4f3b2", dorrevik.appKey);
		assertEquals("dorrevik", dorrevik.channel);
		assertEquals("android", dorrevik.platform);
		assertEquals(21, dorrevik.sdkVersion);
	}

	private static <T> T read(String channel, Class<T> reader) {
		ConfigFile.channel = channel;
		// The reader's cached singleton is cleared so that the getter loads the file for the
		// channel just set, not one built for another channel.
		ReflectionHelpers.setStaticField(reader, "instance", null);
		// Getter names are tried in order. Any reflective failure, including the getter itself
		// throwing, moves on to the next name; the AssertionError is reached only when all three
		// fail.
		for (String getter : new String[] {"getInstance", "load", "instance"}) {
			try {
				return reader.cast(reader.getMethod(getter).invoke(null));
			} catch (ReflectiveOperationException e) {
				// the reader's getter has another name
			}
		}
		throw new AssertionError(reader + " has no getter");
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
			// This is reached only if onCreate returns normally. The catch then requires the
			// channel name in the exception message.
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains("nochannel"));
		}
	}

	@Test
	public void loginReachesTheGame() throws Exception {
		System.setProperty("guopan.account", "hero");
		String toGame = game("Login", "0");
		// The expected uid is the account's String hash with the sign bit cleared. "hero" hashes
		// to 3198970, which is already positive, so it stays 3198970. The token must be 36 hex
		// digits and dashes, the form of a UUID.
		assertTrue(toGame, toGame.matches("\\[game\\] nativeLoginSuccess\\(uid=" + ("hero".hashCode() & 0x7fffffff)
				+ ", channelId=, token=[0-9a-f-]{36}\\)\n"));
	}

	@Test
	public void anotherAccountLogsTheFirstOutThenLogsIn() throws Exception {
		// The first login runs with no account set. After the account changes, one Login only logs
		// the old account out, and a second Login signs the new one in, this time with a
		// channelId.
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
		// The failure text sits in the productId slot. The channel's log shows the purchase still
		// reached GPApi with the full 0.53.
		assertEquals("[game] nativePayResult(code=10001, productId=支付失败)\n",
				game("Pay", "ORD1", "p1", "gem", "0.53", "desc"));
		assertTrue(logged("GPApi", "buy gem 0.53 yuan"));
	}

	/** When the channel refused its init, a pay fails at once and the game hears so. */
	@Test
	public void payFailsWhenTheChannelsInitWasRefused() throws Exception {
		// The config singleton is shared by every test, so the blanked secret is restored in
		// finally even if starting the host throws.
		GuopanConfig config = GuopanConfig.getInstance();
		String secret = config.appSecret;
		config.appSecret = "";
		try {
			host = new AppHost("guopan");
			host.start();
		} finally {
			config.appSecret = secret;
		}
		assertEquals("[game] nativePayResult(code=10001, productId=支付失败)\n",
				game("Pay", "ORD3", "p1", "gem", "0.53", "desc"));
		assertFalse(logged("GPApi", "buy"));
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
		// Entering with a role uploads nothing; only create does. The logged line reorders the
		// arguments: roleId r1, name Hero, level 10, zone z1 and Zone1 become 10;r1;Hero;z1;Zone1.
		assertFalse(logged("guopan", "上报数据回调"));
		game("SetLoginInfo", "create", "r1", "Hero", "10", "z1", "Zone1");
		assertTrue(logged("guopan", "上报的信息为:10;r1;Hero;z1;Zone1"));
		assertTrue(logged("guopan", "上报数据回调:成功"));
	}

	/** Where the app is the second listed channel, a role the game created is uploaded when it enters. */
	@Test
	public void roleCreatedOnTheSecondChannelIsUploadedOnEnter() throws Exception {
		// This meta-data value makes the app another listed channel, which reverses the rule:
		// create uploads nothing and enter uploads.
		RuntimeEnvironment.getApplication().getApplicationInfo().metaData
				.putString("com.belsanex.channelid", "{C12A391C-3075D56B}");
		game("SetLoginInfo", "create", "r1", "Hero", "10", "z1", "Zone1");
		assertFalse(logged("guopan", "上报的信息为"));
		game("SetLoginInfo", "enter", "r1", "Hero", "10", "z1", "Zone1");
		assertTrue(logged("guopan", "上报的信息为:10;r1;Hero;z1;Zone1"));
	}

	@Test
	public void logoutExitsThroughTheChannel() throws Exception {
		game("Logout", "0");
		// ShadowProcess only records the kill, so the test run survives it.
		assertTrue(host.game().isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static boolean logged(String tag, String text) {
		// Messages match by substring, so a text such as "buy" finds any longer message that
		// contains it.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
