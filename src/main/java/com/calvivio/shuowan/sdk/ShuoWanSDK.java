/*
 * Singleton facade that game code calls to initialize, log in, pay, show the floating button and
 * exit. Most entry points first offer the request to EventUtil under an event key; only when call
 * returns false does the built-in path run, usually by starting SDKActivity with extras or calling
 * SDKTool. State is shared through the instance fields, the static listeners on SDKActivity, the
 * SdkConfig appId and loggedIn values, and the "shuowan_config" preferences written through
 * DisplayUtil. init must run before showFloatView and logout, because they use the context it
 * stores.
 */
package com.calvivio.shuowan.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.calvivio.shuowan.sdk.base.utils.Constants;
import com.calvivio.shuowan.sdk.base.utils.DisplayUtil;
import com.calvivio.shuowan.sdk.base.utils.EventUtil;
import com.calvivio.shuowan.sdk.base.utils.UnionOrderQuery;
import com.calvivio.shuowan.sdk.listener.CheckUpdateListener;
import com.calvivio.shuowan.sdk.listener.InitListener;
import com.calvivio.shuowan.sdk.listener.LogoutNotifyListener;
import com.calvivio.shuowan.sdk.listener.OnExitListener;
import com.calvivio.shuowan.sdk.listener.ShakeListener;
import com.calvivio.shuowan.sdk.yt.OnLoginListener;
import com.calvivio.shuowan.sdk.yt.OnPaymentListener;
import com.calvivio.shuowan.sdk.yt.SdkConfig;

/**
 * SDK启动入口、核心类
 */
public class ShuoWanSDK {
	/**
	 * Sole instance, created lazily by defaultSDK and cleared by onExit, so the next defaultSDK
	 * call builds a fresh object.
	 */
	private static ShuoWanSDK instance;
	/**
	 * Application context stored by init and used for preferences, the sensor service and cache
	 * clearing; null before init and after onExit.
	 */
	private Context context;
	/**
	 * Activity last passed to showFloatView; removeFloatView works on it.
	 */
	private Activity activity;
	private ShakeListener shakeListener;
	/**
	 * Set by init and cleared by onExit; logout wipes stored credentials and the float view only
	 * while this is true.
	 */
	private boolean initialized;
	/**
	 * Package-private so InitCallback can read it when the init event fires.
	 */
	InitListener initListener;
	/**
	 * Dialog built by the latest exitSDK call; ExitCallback dismisses it.
	 */
	AlertDialog exitDialog;
	
	
	private ShuoWanSDK() {
	}
	
	/**
	 * 单例模式
	 */
	public static synchronized ShuoWanSDK defaultSDK() {
		// The method is synchronized on the class, so concurrent first calls can't create two
		// instances.
		if (instance == null) {
			instance = new ShuoWanSDK();
		}
		return instance;
	}
	
	/**
	 * 手动检查更新
	 * 
	 * @param activity 当前的Activity
	 * @param listener 检测到更新时的回调
	 */
	public void checkUpdate(final Activity activity, final CheckUpdateListener listener) {
		// Sets the game_update flag, which init resets to false, then registers the listener; it
		// fires only when the check_update event is raised.
		DisplayUtil.putBoolean(activity, "shuowan_config", "game_update", true);
		EventUtil.getInstance().addCallback("event.key.check_update",
			new CheckUpdateCallback(this, listener));
	}
	
	/**
	 * 退出SDK，显示退出窗口
	 * 并在用户点击确认退出后执行自己的退出操作
	 * 
	 * @param context 上下文
 	 * @param listener 退出时的回调
	 */
	public void exitSDK(final Context context, final OnExitListener listener) {
		// Earlier exit callbacks are removed first, so only this call's listener is notified.
		EventUtil.getInstance().removeAllCallback("event.key.exit");
		exitDialog = new AlertDialog.Builder(context).create();
		exitDialog.setCancelable(false);
		exitDialog.getWindow().setBackgroundDrawable(DisplayUtil.getColorDrawable(Color.TRANSPARENT));
		final View view = SDKTool.getExitView(context);
		// Without the patch's exit view nothing can ask, so the game goes on as after Back.
		if (view == null) {
			if (listener != null) {
				listener.backToGame();
			}
			return;
		}
		exitDialog.setOnKeyListener(new ExitKeyListener(this, view, listener));
		// The custom view is set after show because AlertDialog installs its own layout on first
		// show and would replace a view set earlier.
		exitDialog.show();
		exitDialog.setContentView(view);
		EventUtil.getInstance().addCallback("event.key.exit",
			new ExitCallback(this, listener));
	}
	
	/**
	 * 获取AppId
	 * 
	 * @return AppId
	 */
	public String getAppId() {
		return SdkConfig.appId;
	}
	
	/**
	 * SDK初始化
	 * {@link #init(Context, InitListener)}
	 * 
	 * @param context 上下文
	 */
	public void init(Context context) {
		//重置游戏更新标记
		DisplayUtil.putBoolean(context, "shuowan_config", 
				"game_update", false);
		DisplayUtil.putString(context, "shuowan_config", 
				"sdk_base_version", "1.2.2");
		initialized = true;
		Constants.debug = false;
		// Storing the application context keeps the singleton from holding the caller's Activity.
		this.context = context.getApplicationContext();
		// With an Activity, the splash is laid over it 10 ms later via a Handler on the current
		// thread; otherwise SDKActivity starts in a new task, which a non-Activity context
		// requires.
		if (context instanceof Activity) {
			new Handler().postDelayed(new SplashRunnable(this, context), 10);
		} else {
			Intent intent = new Intent(context, SDKActivity.class);
			intent.putExtra("a", "g");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * SDK初始化
	 * 
	 * @param context 上下文
	 * @param listener 初始化结果回调
	 */
	public void init(Context context, InitListener listener) {
		// Clearing every EventUtil callback also drops earlier exit and check-update registrations
		// before the init callback is added.
		EventUtil.getInstance().clear();
		initListener = listener;
		EventUtil.getInstance().addCallback("event.key.init",
			new InitCallback(this));
		init(context);
	}
	
	/**
	 * 是否处于登录状态
	 * 
	 * @return true为已登录
	 */
	public boolean isLogin() {
		return SdkConfig.loggedIn;
	}
	
	
	/**
	 * 注销当前账号
	 */
	public void logout() {
		// Acts only when no handler took the logout event and a user is logged in. Credentials and
		// the float view are cleared only after init, but the order cache is cleared and the
		// listener notified either way.
		if (!EventUtil.getInstance().call("event.key.logout") && SdkConfig.loggedIn) {
			if (initialized) {
				DisplayUtil.putString(context, "shuowan_config", 
						"login_user_pwd", "");
				DisplayUtil.putString(context, "shuowan_config", 
						"phone_code", "");
				removeFloatView();
			}
			UnionOrderQuery.clearCache(context);
			if (SDKActivity.logoutListener != null) {
				SDKActivity.logoutListener.onLogout();
			}
		}
	}
	
	/**
	 * SDK退出销毁，释放持有的引用
	 */
	@Deprecated
	public void onExit() {
		SDKActivity.loginListener = null;
		SDKActivity.paymentListener = null;
		SDKActivity.logoutListener = null;
		// Because initialized is cleared first, the logout below skips the credential wipe and
		// float view removal, and with logoutListener already null it notifies no one.
		initialized = false;
		if (SdkConfig.loggedIn) {
			logout();
		}
		// Unregisters the shake listener from showFloatView; context is null if init never ran.
		if (context != null) {
			((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
				.unregisterListener(shakeListener);
		}
		activity = null;
		context = null;
		// The onExit event is raised last, after all references have been released.
		instance = null;
		EventUtil.getInstance().call("event.key.onExit");
	}
	
	/**
	 * 移除浮标
	 */
	public void removeFloatView() {
		// The stored activity is passed to any handler; the built-in removal needs a non-null
		// activity saved by showFloatView.
		if (!EventUtil.getInstance().call("event.key.removeFloatView", activity)
				&& activity != null) {
			SDKTool.removeFloatView(activity);
		}
	}
	
	/**
	 * 开启Debug模式
	 */
	public void setDebug() {
		Constants.debug = true;
	}
	
	/**
	 * 设置注销通知的监听器
	 * 
	 * @param listener 需要通知注销时的监听器
	 */
	public void setLougoutNotifyListener(LogoutNotifyListener listener) {
		SDKActivity.logoutListener = listener;
	}
	
	/**
	 * 显示浮标
	 * 
	 * @param activity 当前的Activity
	 */
	public void showFloatView(final Activity activity) {
		// Stored even when a handler takes the event, so removeFloatView can pass it along later.
		this.activity = activity;
		if (!EventUtil.getInstance().call("event.key.showFloatView", activity)) {
			if (activity != null) {
				this.activity = activity;
				// Each call registers a new accelerometer listener at game rate; the field keeps
				// only the latest for onExit to unregister.
				shakeListener = ShakeListener.newInstance(activity);
				SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				sensorManager.registerListener(shakeListener, sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			}
			SDKTool.showFloatView(this.activity);
		}
	}
	
	/**
	 * 进入登录界面
	 * 
	 * @param context 当前的Activity
	 * @param autoLogin 是否开启自动登录
	 * @param loginListener OnLoginListener登录回调
	 */
	public void showLogin(Context context, boolean autoLogin, OnLoginListener loginListener) {
		if (!EventUtil.getInstance().call("event.key.showLogin", 
				context, autoLogin, loginListener)) {
			// A null or empty appId throws before any listener or preference changes.
			if (TextUtils.isEmpty(SdkConfig.appId)) {
				throw new RuntimeException("appId不能为空");
			}
			// Stored as a static on SDKActivity, replacing any earlier login listener.
			SDKActivity.loginListener = loginListener;
			DisplayUtil.putBoolean(context, "shuowan_config", 
					"autoLogin", autoLogin);
			SDKTool.showLogin(context);
		}
	}
	
	/**
	 * 启动支付
	 * @param context 当前的Activity
	 * @param order 游戏订单号
	 * @param price 需要支付的价格
	 * @param gameName 游戏名称
	 * @param gameDesc 游戏业务描述
	 * @param serverName 服务器名称
	 * @param callBackInfo 游戏回传字段
	 * @param paymentListener 支付回调
	 */
	public void showPay(Context context, 
			String order, double price,
			String gameName, String gameDesc,
			String serverName, String callBackInfo, OnPaymentListener paymentListener) {
		if (!EventUtil.getInstance().call("event.key.showPay", context, order, price, 
				gameName, gameDesc, serverName, callBackInfo, paymentListener)) {
			if (TextUtils.isEmpty(SdkConfig.appId)) {
				throw new RuntimeException("appId不能为空");
			}
			// Checks run in order: network, login, then amount; the first failure shows a toast
			// and stops without storing paymentListener. Example: 0.005 while online and logged in
			// gives the amount toast, while 0.01 passes.
			if (!DisplayUtil.isNetworkAvailable(context)) {
				DisplayUtil.showToast(context, "网络连接错误，请检查网络");
			} else if (!SdkConfig.loggedIn) {
				DisplayUtil.showToast(context, "请先登录！");
			} else if (price < 0.01) {
				DisplayUtil.showToast(context, "金额必须大于0.01");
			} else {
				SDKActivity.paymentListener = paymentListener;
				Intent intent = new Intent(context, SDKActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Order details travel as Intent extras under single-letter keys; n is always sent
				// empty.
				intent.putExtra("a", "c");
				intent.putExtra("k", price);
				intent.putExtra("i", order);
				intent.putExtra("j", gameName);
				intent.putExtra("l", gameDesc);
				intent.putExtra("m", serverName);
				intent.putExtra("n", "");
				intent.putExtra("o", callBackInfo);
				context.startActivity(intent);
			}
		}
	}
}
