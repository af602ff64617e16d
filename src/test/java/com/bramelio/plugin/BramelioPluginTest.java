/*
 * Robolectric tests of the payment plugin bundled with the shuowan SDK. Before each test, a fresh
 * activity is built, the plugin singleton is initialized with it, and the local ShuoWan server is
 * started. The tests check which pay plugins are reported present and how installed QQ and WeChat
 * versions compare with their minimums. They also check how the receipt and channel-grid adapters
 * build and reuse rows, and how QueryTaskHandler reports an order's state, a missing order id, and
 * an unreachable or failing gateway.
 */
package com.bramelio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.conf.code.TRANS_TYPE;
import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.core.environment.PluginChecker;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.remote.QueryTaskHandler;
import com.bramelio.plugin.view.list.adapter.GridAdapter;
import com.bramelio.plugin.view.list.adapter.ReceiptAdapter;
import com.bramelio.plugin.view.list.data.CellData;
import com.bramelio.plugin.view.list.data.ItemGroup;
import com.bramelio.plugin.view.list.data.ReceiptItem;
import com.calvivio.shuowan.sdk.server.ShuoWanServer;
import com.elvevel.host.AppRunner;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shuowan SDK's payment plugin: its checks, list adapters and result query, from their starts. */
@RunWith(AppRunner.class)
public class BramelioPluginTest {
	private Activity activity;

	@Before
	public void init() throws Exception {
		// setup() takes the activity through create, start and resume, so it has a window and a
		// package manager before the plugin receives it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BramelioPlugin.getInstance().init(activity);
		ShuoWanServer.start();
	}

	@Test
	public void pluginCheckAnswersForTheRequestedPluginOnly() {
		// An empty code counts as installed. The QQ code passes because the test-only
		// QQWapPayActivity class exists, while Baidu and WeChat WAP have no such class.
		assertTrue(PluginChecker.checkPayPluginInstalled(""));
		assertTrue(PluginChecker.checkPayPluginInstalled(TRANS_TYPE.QQ_PAY.getCode()));
		assertFalse(PluginChecker.checkPayPluginInstalled(TRANS_TYPE.BAIDU_PAY.getCode()));
		assertFalse(PluginChecker.checkPayPluginInstalled(TRANS_TYPE.WECHAT_WAP_PAY.getCode()));
		assertTrue(PluginChecker.getInstance().hasRequiredPermissions(activity));
	}

	private void installed(String packageName, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		// Installing under the same name again gives that package a new version, which each row of
		// the loops below relies on.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void walletVersionsAreComparedPartByPart() {
		// With no QQ package installed, the check is false.
		assertFalse(PluginChecker.isQqVersionSupported());
		// The minimum is 4.7.2: "4.8.0" passes on its second part, and "4.7", with only two parts,
		// fails.
		for (String[] qq : new String[][] {{"4.7.2", "true"}, {"4.7.1", "false"}, {"4.8.0", "true"},
				{"4.6.9", "false"}, {"5.0.0", "true"}, {"4.7", "false"}}) {
			installed("com.tencent.mobileqq", qq[0]);
			// The version string is the failure message, so a failure names its row.
			assertEquals(qq[0], Boolean.parseBoolean(qq[1]), PluginChecker.isQqVersionSupported());
		}
		// The minimum is 6.0.2. "6.0.10" passes because parts compare as numbers (10 > 2), whereas
		// as text "6.0.10" would sort before "6.0.2".
		for (String[] weChat : new String[][] {{"6.0.2", "true"}, {"6.0.1", "false"}, {"6.0.10", "true"}, {"6.1.0", "true"},
				{"5.9.9", "false"}}) {
			installed("com.tencent.mm", weChat[0]);
			assertEquals(weChat[0], Boolean.parseBoolean(weChat[1]), PluginChecker.isWeChatVersionSupported());
		}
	}

	@Test
	public void adaptersShowTheReceiptAndTheChannelCards() {
		ArrayList<ReceiptItem> rows = new ArrayList<ReceiptItem>(Arrays.asList(new ReceiptItem("商品", "gem"),
				new ReceiptItem("订单", "o-1"), new ReceiptItem("区服", "z1"), new ReceiptItem("金额", "12.5")));
		ReceiptAdapter receipt = new ReceiptAdapter(activity, rows);
		ViewGroup first = (ViewGroup) receipt.getView(0, null, null);
		assertEquals("商品", ((TextView) first.getChildAt(0)).getText().toString());
		assertEquals("gem", ((TextView) first.getChildAt(1)).getText().toString());
		// Passing the first row back as convertView must return that same view, refilled. The
		// amount 12.5 comes back with two decimals, as 12.50元.
		ViewGroup amount = (ViewGroup) receipt.getView(3, first, null);
		assertSame(first, amount);
		assertEquals("12.50元", ((TextView) amount.getChildAt(1)).getText().toString());

		ItemGroup group = new ItemGroup();
		group.addCell(new CellData(TRANS_TYPE.ALIPAY.getCode(), "支付宝"));
		group.addCell(new CellData(TRANS_TYPE.UPMP.getCode(), "银联"));
		final List<Object> tapped = new ArrayList<Object>();
		GridAdapter grid = new GridAdapter(activity, new ArrayList<ItemGroup>(Arrays.asList(group)),
				v -> tapped.add(v.getTag()));
		ViewGroup row = (ViewGroup) grid.getView(0, null, null);
		// The single group becomes one row holding its two cards.
		assertEquals(2, row.getChildCount());
		View unionPay = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertEquals("银联", ((TextView) unionPay).getText().toString());
		unionPay.performClick();
		assertSame(group.getCell(1), tapped.get(0));
	}

	@Test
	public void queryTaskAsksTheGatewayAndTellsTheOrdersState() throws Exception {
		final List<String> progress = new ArrayList<String>();
		// The callback collects progress texts. A full query answers HANDLE_SUCCESS, with the
		// gateway's transStatus in mask, and posts one progress text.
		TaskMessage unpaid = new QueryTaskHandler(progress::add).execute("orderId=o-1&amount=53");
		assertEquals(BASIC_STATUS_CODE.HANDLE_SUCCESS, unpaid.status);
		assertEquals("UNPAID", unpaid.mask.get("transStatus"));
		assertEquals("[查询交易结果...]", progress.toString());
		// Without orderId, the handler refuses with PE010.
		TaskMessage refused = new QueryTaskHandler(progress::add).execute("amount=53");
		assertEquals(BASIC_STATUS_CODE.HANDLE_ERROR, refused.status);
		assertEquals("PE010", refused.errorCode);
		assertEquals("缺少订单号", refused.respMsg);
		// clearProperty returns the old port, which is put back in finally. With no port set, the
		// gateway cannot be reached.
		String port = System.clearProperty("bramelio.gateway.port");
		try {
			TaskMessage noAnswer = new QueryTaskHandler(progress::add).execute("orderId=o-1");
			assertEquals(BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT, noAnswer.status);
			assertEquals("PE002", noAnswer.errorCode);
			// The two earlier queries posted one progress text each, so the remainder counts this
			// call's texts, one per try.
			assertEquals(3, progress.size() - 2); // three tries
		} finally {
			System.setProperty("bramelio.gateway.port", port);
		}
		// a gateway that answers with an error status is retried as one that doesn't answer
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(502, -1);
			exchange.close();
		});
		failing.start();
		System.setProperty("bramelio.gateway.port", String.valueOf(failing.getAddress().getPort()));
		try {
			TaskMessage failed = new QueryTaskHandler(progress::add).execute("orderId=o-1");
			assertEquals(BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT, failed.status);
			assertEquals("PE002", failed.errorCode);
		} finally {
			System.setProperty("bramelio.gateway.port", port);
			// stop(0) closes the server at once, without waiting for open exchanges.
			failing.stop(0);
		}
	}
}
