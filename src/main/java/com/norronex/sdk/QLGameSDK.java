/*
 * Serves as the single entry point a game calls: init checks its arguments, sets up the
 * environment, preferences, crash handler and statistics, then picks a login and payment platform
 * from the configured partner value. The request helpers send parameter maps to three endpoints
 * chosen by QLCXRuntime.GetUrl. The asynchronous helpers share one duplicate-request guard through
 * requestOldParams and requestOldTime. The blocking helpers return null for every failure. The
 * IPlatform methods forward to the static platform, so init must complete before any of them is
 * called, and destroy clears the static state so the next getInstance builds a new object.
 */
package com.norronex.sdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.norronex.loopj.httpclient.TextHttpResponseHandler;
import com.norronex.platform.CXPlatform;
import com.norronex.platform.GMPlatform;
import com.norronex.platform.IPlatform;
import com.norronex.platform.Platform;
import com.norronex.platform.PlatformEnums;
import com.norronex.platform.listener.OnQLConsumeListener;
import com.norronex.platform.listener.OnQLUserExitListener;
import com.norronex.platform.listener.OnQLUserLoginListener;
import com.norronex.runtime.QLCXRuntime;
import com.norronex.sdk.exception.QLException;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.listener.QLCallbackListener;
import com.norronex.sdk.logger.QLCrashHandler;
import com.norronex.sdk.logger.QLLogger;
import com.norronex.sdk.model.MYLYUser;
import com.norronex.sdk.prefers.QLPlatformPrefers;
import com.norronex.sdk.prefers.QLPreferUtils;
import com.norronex.sdk.update.QLAPKUpdater;
import com.norronex.sdk.util.QLCacheUtils;
import com.norronex.sdk.util.QLGsonUtils;
import com.norronex.sdk.util.QLJsonUtils;
import com.norronex.sdk.util.QLStringUtils;
import com.norronex.statis.UmsAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * SDK 接口类 --- <单例模式>
 */
public class QLGameSDK extends BaseSDK implements IPlatform {

	/** 当前SDK 的版本号 */
	protected static final String VERSION_NAME = "1.0.4";
	/**
	 * Marked volatile so that the double-checked locking in getInstance hands other threads a
	 * fully constructed object, not a partly built one.
	 */
	private static volatile QLGameSDK instance;
	/**
	 * Static, so every instance shares it. It is set only by init when the partner matches one of
	 * two recognized values, and cleared by destroy. Every IPlatform method below dereferences it.
	 */
	private static Platform platform = null;
	/**
	 * A value of -1 means no UI type has been configured. configUITYPE stores the chosen id here
	 * so that init can apply it to a platform that is picked later.
	 */
	private int uiType = -1;

	/**
	 * Private, so getInstance is the only way to build the object. Each construction, including
	 * the new one after destroy, sets up the HTTP client again.
	 */
	private QLGameSDK() {
		super();
		initHttpClient();
	}

	/**
	 * 获取唯一的对象实例
	 * 
	 * @return
	 */
	public static QLGameSDK getInstance() {
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from each building an object.
		if (instance == null) {
			synchronized (QLGameSDK.class) {
				if (instance == null) {
					instance = new QLGameSDK();
				}
			}
		}
		return instance;
	}

	public static String getSDKVersion() {
		return VERSION_NAME;
	}

	/**
	 * 初始化
	 * 
	 * @param applicationContext
	 *            application context ，防止内存泄漏
	 * @param appKey
	 *            游戏Key
	 * @param appName
	 *            游戏名称
	 * @param debugMode
	 *            是否开启调试模式
	 * @param callbackListener
	 *            初始化回调侦听器
	 * @throws QLException
	 */
	public void init(Context applicationContext, String appKey, String appName,
			boolean debugMode, QLCallbackListener<String> callbackListener)
			throws QLException {

		// The checks run in this order and stop at the first failure, so a call with a null
		// context and an empty key reports only the Context.
		if (applicationContext == null)
			throw QLException.nullparam("Context");

		if (QLStringUtils.isEmpty(appKey))
			throw QLException.nullparam("GameKey");

		if (QLStringUtils.isEmpty(appName))
			throw QLException.nullparam("GameName");

		if (callbackListener == null) {
			throw QLException.nullparam("初始化回调侦听器（callbackListener）");
		}

		// 创建外部存储下的下载目录
		File downloadFile = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// mkdirs returns false when the directory already exists, and that result is ignored, so
		// an existing Downloads folder is not treated as an error.
		downloadFile.mkdirs();
		// 初始化环境变量
		QLEnvironment.initialize(applicationContext, appKey, appName, debugMode);

		// Must run after QLEnvironment.initialize, because both the debug flag and the partner
		// read below come from the environment set up there.
		if (QLEnvironment.isDebugMode()) {// 调试状态 弹出状态消息栏通知开发者
			showDebugNotification(applicationContext);
		}

		// Shared Preferences
		QLPreferUtils.getInstance(applicationContext);

		// Crash Handler
		initCrashHandler(applicationContext);

		// Statistics Agent
		initStatistics(applicationContext);

		// -------------------------- Complete initialized
		// ----------------------------

		// 分发渠道
		String partner = QLEnvironment.getPlatform();// 为空时使用默认渠道
		// An empty partner falls back to the same value as the second branch below, so a build
		// with no partner configured gets CXPlatform.
		if (QLStringUtils.isEmpty(partner)) {
			partner = "9fb19ab1f8bb3293b8cd09e659904055";
		}
		// Only these two values select a platform. Any other partner leaves the static platform as
		// it was, which is null on a first init.
		if (partner.equals("39fb1293b8c9ab1f8bbd09e655504099")) {
			platform = GMPlatform.getInstance();
		} else if (partner.equals("9fb19ab1f8bb3293b8cd09e659904055")) {
			platform = CXPlatform.getInstance();
		}
		// Handles configUITYPE being called before init. When it is called after init,
		// configUITYPE applies the value itself.
		if (platform != null && -1 != uiType) {
			platform.platformUITYPE = uiType;
		}

		// The listener runs synchronously on the caller's thread before init returns, and always
		// with STATUS_SUCCESS (1000). Bad arguments surface only as the QLException thrown by the
		// checks above.
		callbackListener.callback(QLGameSDKStatusCode.STATUS_SUCCESS, "QLGameSDK 已完成初始化");
	}

	/**
	 * 显示当前处于开发者模式的提示信息
	 * 
	 * @param applicationContext
	 */
	private void showDebugNotification(Context applicationContext) {

		String text = "您当前正处于开发环境_" + QLEnvironment.getAppNameInAPK();

		final NotificationManager notifyManager = (NotificationManager) applicationContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent = PendingIntent.getActivity(
				applicationContext, 0, new Intent(), 0);

		Notification notification = new NotificationCompat.Builder(
				applicationContext)
				.setSmallIcon(android.R.drawable.ic_dialog_alert)
				.setAutoCancel(true).setContentTitle("奇乐SDK警告")
				.setContentText(text).setDefaults(Notification.DEFAULT_SOUND)
				.setContentIntent(contentIntent).getNotification();

		// Uses a fixed id of 1010, so a repeated init in debug mode replaces the same notification
		// instead of adding another one.
		notifyManager.notify(1010, notification);
	}

	/**
	 * 清除各依赖
	 */
	public void destroy() {
		// After destroy, platform is null until init runs again, and getInstance builds a new
		// object because instance is cleared.
		QLEnvironment.release();
		this.uiType = -1;
		platform = null;
		instance = null;
	}

	/**
	 * 配置界面类型
	 * 
	 * @param uitype
	 */
	public void configUITYPE(PlatformEnums.ENUM_UITYPE uitype) {
		// uitype must be non-null, because id() is read without a check. The same -1 guard as in
		// init keeps an unset value off the platform.
		uiType = uitype.id();
		if (platform != null && -1 != uiType) {
			platform.platformUITYPE = uiType;
		}
	}

	/**
	 * 查询用户登陆状态
	 * 
	 * @return true-已登陆 false-未登录
	 */
	public boolean isLogin() {
		// Reads the saved login state from QLPlatformPrefers rather than asking the platform, so
		// no network call is made.
		return QLPlatformPrefers.isLogin();
	}

	/**
	 * 获取当前登陆用户信息
	 * 
	 * @return
	 */
	public String getCurrentAccount() {
		MYLYUser user = QLPlatformPrefers.getYLYUser();
		// Returns the saved user serialized to JSON by QLGsonUtils, or null when no user is
		// stored.
		return user != null ? QLGsonUtils.toJson(user) : null;
	}

	/**
	 * 版本更新检测
	 * 
	 * @param activity
	 */
	public void checkAPKVersion(Activity activity) {
		QLAPKUpdater.checkVersion(activity);
	}

	/**
	 * Statistics
	 * 
	 * @param applicationContext
	 */
	private void initStatistics(Context applicationContext) {
		// Sets the report policy first, then posts client data, then runs update, all with the
		// application context given to init.
		UmsAgent.setDefaultReportPolicy(applicationContext, 1);
		UmsAgent.postClientData(applicationContext);
		UmsAgent.update(applicationContext);
	}

	/**
	 * 初始化崩溃处理程序
	 * 
	 * @param applicationContext
	 */
	private void initCrashHandler(Context applicationContext) {
		// QLCrashHandler is a shared singleton. Calling init on it with the application context
		// registers it.
		QLCrashHandler crashHandler = QLCrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(applicationContext);
	}

	/**
	 * 统计和日志接口
	 * 
	 * @param applicationContext
	 * @param parmas
	 *            请求参数
	 * @param callbackListener
	 */
	public void Stats_AsyncPost(Context applicationContext,
			HashMap<String, Object> parmas,
			final OnQLResultListener<String> callbackListener) {

		// An empty app key is only logged. The listener receives neither onSuccess nor onError, so
		// the caller gets no result at all.
		if (QLStringUtils.isEmpty(QLEnvironment.getAppKey())) {
			QLLogger.e(applicationContext, "appkey 不能为空");
			return;
		}

		// Network type 0 means no connection. Unlike the other asynchronous helpers, this one
		// shows no Toast here.
		if (QLEnvironment.getCurrentNetworkType() == 0) {// 无网络
			if (callbackListener != null)
				callbackListener.onError(REQUEST_NONET);
			return;
		}

		// 参数是否有File文件类型
		HashMap<String, File> map = null;
		// parmas must be non-null, because it is iterated without a check. Any File value ends in
		// an unchecked RuntimeException, while API_AsyncPost and SDK_AsyncPost strip such values
		// out and send them separately.
		for (Map.Entry<String, Object> entry : parmas.entrySet()) {
			if (entry.getValue() instanceof File) {
				if (map == null)
					map = new HashMap<String, File>();
				map.put(entry.getKey(), (File) entry.getValue());
			}
		}
		// Request Parmas
		if (map != null && map.size() > 0) {
			throw new RuntimeException("请求参数中不能有 file 类型");
		}
		// 检测请求次数
		String key = QLJsonUtils.toJson(parmas);

		// Duplicate guard: a request goes ahead when there was no earlier one, when the JSON
		// differs, or when at least 500 ms have passed. For example, identical calls at 0 ms and
		// 300 ms send only the first; the second is logged and gets no callback, while a third at
		// 600 ms is sent. The key and time are shared by all four asynchronous helpers.
		if ((null == requestOldParams)
				|| (false == requestOldParams.equals(key))
				|| (500 <= (System.currentTimeMillis() - requestOldTime))) {
			requestOldParams = key;
			requestOldTime = System.currentTimeMillis();
		} else {
			QLLogger.e(applicationContext, "频发请求->\n" + key);
			return;
		}

		// Endpoint selector 2 is used only by this method. No file map is passed.
		asyncPost(applicationContext,
				QLCXRuntime.GetUrl(QLEnvironment.isDebugMode(), 2), parmas,
				null, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

						// Every transport or HTTP failure becomes REQUEST_ERROR. The status code
						// and the error body are discarded.
						if (callbackListener != null)
							callbackListener.onError(REQUEST_ERROR);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (callbackListener != null) {
							// A null body on a successful response is reported as an error, not as
							// an empty success.
							if (responseString != null) {
								callbackListener.onSuccess(responseString);
							} else {
								callbackListener.onError(REQUEST_ERROR);
							}
						}
					}
				});
	}

	/**
	 * GET API接口
	 * 
	 * @param applicationContext
	 * @param parmas
	 *            请求参数
	 * @param cacheSecond
	 *            数据缓存时间，防止同样的请求重复连接网络
	 * @param callbackListener
	 */
	public void API_AsyncGet(Context applicationContext,
			HashMap<String, Object> parmas, final int cacheSecond,
			final OnQLResultListener<String> callbackListener) {

		if (QLStringUtils.isEmpty(QLEnvironment.getAppKey())) {
			QLLogger.e(applicationContext, "appkey 不能为空");
			return;
		}

		// Toast.makeText needs a thread with a Looper, normally the main thread, so this branch
		// expects to be called there.
		if (QLEnvironment.getCurrentNetworkType() == 0) {// 无网络
			if (callbackListener != null)
				callbackListener.onError(REQUEST_NONET);
			Toast.makeText(applicationContext, "您还没有连上网哟", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 参数是否有File文件类型
		for (Map.Entry<String, Object> entry : parmas.entrySet()) {
			// A File value throws before the duplicate guard or the cache is touched.
			if (entry.getValue() instanceof File) {
				throw new RuntimeException("请求参数中不能有 file 类型");
			}
		}

		// 检测请求次数
		final String json = QLJsonUtils.toJson(parmas);
		// The guard runs before the cache lookup, so an identical call within 500 ms is dropped
		// even when a cached answer exists.
		if ((null == requestOldParams)
				|| (false == requestOldParams.equals(json))
				|| (500 <= (System.currentTimeMillis() - requestOldTime))) {
			requestOldParams = json;
			requestOldTime = System.currentTimeMillis();
		} else {
			QLLogger.e(applicationContext, "频发请求->\n" + json);
			return;
		}
		// The cache key is the same JSON string the guard uses, and cacheSecond is passed along as
		// the age limit. A miss returns null.
		String values = QLCacheUtils.getContentCache(applicationContext, json,
				cacheSecond);
		if (null != values) {
			// A cache hit is returned without a network call only when a listener exists. With a
			// null listener, execution falls through to the request below.
			if (callbackListener != null) {
				callbackListener.onSuccess(values);
				return;
			}
		}

		// Despite the Get in its name, this method sends through asyncPost with endpoint selector
		// 1 and no files, the same endpoint used by API_AsyncPost and API_SyncGet.
		asyncPost(applicationContext,
				QLCXRuntime.GetUrl(QLEnvironment.isDebugMode(), 1), parmas,
				null, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						if (callbackListener != null)
							callbackListener.onError(REQUEST_ERROR);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (callbackListener != null) {
							if (responseString != null) {
								callbackListener.onSuccess(responseString);
								// The response is cached only after the listener has run, and only
								// when cacheSecond is positive and the environment enables API
								// data caching. A cacheSecond of 0 or less never writes to the
								// cache.
								if (cacheSecond > 0
										&& QLEnvironment.isAPIDataCacheMode()) {
									// 缓存操作
									QLCacheUtils.setContentCache(
											applicationContext, responseString, json);
								}
							} else {
								callbackListener.onError(REQUEST_ERROR);
							}
						}
					}
				});
	}

	/**
	 * POST API接口
	 * 
	 * @param applicationContext
	 * @param parmas
	 *            请求参数
	 * @param callbackListener
	 */
	public void API_AsyncPost(Context applicationContext,
			HashMap<String, Object> parmas,
			final OnQLResultListener<String> callbackListener) {
		if (QLStringUtils.isEmpty(QLEnvironment.getAppKey())) {
			QLLogger.e(applicationContext, "appkey 不能为空");
			return;
		}

		if (QLEnvironment.getCurrentNetworkType() == 0) {// 无网络
			if (callbackListener != null)
				callbackListener.onError(REQUEST_NONET);
			Toast.makeText(applicationContext, "您还没有连上网哟", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 参数是否有File文件类型
		HashMap<String, File> map = null;
		// Collects File values into a separate map so that they can be sent apart from the plain
		// parameters.
		for (Map.Entry<String, Object> entry : parmas.entrySet()) {
			if (entry.getValue() instanceof File) {
				if (map == null)
					map = new HashMap<String, File>();
				map.put(entry.getKey(), (File) entry.getValue());
			}
		}
		// Request Parmas
		if (map != null && map.size() > 0) {
			// Removes those entries from the caller's own HashMap. The guard key below is
			// therefore built without files, so two calls that differ only in their File values
			// count as duplicates within 500 ms.
			for (String key : map.keySet()) {
				parmas.remove(key);
			}
		}

		// 检测请求次数
		String key = QLJsonUtils.toJson(parmas);

		if ((null == requestOldParams)
				|| (false == requestOldParams.equals(key))
				|| (500 <= (System.currentTimeMillis() - requestOldTime))) {
			requestOldParams = key;
			requestOldTime = System.currentTimeMillis();
		} else {
			QLLogger.e(applicationContext, "频发请求->\n" + key);
			return;
		}

		// Sends the remaining parameters and the file map together to endpoint selector 1.
		asyncPost(applicationContext,
				QLCXRuntime.GetUrl(QLEnvironment.isDebugMode(), 1), parmas, map,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						if (callbackListener != null)
							callbackListener.onError(REQUEST_ERROR);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (callbackListener != null) {
							if (responseString != null) {
								callbackListener.onSuccess(responseString);
							} else {
								callbackListener.onError(REQUEST_ERROR);
							}
						}
					}
				});

	}

	/**
	 * 开放API接口数据 (如果当前程序运行在主线程中，则不能执行此方法，否则会报异常)
	 * 
	 * @param applicationContext
	 * @param parmas
	 * @return
	 */
	public String API_SyncGet(Context applicationContext,
			HashMap<String, Object> parmas) {

		// Every early exit and every failure returns null, so null covers a missing key, no
		// network, empty parameters, a non-200 status, a non-JSON body and I/O exceptions alike.
		String strResult = null;
		if (QLStringUtils.isEmpty(QLEnvironment.getAppKey())) {
			QLLogger.e(applicationContext, "appkey 不能为空");
			return strResult;
		}

		// 无网络
		if (QLEnvironment.getCurrentNetworkType() == 0) {
			return strResult;
		}

		// client.execute blocks. Android rejects network I/O on the main thread, so callers must
		// run this method on a worker thread.
		try {
			// 构建请求参数
			String param = buildRequestParams(applicationContext, parmas);
			// buildRequestParams folds the whole map into one string. A null or empty result
			// aborts before any request is made.
			if (param == null || param.length() == 0) {
				return strResult;
			}
			// 请求地址
			String url = QLCXRuntime.GetUrl(QLEnvironment.isDebugMode(), 1);
			// 创建一个Post请求
			HttpPost post = new HttpPost(url);
			// 封装请求参数
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			// The whole payload travels as a single form field named p, URL-encoded as UTF-8.
			pair.add(new BasicNameValuePair("p", param));
			post.setEntity(new UrlEncodedFormEntity(pair, HTTP.UTF_8));
			// 发送请求
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);
			// Only status 200 reads the body. Any other status leaves strResult null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(response.getEntity());
				// 日志打印
				QLLogger.d(applicationContext, "\n\n接口请求成功\n" + url + "\n请求参数\n"
						+ param + "\n请求返回\n"
						+ (strResult == null ? "" : strResult));

				JSONObject json = null;
				try {
					// The body is kept only if it parses as a JSON object. A JSON array such as
					// [1,2], or plain text, fails to parse, so the method returns null.
					json = new JSONObject(strResult);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (json == null) {
					strResult = null;
				}
			}

		} catch (UnsupportedEncodingException e) {
			// Checked exceptions are logged at debug level and end in a null return. Runtime
			// exceptions are not caught here and reach the caller.
			QLLogger.d(applicationContext, "UnsupportedEncodingException\n"
					+ e.toString());
		} catch (ClientProtocolException e) {
			QLLogger.d(applicationContext, "ClientProtocolException\n"
					+ e.toString());
		} catch (IOException e) {
			QLLogger.d(applicationContext, "IOException\n" + e.toString());
		}
		return strResult;

	}

	/**
	 * 用户登陆和统计接口，提交数据到管理系统
	 * 
	 * @param applicationContext
	 * @param parmas
	 * @param callbackListener
	 */
	public void SDK_AsyncPost(Context applicationContext,
			HashMap<String, Object> parmas,
			final OnQLResultListener<String> callbackListener) {

		// Follows the same flow as API_AsyncPost, including the Toast when there is no network and
		// the removal of File values from the caller's map, but sends to endpoint selector 3.
		if (QLStringUtils.isEmpty(QLEnvironment.getAppKey())) {
			QLLogger.e(applicationContext, "appkey 不能为空");
			return;
		}

		if (QLEnvironment.getCurrentNetworkType() == 0) {// 无网络
			if (callbackListener != null)
				callbackListener.onError(REQUEST_NONET);
			Toast.makeText(applicationContext, "您还没有连上网哟", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// 参数是否有File文件类型
		HashMap<String, File> map = null;
		for (Map.Entry<String, Object> entry : parmas.entrySet()) {
			if (entry.getValue() instanceof File) {
				if (map == null)
					map = new HashMap<String, File>();
				map.put(entry.getKey(), (File) entry.getValue());
			}
		}
		// Request Parmas
		if (map != null && map.size() > 0) {
			for (String key : map.keySet()) {
				parmas.remove(key);
			}
		}

		// 检测请求次数
		String key = QLJsonUtils.toJson(parmas);

		// Shares the same key and time with the other asynchronous helpers. A different request
		// sent in between resets the window for this one.
		if ((null == requestOldParams)
				|| (false == requestOldParams.equals(key))
				|| (500 <= (System.currentTimeMillis() - requestOldTime))) {
			requestOldParams = key;
			requestOldTime = System.currentTimeMillis();
		} else {
			QLLogger.e(applicationContext, "频发请求->\n" + key);
			return;
		}

		asyncPost(applicationContext,
				QLCXRuntime.GetUrl(QLEnvironment.isDebugMode(), 3), parmas, map,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						if (callbackListener != null)
							callbackListener.onError(REQUEST_ERROR);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (callbackListener != null) {
							if (responseString != null) {
								callbackListener.onSuccess(responseString);
							} else {
								callbackListener.onError(REQUEST_ERROR);
							}
						}
					}
				});

	}

	/**
	 * 向管理系统请求数据 (如果当前程序运行在主线程中，则不能执行此方法，否则会报异常)
	 * 
	 * @param applicationContext
	 * @param parmas
	 * @return
	 */
	public String SDK_SyncGet(Context applicationContext,
			HashMap<String, Object> parmas) {

		// Follows the same blocking flow and null-on-failure rule as API_SyncGet, but sends to
		// endpoint selector 3.
		String strResult = null;
		if (QLStringUtils.isEmpty(QLEnvironment.getAppKey())) {
			QLLogger.e(applicationContext, "appkey 不能为空");
			return strResult;
		}

		// 无网络
		if (QLEnvironment.getCurrentNetworkType() == 0) {
			return strResult;
		}

		try {
			// 构建请求参数
			String param = buildRequestParams(applicationContext, parmas);
			if (param == null || param.length() == 0) {
				return strResult;
			}
			// 请求地址
			String url = QLCXRuntime.GetUrl(QLEnvironment.isDebugMode(), 3);
			// 创建一个Post请求
			HttpPost post = new HttpPost(url);
			// 封装请求参数
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("p", param));
			post.setEntity(new UrlEncodedFormEntity(pair, HTTP.UTF_8));
			// 发送请求
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);
			// As in API_SyncGet, a non-200 status returns null without logging.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(response.getEntity());
				// 日志打印
				QLLogger.d(applicationContext, "\n\n接口请求返回\n" + url + "\n请求参数\n"
						+ param + "\n请求返回\n"
						+ (strResult == null ? "" : strResult));

				JSONObject json = null;
				try {
					// A body that is not a JSON object is discarded, so the caller sees null.
					json = new JSONObject(strResult);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (json == null) {
					strResult = null;
				}
			}

		} catch (UnsupportedEncodingException e) {
			QLLogger.d(applicationContext, "UnsupportedEncodingException\n"
					+ e.toString());
		} catch (ClientProtocolException e) {
			QLLogger.d(applicationContext, "ClientProtocolException\n"
					+ e.toString());
		} catch (IOException e) {
			QLLogger.d(applicationContext, "IOException\n" + e.toString());
		}
		return strResult;

	}

	@Override
	public void login(Activity activity, OnQLUserLoginListener listener) {
		// platform is set only by init with a recognized partner. Before that, or after destroy,
		// it is null and this call throws NullPointerException. This method and the delegating
		// methods below pass their arguments through unchanged.
		platform.login(activity, listener);
	}

	@Override
	public void autoLogin(Activity activity, String userid, String sessionToke,
			String machineCode, String time, OnQLUserLoginListener listener) {
		// The user id, session token, machine code and time are forwarded as given, with no checks
		// made here.
		platform.autoLogin(activity, userid, sessionToke, machineCode, time,
				listener);
	}

	@Override
	public void regist(Activity activity, OnQLUserLoginListener listener) {
		platform.regist(activity, listener);

	}

	@Override
	public void switchUser(Activity activity, OnQLUserLoginListener listener) {
		platform.switchUser(activity, listener);
	}

	@Override
	public void logout(Activity activity, OnQLUserExitListener listener) {
		platform.logout(activity, listener);
	}

	@Override
	public void recharge(Activity activity, String data,
			OnQLConsumeListener listener) {
		// data is handed to the platform as an opaque string, without any parsing here.
		platform.recharge(activity, data, listener);
	}

	@Override
	public void consume(Activity activity, int price, String productName,
			String extend, OnQLConsumeListener listener) {
		// price, productName and extend are forwarded unchanged. Results arrive only through the
		// listener, never through a return value.
		platform.consume(activity, price, productName, extend, listener);
	}

}
