/*
 * Singleton platform that opens login, registration and payment screens, then turns their activity
 * results into callbacks on the stored listener. login, regist, recharge and consume save the
 * caller's listener in the inherited mLoginListener or mConsumeListener fields before starting a
 * screen. onActivityResult must later be called with the finishing activity: it picks the listener
 * by result code and activity type, reports on it, and then backs out of that activity. logout,
 * recharge and consume need a stored platform user first. registQLAccount creates an account under
 * a random id by async post.
 */
package com.norronex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.norronex.platform.listener.OnQLConsumeListener;
import com.norronex.platform.listener.OnQLUserExitListener;
import com.norronex.platform.listener.OnQLUserLoginListener;
import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.QLGameSDK;
import com.norronex.sdk.QLGameSDKStatusCode;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.model.M_User;
import com.norronex.sdk.prefers.QLPlatformPrefers;
import com.norronex.sdk.util.QLAPIManager;
import com.norronex.sdk.util.QLAndroidUtils;
import com.norronex.sdk.util.QLStringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CXPlatform extends Platform {
	public static final String key = "YOUR_APP_KEY";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile CXPlatform instance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static CXPlatform getInstance() {
        if (instance == null) {
            synchronized(CXPlatform.class) {
                if (instance == null)
                    instance = new CXPlatform();
            }
        }

        return instance;
    }

    private CXPlatform(){
    }

	/**
	 * Dispatches on resultCode only, ignoring requestCode, and uses act's type to choose the
	 * listener. Example: resultCode 0 from CXLoginAct with a login listener calls userLogin(false,
	 * ..., STATUS_CANCEL), clears the listener so it fires once, then calls act.onBackPressed().
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity act) {
		switch (resultCode) {
			case 0://取消
				if (act instanceof QLRechargeAct && mConsumeListener != null){//支付取消
					mConsumeListener.consume(false, "\u652f\u4ed8\u53d6\u6d88", QLGameSDKStatusCode.PAY_CANCEL);
					mConsumeListener = null;
				}else if (act instanceof QLPaymentAct && mConsumeListener != null){//支付取消
					mConsumeListener.consume(false, "\u652f\u4ed8\u53d6\u6d88", QLGameSDKStatusCode.PAY_CANCEL);
					mConsumeListener = null;
				}else if (act instanceof CXLoginAct && mLoginListener != null){//登录取消
					mLoginListener.userLogin(false, "\u767b\u5f55\u53d6\u6d88", QLGameSDKStatusCode.STATUS_CANCEL);
					mLoginListener = null;
				}else if (act instanceof QLFragmentAct && mLoginListener != null){//登录取消
					mLoginListener.userLogin(false, "\u767b\u5f55\u53d6\u6d88", QLGameSDKStatusCode.STATUS_CANCEL);
					mLoginListener = null;
				}
				// Runs even when no listener matched, so the activity is left in every cancel
				// case.
				if (act != null)
					act.onBackPressed();
				break;
			case 2002://支付失败
				if (act instanceof QLRechargeAct && mConsumeListener != null){
					mConsumeListener.consume(false, "\u652f\u4ed8\u5931\u8d25", QLGameSDKStatusCode.PAY_FAIL);
					mConsumeListener = null;
				}else if (act instanceof QLPaymentAct && mConsumeListener != null){
					mConsumeListener.consume(false, "\u652f\u4ed8\u5931\u8d25", QLGameSDKStatusCode.PAY_FAIL);
					mConsumeListener = null;
				}
				if (act != null)
					act.onBackPressed();
				break;
			// These three codes are treated alike as login success. The raw "userInfo" extra is
			// the message, with code -1. data must be non-null here, and the login listener is
			// left set.
			case 10000:
			case 10001:
			case 10006:
				if (mLoginListener != null) {
					String userInfo = data.getStringExtra("userInfo");
					mLoginListener.userLogin(true, userInfo, -1);
				}
				if (act != null)
					act.onBackPressed();
				break;
			// Handled on a new thread, so the consume callback and the success report run off the
			// UI thread. Only closing the activity is posted back through runOnUiThread.
			case 10003:
	    		if (mConsumeListener != null){
	    			new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String orderType = data.getStringExtra("payType");
								String orderNum = data.getStringExtra("orderNum");
								// Defaults to 0f when the extra is missing. It is later
								// concatenated as text, so 6f is reported as "6.0".
								float totalPay = data.getFloatExtra("totalPay", 0f);
								
								JSONObject json = new JSONObject();
								json.put("payType", orderType);
								json.put("orderNum", orderNum);
								json.put("totalPay", totalPay);
		    	    			
		    	    			// The listener is read from the shared field on the background
		    	    			// thread and nulled only after the callback returns.
		    	    			mConsumeListener.consume(true, json.toString(), QLGameSDKStatusCode.PAY_SUCCESS);mConsumeListener = null;//赋值为null
		    	    			int platformType = data.getIntExtra("PlatformType", -1);
								YLYPayReceivePaySuccessOrderInfo(act, platformType, orderType,
										orderNum, totalPay + "", json.toString());
								if (act != null)
									act.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											act.onBackPressed();
										}
									});
							} catch (JSONException e) {
								e.printStackTrace();
							}
			    			
						}
	    			}).start();
	    			
	    		}
				break;
			default:
				break;
		}
	}

	@Override
	public void login(Activity act, OnQLUserLoginListener listener) {
		mLoginListener = listener;//登陆回调监听

		if (PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD.id() == platformUITYPE){
			Intent intent = new Intent(act, CXLoginAct.class);
			intent.putExtra("LoginType", vLoginType_Login);
			act.startActivityForResult(intent, 0);
		}else{
			Intent intent = new Intent(act, QLFragmentAct.class);
			intent.putExtra("FRAGMENT_TYPE", PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_LOGIN.id());//登陆
			act.startActivityForResult(intent, 0);
		}
	}

	@Override
	public void regist(Activity act, OnQLUserLoginListener listener) {
		mLoginListener = listener;//登陆回调监听

		if (PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD.id() == platformUITYPE){
			Intent intent = new Intent(act, CXLoginAct.class);
			intent.putExtra("LoginType", vLoginType_Regist);
			act.startActivityForResult(intent, 0);
		}else{
			Intent intent = new Intent(act, QLFragmentAct.class);
			intent.putExtra("FRAGMENT_TYPE", PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_REGIST.id());//注册
			act.startActivityForResult(intent, 0);
		}
	}

	@Override
	public void autoLogin(Activity act, String profileID, String accessToken, String mark, String extension, OnQLUserLoginListener listener) {
	}

	@Override
	public void switchUser(Activity act, OnQLUserLoginListener listener) {
		login(act, listener);
	}

	@Override
	public void logout(Activity act, OnQLUserExitListener listener) {
		M_User user = QLPlatformPrefers.getPlatformUser();
		if (null == user || null == user.platform) {
			QLAndroidUtils.showToast(act, "\u9700\u767b\u5f55\u540e\u624d\u80fd\u6267\u884c\u64cd\u4f5c");
		} else {
			QLPlatformPrefers.clearPlatformUser();//清除用户标识
			
			YLYUserExit(act, user.id, user.access_token);

			if(listener != null)
				listener.userExit(true, "", -1);
		}
	}

	@Override
	public void recharge(Activity act, String extend, OnQLConsumeListener listener) {
		M_User user = QLPlatformPrefers.getPlatformUser();
		if (null == user || null == user.platform) {
			QLAndroidUtils.showToast(act, "\u9700\u767b\u5f55\u540e\u624d\u80fd\u6267\u884c\u64cd\u4f5c");
	    	// When not logged in, the listener gets STATUS_NOT_LOGIN directly and is never stored.
	    	if (listener != null)
	    		listener.consume(false, "\u9700\u767b\u5f55\u540e\u624d\u80fd\u6267\u884c\u64cd\u4f5c", QLGameSDKStatusCode.STATUS_NOT_LOGIN);
	    } else {
			mConsumeListener = listener;
			Intent intent = new Intent(act, QLRechargeAct.class);
			intent.putExtra("PlatformType", PlatformEnums.ENUM_PLATFORM.PLATFORM_QLCX.id());//平台
			intent.putExtra("QLPayType", vPayType_Recharge);
			intent.putExtra("ProfileID", user.id);	//ProfileID
			intent.putExtra("AccessToken", user.access_token);	//AccessToken
			intent.putExtra("extend", extend);
			act.startActivity(intent);
	    }
	}

	@Override
	public void consume(Activity act, int price, String productName, String extend, OnQLConsumeListener listener) {
		M_User user = QLPlatformPrefers.getPlatformUser();
		if (null == user || null == user.platform) {
			QLAndroidUtils.showToast(act, "\u9700\u767b\u5f55\u540e\u624d\u80fd\u6267\u884c\u64cd\u4f5c");
	    	if (listener != null)
	    		listener.consume(false, "\u9700\u767b\u5f55\u540e\u624d\u80fd\u6267\u884c\u64cd\u4f5c", QLGameSDKStatusCode.STATUS_NOT_LOGIN);
	    } else {
	        if (price <= 0) {
	        	QLAndroidUtils.showToast(act, "\u6d88\u8d39\u91d1\u989d\u5fc5\u987b\u5927\u4e8e0\u5143");
	        } else {
				mConsumeListener = listener;//支付回调监听
				try {
					JSONObject json = new JSONObject();
					json.put("p_appkey", QLEnvironment.getPlatform());
					json.put("c_appkey", QLEnvironment.getChannel());
					json.put("g_appkey", QLEnvironment.getAppKey());
					json.put("extend", extend);//扩展信息
					json.put("type", vPayType_Consume);
					
					gotoConsume(act, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, PlatformEnums.ENUM_PLATFORM.PLATFORM_QLCX.id(), vPayType_Consume, user.id, user.access_token, price + "", productName, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					QLAndroidUtils.showToast(act, "\u4f20\u5165\u53c2\u6570\u7c7b\u578b\u6709\u8bef");
				}
			}
	    }
	}
	
	/**
	 * Signs in a generated 11-character id with the given password. On success it stores the
	 * returned "users_signin" string as the platform user and passes the id to listener.onSuccess.
	 * If the response is empty or lacks that key, neither callback fires. Error -9998 is passed
	 * through, and every other code except 1034 becomes -9999.
	 */
	public void registQLAccount(final Activity activity, final String password, final OnQLResultListener<String> listener){
		// A new id is made on every call, so each retry after 1034 tries a different name.
		final String uid = QLStringUtils.createQLUID(11);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("users_signin", QLAPIManager.signin(uid, password));

		QLGameSDK.getInstance().SDK_AsyncPost(activity, params, new OnQLResultListener<String>() {
			@Override
			public void onSuccess(String result) {
				handleSignInResponse(result);
			}
			
			public void handleSignInResponse(String result) {
		    	try {
					if (result != null && result.length() > 0) {
						JSONObject json = new JSONObject(result);
					    if (json != null && json.has("users_signin")) {
				    		QLPlatformPrefers.storePlatformUser(json.getString("users_signin"));//保存平台用户信息
				    		listener.onSuccess(uid);
					    }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int code) {
				// 1034: generated account name already taken, retry with a new one
				if (1034 == code){
					// Each 1034 response starts a new call with a fresh id; there is no retry
					// count.
					registQLAccount(activity, password, listener);
				} else if (-9998 == code){
					listener.onError(-9998);
				} else {
					listener.onError(-9999);
				}
			}
		});
	}

}
