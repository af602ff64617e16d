/*
 * Bridges the game's native layer to the SFOnline SDK helper, keeping the attached activity and
 * login state in static fields. setAttachActivity must be called first: it stores the activity and
 * registers the SDK's init and login listeners, whose callbacks report back through JniCallBack.
 * The public entry points mostly post their work with runOnUiThread, so SDK calls run on the UI
 * thread whatever thread invokes them. Init readiness is tracked by isInit and needInitCallBack,
 * and account switching by mUser and isSwitchAccount, which Login consumes after the login
 * listener sets it.
 */
package com.elvevel.sdk.yijie;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class SdkProxy {
	private static Activity s_attachActivity = null;
	/**
	 * Set once the SDK init listener reports success; InitSdk reads it to decide whether to answer
	 * immediately.
	 */
	private static Boolean isInit = false;
	/**
	 * True when InitSdk was called before init finished; the init listener then sends the deferred
	 * result and clears it.
	 */
	private static Boolean needInitCallBack = false;
	/**
	 * Last user from a successful login; compared with the next login to detect an account switch,
	 * and cleared on logout.
	 */
	private static SFOnlineUser mUser = null;
	/**
	 * Set when a login arrives for a different user; the next Login call then reports the cached
	 * mUser instead of opening the SDK login.
	 */
	private static Boolean isSwitchAccount = false;
	/**
	 * Set by a create event on one channel so that the following enter event also sends role data.
	 */
	private static Boolean isCreate = false;
	private static int backDownNum = 0;
	private static long lastBackTime = 0;

	private static String TAG = "cocos2d-x debug info";

	/**
	 * Strips braces and hyphens, e.g. "{AB-CD}" becomes "ABCD".
	 */
	private static String formatStr(String str) {
		return str.replace("{", "").replace("-", "").replace("}", "");
	}

	public static String getChannelId() {
		// Reads metadata through the attached activity, so setAttachActivity must have run first.
		return formatStr(IUtils.getMetaDataString(s_attachActivity, "com.belsanex.channelid"));
	}

	public static void setAttachActivity(Activity activity) {
		s_attachActivity = activity;
		initSdkOnCreate();
	}

	public static void initSdkOnCreate() {
		SFOnlineHelper.onCreate(s_attachActivity, new SFOnlineInitListener() {
			@Override
			public void onResponse(String code, String message) {
				// Response codes other than success or fail are ignored. Success flags init and,
				// if the game already asked through InitSdk, delivers the deferred 10000 result
				// once.
				if (code.equalsIgnoreCase("success")) {
					Log.d(TAG, "sdk init success");
					isInit = true;
					// 这里已经上面的上层 调了 SDK 初始化，需要回调
					if (needInitCallBack) {
						Log.d(TAG, "sdk init success " + "initCallBack");
						JniCallBack.initResult(10000);
						needInitCallBack = false;
					}
				} else if (code.equalsIgnoreCase("fail")) {
					Log.d(TAG, "sdk init fail");
				}
			}
		});
		// A login for a channel user id that differs from the cached one is treated as an account
		// switch: the game is told to log out, and the new user is delivered when it next calls
		// Login. A first login, or a repeat for the same id, is reported at once with an empty
		// channel id.
		SFOnlineHelper.setLoginListener(s_attachActivity, new SFOnlineLoginListener() {
			@Override
			public void onLoginSuccess(SFOnlineUser user, Object customParams) {
				// 如果有账号信息，并且userID 不一样，需要设置切换账号
				if (null != mUser && !mUser.getChannelUserId().equals(user.getChannelUserId())) {
					isSwitchAccount = true;

					JniCallBack.logout();
				} else {
					JniCallBack.loginSuccess(user.getChannelUserId(), "", user.getToken());
				}
				// Cached on both paths so Login can report this user after a switch.
				mUser = user;
			}

			@Override
			public void onLoginFailed(String reason, Object customParams) {
				JniCallBack.loginError(10001, reason);
			}

			@Override
			public void onLogout(Object customParams) {
				// With the cache cleared, the next login is not treated as a switch.
				mUser = null;
				JniCallBack.logout();
			}
		});
	}

	/**
	 * Runs on the UI thread; if init already succeeded it replies 10000 at once, otherwise it
	 * leaves the reply to the init listener through needInitCallBack.
	 */
	public static void InitSdk(String data1_json, String data2) {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isInit) {
					Log.d(TAG, "InitSdk " + "isInit");
					JniCallBack.initResult(10000);
				} else {
					Log.d(TAG, "InitSdk " + "needInitCallBack");
					needInitCallBack = true;
				}
			}
		});
	}

	// s_attachActivity为当前Cocos2dxActivity 或子类的实例对象

	public static void Pay(final String orderID, final String productId, final String productName, final float productPrice, final String productDesc) {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "Pay orderId:" + orderID + " productId:" + productId + " productName:" + productName + " productPrice:" + productPrice + " payDescription:" + productDesc);
				// The price is scaled by 100 and rounded, e.g. 6.5 becomes 650.
				SFOnlineHelper.pay(s_attachActivity, Math.round(productPrice * 100), productName, 1, orderID, "", new SFOnlinePayResultListener() {
					// Only onSuccess and onFailed reach the game: success sends 10000 with the SDK
					// order number, failure sends 10001 with a fixed message; onOderNo only logs.
					@Override
					public void onSuccess(String orderNo) {
						Log.d(TAG, "Pay success msg:" + orderNo);
						JniCallBack.payResult(10000, orderNo);
					}

					@Override
					public void onOderNo(String orderNo) {
						Log.d(TAG, "Pay onOderNo:" + orderNo);
					}

					@Override
					public void onFailed(String message) {
						Log.d(TAG, "Pay fail msg:" + message);
						JniCallBack.payResult(10001, "支付失败");
					}
				});
			}
		});
	}

	/**
	 * The attached activity must be a Cocos2dxActivity, since it is cast directly.
	 */
	public static void showDialog(String message) {
		((Cocos2dxActivity) s_attachActivity).showDialog("提 示", message);
	}

	public static void keyBackDown() {
	}

	/**
	 * After an account switch, reports the cached user, including its channel id, without showing
	 * the SDK login, and clears the flag so that later calls log in normally.
	 */
	public static void Login(int num) {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "Login isSwitchAccount:" + String.valueOf(isSwitchAccount));
				if (isSwitchAccount) {
					isSwitchAccount = false;
					JniCallBack.loginSuccess(mUser.getChannelUserId(), mUser.getChannelId(), mUser.getToken());
				} else {
					SFOnlineHelper.login(s_attachActivity, "Login");
				}
			}
		});
	}

	/**
	 * Runs the SDK exit flow: the process is killed when the SDK provides no exit dialog or
	 * reports isExit true, and keeps running if isExit is false.
	 */
	public static void Logout(int num) {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SFOnlineHelper.exit(s_attachActivity, new SFOnlineExitListener() {
					@Override
					public void onNoExiterProvide() {
						s_attachActivity.finish();
						// Finishing the activity alone would leave the process running;
						// killProcess ends it at once.
						android.os.Process.killProcess(android.os.Process.myPid());
					}

					@Override
					public void onSDKExit(boolean isExit) {
						// 通过sdk退出
						if (isExit) {
							s_attachActivity.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				});
			}
		});
	}

	public static void SetScreenOrientation(int num) {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	public static void SetDebugMode(int num) {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (num == 1) {

				}
			}
		});
	}

	public static void disposeSdk() {

	}

	public static void ShowToolBar(int num) {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void EnterUserCenter() {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void HideToolBar() {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void Quit() {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void SetExitPlatformListener() {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void SetLoginInfo(final String type, final String data1, final String data2, final String data3, final String data4, final String data5, final String data6, final String data7, final String data8) // data1-8 全部为string 请自己根据传过来的type来判断 是什么参数
	{
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Role events are routed by the raw channelid metadata, braces included: the first
				// two channels handle create and enter differently, the third sends enter and
				// level as JSON data, and any other channel maps enter to setRoleData and level to
				// setData with data2 as key and data3 as value. Types a branch does not test are
				// ignored.
				String channelId = IUtils.getMetaDataString(s_attachActivity, "com.belsanex.channelid");
				if (channelId.equalsIgnoreCase("{57ADC33A-8E62A919}")) {
					if (type.equals("create")) {
						SFOnlineHelper.setRoleData(s_attachActivity, data1, data2, data3, data4, data5);
					} else if (type.equals("enter")) {
						try {
							// Maps data1 to data5 to role id, name, level, zone id and zone name;
							// an exception is only printed, so that report is dropped.
							JSONObject gameData = new JSONObject();
							gameData.put("roleId", data1);
							gameData.put("roleName", data2);
							gameData.put("roleLevel", data3);
							gameData.put("zoneId", data4);
							gameData.put("zoneName", data5);
							SFOnlineHelper.setData(s_attachActivity, "gameinfo", gameData.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (channelId.equalsIgnoreCase("{C12A391C-3075D56B}")) {
					if (type.equals("create")) {
						// Create only sets the flag; role data is sent on the next enter, after
						// the gameinfo data, and once per create.
						isCreate = true;
					} else if (type.equals("enter")) {
						try {
							JSONObject gameData = new JSONObject();
							gameData.put("roleId", data1);
							gameData.put("roleName", data2);
							gameData.put("roleLevel", data3);
							gameData.put("zoneId", data4);
							gameData.put("zoneName", data5);
							SFOnlineHelper.setData(s_attachActivity, "gameinfo", gameData.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (isCreate) {
							isCreate = false;
							SFOnlineHelper.setRoleData(s_attachActivity, data1, data2, data3, data4, data5);
						}
					}
				} else if (channelId.equalsIgnoreCase("{71DCD3C3-68FB7F00}")) {
					if (type.equals("enter")) {
						try {
							JSONObject gameData = new JSONObject();
							gameData.put("roleId", data1);
							gameData.put("roleName", data2);
							gameData.put("roleLevel", data3);
							gameData.put("zoneId", data4);
							gameData.put("zoneName", data5);
							SFOnlineHelper.setData(s_attachActivity, "entrygame", gameData.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (type.equals("level")) {
						try {
							JSONObject gameData = new JSONObject();
							gameData.put("roleId", data1);
							gameData.put("roleName", data2);
							gameData.put("roleLevel", data3);
							gameData.put("zoneId", data4);
							gameData.put("zoneName", data5);
							SFOnlineHelper.setData(s_attachActivity, "uplevel", gameData.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					if (type.equals("enter")) {
						SFOnlineHelper.setRoleData(s_attachActivity, data1, data2, data3, data4, data5);
					} else if (type.equals("level")) {
						SFOnlineHelper.setData(s_attachActivity, data2, data3);
					}
				}
			}
		});
	}

	public static void SetLogoutListener() {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void SwitchAccount() {
		s_attachActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

}
