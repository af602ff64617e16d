/*
 * Routes each game call to one channel adapter, found by reflection from the com.belsanex.adapter
 * meta-data and cached for the process. Every public method except onNewIntent goes through
 * adapter(), which also records the channel in ConfigFile so channel config reads the right file.
 * onCreate gives the init listener to the channel's holder before starting the channel's init.
 */
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.IInitListener;
import com.belsanex.cn.ganga.base.ConfigFile;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.base.PayInfo;

/**
 * The aggregator: hands each of the game's calls to the adapter of the channel that the meta-data
 * com.belsanex.adapter names (com.belsanex.cn.ganga.&lt;channel&gt;.stub.AdapterFactory), one adapter for the
 * process.
 */
public final class SFOnlineHelper {
	private static final String PACKAGE = "com.belsanex.cn.ganga.";
	/**
	 * Null until the first adapter() call succeeds; after that it is never replaced.
	 */
	private static IAdapterFactory factory;

	private SFOnlineHelper() {
	}

	private static synchronized IAdapterFactory adapter(Context context) {
		if (factory == null) {
			String channel = IUtils.getMetaDataString(context, "com.belsanex.adapter");
			try {
				// Set before the class is loaded, so ConfigFile.path() names this channel even if
				// loading fails; for the meta-data value dorrevik the class is
				// com.belsanex.cn.ganga.dorrevik.stub.AdapterFactory.
				ConfigFile.channel = channel;
				// newInstance needs a public no-argument constructor on that class.
				factory = (IAdapterFactory) Class.forName(PACKAGE + channel + ".stub.AdapterFactory").newInstance();
			} catch (Exception e) {
				// A missing meta-data key gives an empty channel name, which fails here; factory
				// stays null, so the next call tries the lookup again.
				throw new IllegalStateException("no adapter for channel '" + channel + "'", e);
			}
		}
		return factory;
	}

	/** The channel's init listener holder (InitListenerFactory or InitListenerImpl), where it has one. */
	private static IInitListener initListenerHolder() {
		// Names are tried in this order and the first class that loads wins; a channel with
		// neither gives null.
		for (String name : new String[] {"InitListenerFactory", "InitListenerImpl"}) {
			try {
				// Reads ConfigFile.channel, so adapter() must have run first, as onCreate does.
				return (IInitListener) Class.forName(PACKAGE + ConfigFile.channel + ".stub." + name).newInstance();
			} catch (Exception e) {
				// this channel has none under that name
			}
		}
		return null;
	}

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		IAdapterFactory adapter = adapter(activity);
		// The holder gets the listener before the stub's onCreate, because that call starts the
		// channel's init, which reports to this listener.
		IInitListener holder = initListenerHolder();
		if (holder != null) {
			holder.setInitListener(activity, listener);
		}
		adapter.activityStub().onCreate(activity);
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		adapter(activity).userManager().setUserListener(activity, listener);
	}

	public static void login(Activity activity, Object customParams) {
		adapter(activity).userManager().login(activity, customParams);
	}

	public static void logout(Activity activity, Object customParams) {
		adapter(activity).userManager().logout(activity, customParams);
	}

	public static void pay(Context context, int unitPrice, String itemName, int count, String callbackInfo,
			String callbackUrl, SFOnlinePayResultListener listener) {
		// isCharge keeps its default false, so this is a purchase; unitPrice is in fen and count
		// is the item count.
		PayInfo payInfo = new PayInfo();
		payInfo.unitPrice = unitPrice;
		payInfo.itemName = itemName;
		payInfo.defaultCount = count;
		payInfo.callbackInfo = callbackInfo;
		payInfo.callbackUrl = callbackUrl;
		payInfo.payCallback = listener;
		// A charger that uses Charger.createOrder refuses a total not above 0: 600 fen times 2
		// gives a 1200 fen order, while a count of 0 fails.
		adapter(context).charger().pay(context, payInfo);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		adapter(activity).exiter().exit(activity, listener);
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		adapter(context).extend().setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
	}

	public static void setData(Context context, String key, Object value) {
		adapter(context).extend().setData(context, key, value);
	}

	public static void onStop(Activity activity) {
		adapter(activity).activityStub().onStop(activity);
	}

	public static void onRestart(Activity activity) {
		adapter(activity).activityStub().onRestart(activity);
	}

	public static void onPause(Activity activity) {
		adapter(activity).activityStub().onPause(activity);
	}

	public static void onResume(Activity activity) {
		adapter(activity).activityStub().onResume(activity);
	}

	public static void onDestroy(Activity activity) {
		adapter(activity).activityStub().onDestroy(activity);
	}

	public static void onNewIntent(Intent intent) {
		// Uses the cached factory with no lookup, so another SFOnlineHelper call must have created
		// the adapter first.
		factory.activityStub().onNewIntent(intent);
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		adapter(activity).activityStub().onActivityResult(activity, requestCode, resultCode, data);
	}
}
