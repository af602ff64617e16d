/*
 * Connects platform login, registration, auto-login, account switching, logout, recharge and
 * consume to the cyroza game SDK and to the shared login and payment screens. Each entry point
 * stores the caller's listener in the inherited mLoginListener or mConsumeListener field, then
 * either starts a screen for result or calls an SDK helper. Screen results come back through
 * onActivityResult, which reports to the stored listener and then clears it. Only one listener of
 * each kind is held, so a newer request replaces an older pending one. The private constructor
 * makes getInstance the only way to obtain the object.
 */
package com.norronex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.cyroza.game.sdk.StartIntent;
import com.cyroza.game.sdk.exception.GomeIllegalArgumentException;
import com.cyroza.game.sdk.server.AutoLoginServer;
import com.cyroza.game.sdk.server.ExitServer;
import com.norronex.platform.listener.OnQLConsumeListener;
import com.norronex.platform.listener.OnQLUserExitListener;
import com.norronex.platform.listener.OnQLUserLoginListener;
import com.norronex.runtime.QLCXRuntime;
import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.QLGameSDKStatusCode;
import com.norronex.sdk.model.M_User;
import com.norronex.sdk.prefers.QLPlatformPrefers;
import com.norronex.sdk.util.QLAndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GMPlatform extends Platform {
	public static final String key = "YOUR_KEY";

	/**
	 * These runtime-supplied SDK parameters are passed together, in this order (version, app id,
	 * partner id, private partner key, server id), to both the auto-login and exit intents.
	 */
	protected String gm_version = QLCXRuntime
			.GetKey(5);

	protected String gm_appId = QLCXRuntime.GetKey(6);

	protected String gm_partnerId = QLCXRuntime
			.GetKey(7);

	protected String gm_privatePartnerKey = QLCXRuntime
			.GetKey(8);

	protected String gm_serverId = QLCXRuntime
			.GetKey(9);

	private GMPlatform() {

	}

	/**
	 * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
	 * object to other threads.
	 */
	private volatile static GMPlatform instance = null;

	public static GMPlatform getInstance() {

		if (instance == null) {

			synchronized (GMPlatform.class) {

				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (instance == null) {

					instance = new GMPlatform();

				}
			}
		}

		return instance;
	}

	/**
	 * Dispatches on resultCode alone and never reads requestCode, so every screen started here
	 * with request code 0 shares this handler. The activity is the returning screen; it decides
	 * which listener is notified and is closed with onBackPressed.
	 */
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data, final Activity activity) {
		switch (resultCode) {
		case 10000:
		case 10001:
		case 10006:
			if (mLoginListener != null) {
				// Login completion runs on a new thread, while the screen is closed at once on the
				// calling thread without waiting for it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						YLYUserLogin(activity, data);

					}
				}).start();
			}
			if (activity != null) {
				activity.onBackPressed();
			}

			break;
		case 10003:
			if (mConsumeListener != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String payType = data.getStringExtra("payType");
							String orderNum = data.getStringExtra("orderNum");
							// The amount arrives in hundredths and integer division drops the
							// remainder: 1999 becomes 19 and 50 becomes 0. A missing extra gives
							// 0.
							int totalPay = data.getIntExtra("totalPayCoin", 0) / 100;
							JSONObject extend = new JSONObject();
							extend.put("payType", payType);
							extend.put("orderNum", orderNum);
							extend.put("totalPay", totalPay);
							mConsumeListener.consume(true, extend.toString(),
									QLGameSDKStatusCode.PAY_SUCCESS);
							// Cleared after reporting, so a later result does not reach this
							// listener again.
							mConsumeListener = null;
							int platform = PlatformEnums.ENUM_PLATFORM.PLATFORM_GOME.id();
							YLYPayReceivePaySuccessOrderInfo(activity, platform, payType, orderNum, totalPay+"", extend.toString());
							
							if (activity != null) {
								// This code runs on the worker thread, so closing the screen is
								// posted back to the UI thread.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										activity.onBackPressed();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}

			break;
		// Result code 0 counts as a cancel for all three screen types. The class of the returning
		// activity picks which listener hears it, and at most one branch runs.
		case 0:
			if (activity instanceof QLRechargeAct
					&& mConsumeListener != null) {
				mConsumeListener.consume(false, "支付取消",
						QLGameSDKStatusCode.PAY_CANCEL);
				mConsumeListener = null;
			} else if (activity instanceof QLPaymentAct
					&& mConsumeListener != null) {
				mConsumeListener.consume(false, "支付取消",
						QLGameSDKStatusCode.PAY_CANCEL);
				mConsumeListener = null;
			} else if (activity instanceof GMLoginAct
					&& mLoginListener != null) {
				mLoginListener.userLogin(false, "登录取消",
						QLGameSDKStatusCode.STATUS_CANCEL);
				mLoginListener = null;
			}
			if (activity != null) {
				activity.onBackPressed();
			}
			break;
		// 2002 is reported as a payment failure for the two payment screens only. A login screen
		// returning 2002 is closed without notifying anyone.
		case 2002:
			if (activity instanceof QLRechargeAct
					&& mConsumeListener != null) {
				mConsumeListener.consume(false, "支付失败",
						QLGameSDKStatusCode.PAY_FAIL);
				mConsumeListener = null;
			} else if (activity instanceof QLPaymentAct
					&& mConsumeListener != null) {
				mConsumeListener.consume(false, "支付失败",
						QLGameSDKStatusCode.PAY_FAIL);
				mConsumeListener = null;
			}
			if (activity != null) {
				activity.onBackPressed();
			}
			break;
		// Any other code leaves the listeners set and the screen open.
		default:
			break;
		}
	}

	/**
	 * login, regist and switchUser all open GMLoginAct and differ only in the LoginType extra. The
	 * outcome arrives in onActivityResult.
	 */
	@Override
	public void login(Activity activity, OnQLUserLoginListener listener) {
		this.mLoginListener = listener;
		Intent data = new Intent(activity, GMLoginAct.class);
		data.putExtra("LoginType",
				vLoginType_Login);
		activity.startActivityForResult(data, 0);
	}

	@Override
	public void regist(Activity activity, OnQLUserLoginListener listener) {
		this.mLoginListener = listener;
		Intent data = new Intent(activity, GMLoginAct.class);
		data.putExtra("LoginType",
				vLoginType_Regist);
		activity.startActivityForResult(data, 0);
	}

	@Override
	public void autoLogin(final Activity activity, String appid, final String profileID,
			String accessToken, String app_key, final OnQLUserLoginListener listener) {
		// Both identifiers must be non-null and non-empty. Otherwise the caller gets
		// STATUS_NOT_LOGIN and no SDK call is made.
		if (profileID == null || accessToken == null
				|| accessToken.length() <= 0 || profileID.length() <= 0) {
			QLAndroidUtils.showToast(activity, "需登录后才能执行操作");
			if (listener != null) {
				listener.userLogin(false, "需登录后才能执行操作",
						QLGameSDKStatusCode.STATUS_NOT_LOGIN);
			}
			return;
		}
		try {
			StartIntent.getAutoLoginIntent(activity, appid, profileID,
					accessToken, app_key, new AutoLoginServer.OnAutoLoginListener() {
						@Override
						public void autoLogin(boolean isSuccess,
								String accessToken, String wrongMsg) {
							if (isSuccess) {
								// The listener is stored only after the SDK accepts the token.
								// YLYUserLogin then completes the login on a new thread, using the
								// token the SDK returned.
								GMPlatform.this.mLoginListener = listener;
								final Intent intent = new Intent();
								intent.putExtra("profileID", profileID);
								intent.putExtra("accessToken", accessToken);
								new Thread(new Runnable() {
									@Override
									public void run() {
										YLYUserLogin(activity, intent);
									}
								}).start();
							} else {
								// On failure the accessToken argument carries the SDK's message.
								// An empty one is replaced by a default text before it is shown
								// and reported.
								if (TextUtils.isEmpty(accessToken)) {
									accessToken = "自动登录失败";
								}
								QLAndroidUtils.showToast(activity, accessToken);
								if (listener != null) {
									listener.userLogin(false,
											accessToken,
											QLGameSDKStatusCode.STATUS_FAIL);
								}
							}
						}
					}, instance.gm_version,
					instance.gm_appId,
					instance.gm_partnerId,
					instance.gm_privatePartnerKey,
					instance.gm_serverId);
		} catch (GomeIllegalArgumentException e) {
			// Rejected arguments produce only a toast; the listener is not called on this path.
			e.printStackTrace();
			QLAndroidUtils.showToast(activity, "传参错误");
		}
	}

	@Override
	public void switchUser(Activity activity, OnQLUserLoginListener listener) {
		// Switching requires a saved login. Without one, the listener gets STATUS_NOT_LOGIN and no
		// screen opens.
		if (QLPlatformPrefers.isLogin()) {
			this.mLoginListener = listener;
			Intent data = new Intent(activity, GMLoginAct.class);
			data.putExtra("LoginType", vLoginType_Switch);
			activity.startActivityForResult(data, 0);
			return;
		}
		QLAndroidUtils.showToast(activity, "需登录后才能执行操作");
		if (listener != null) {
			listener.userLogin(false, "需登录后才能执行操作",
					QLGameSDKStatusCode.STATUS_NOT_LOGIN);
		}
	}

	@Override
	public void logout(final Activity activity,
			final OnQLUserExitListener listener) {
		try {
			// Read once and captured by the exit callback, which still needs the user's id and
			// token after the stored user has been cleared.
			final M_User user = QLPlatformPrefers.getPlatformUser();
			// This early return shows a toast only and does not call the listener.
			if (user == null || user.platform == null) {
				QLAndroidUtils.showToast(activity, "需登录后才能执行操作");
				return;
			}
			StartIntent.getExitIntent(activity, new ExitServer.OnExitListener() {
				@Override
				public void exit(boolean isSuccess, String wrongMessage) {
					if (isSuccess) {
						QLAndroidUtils.showToast(activity, "退出登录成功");
					} else {
						QLAndroidUtils
								.showToast(
										activity,
										TextUtils.isEmpty(wrongMessage) ? "退出登录失败"
												: wrongMessage);
					}
					// Reached on success and on failure alike: the stored user is cleared, the
					// exit is forwarded and the listener hears true with code -1, whatever the SDK
					// reported.
					QLPlatformPrefers.clearPlatformUser();
					YLYUserExit(activity, user.id, user.access_token);
					if (listener != null) {
						listener.userExit(true, "", -1);
					}
				}
			}, gm_version, gm_appId, gm_partnerId, gm_privatePartnerKey,
					gm_serverId, user.platform.id, user.platform.access_token);
		} catch (GomeIllegalArgumentException e) {
			QLAndroidUtils.showToast(activity, "传入参数为null或者为空字符串");
		}
	}

	@Override
	public void recharge(final Activity activity, String extend,
			OnQLConsumeListener listener) {
		// recharge and consume both require a stored user with platform data before any screen
		// opens.
		M_User user = QLPlatformPrefers.getPlatformUser();
		if (user == null || user.platform == null) {
			QLAndroidUtils.showToast(activity, "需登录后才能执行操作");
			if (listener != null) {
				listener.consume(false, "需登录后才能执行操作",
						QLGameSDKStatusCode.STATUS_NOT_LOGIN);
			}
			return;
		}
		// Stored before launching QLRechargeAct so that onActivityResult can report to it. The
		// intent carries the platform id, the pay type, the user's id and token, and the caller's
		// extend text.
		this.mConsumeListener = listener;
		Intent intent = new Intent(activity, QLRechargeAct.class);
		intent.putExtra("PlatformType",
				PlatformEnums.ENUM_PLATFORM.PLATFORM_GOME.id());
		intent.putExtra("QLPayType", vPayType_Recharge);
		intent.putExtra("ProfileID", user.id);
		intent.putExtra("AccessToken", user.access_token);
		intent.putExtra("extend", extend);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public void consume(final Activity activity, int price, String productName,
			String extend, OnQLConsumeListener listener) {
		M_User user = QLPlatformPrefers.getPlatformUser();
		if (user == null || user.platform == null) {
			QLAndroidUtils.showToast(activity, "需登录后才能执行操作");
			if (listener != null) {
				listener.consume(false, "需登录后才能执行操作",
						QLGameSDKStatusCode.STATUS_NOT_LOGIN);
			}
			return;
		}
		// A non-positive price is refused with a toast before the listener is stored, so any
		// earlier pending consume listener stays in place.
		if (price <= 0) {
			QLAndroidUtils.showToast(activity, "金额必须大于0元");
			return;
		}
		this.mConsumeListener = listener;
		try {
			// Wraps the caller's extend text with the platform, channel and app keys and the pay
			// type into one JSON string for the payment screen.
			JSONObject jsonObjectExtend = new JSONObject();
			jsonObjectExtend.put("p_appkey",
					QLEnvironment.getPlatform());
			jsonObjectExtend.put("c_appkey",
					QLEnvironment.getChannel());
			jsonObjectExtend.put("g_appkey", QLEnvironment.getAppKey());
			jsonObjectExtend.put("extend", extend);
			jsonObjectExtend.put("type", vPayType_Consume);

			// The price is sent as text, so 6 becomes "6", and the portrait orientation constant
			// is passed along.
			gotoConsume(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, PlatformEnums.ENUM_PLATFORM.PLATFORM_GOME.id(), vPayType_Consume,
					user.id, user.access_token, price + "", productName,
					jsonObjectExtend.toString());
		} catch (JSONException e) {
			// If building the JSON fails, only a toast is shown; the listener stays stored and no
			// result is reported.
			QLAndroidUtils.showToast(activity, "传入参数类型有误");
			e.printStackTrace();
		}
	}

}
