/*
 * Base for platform adapters that turns account and payment actions into server requests through
 * QLGameSDK: each request is a HashMap keyed by an API name whose value is a JSONArray of
 * parameters, and the reply is read back under the same key. Login and registration replies are
 * stored through QLPlatformPrefers and then reported to listeners. The two SMS-code methods first
 * clear and then refill the same four SharedPreferences keys. gotoConsume hands payment to
 * QLPaymentAct, whose outcome returns to the starting activity with request code 2001.
 */
package com.norronex.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.norronex.platform.listener.OnQLConsumeListener;
import com.norronex.platform.listener.OnQLUserLoginListener;
import com.norronex.runtime.QLCXRuntime;
import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.QLGameSDK;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.model.MYLYUser;
import com.norronex.sdk.model.M_User;
import com.norronex.sdk.prefers.QLPlatformPrefers;
import com.norronex.sdk.prefers.QLPreferUtils;
import com.norronex.sdk.util.QLAPIManager;
import com.norronex.sdk.util.QLAndroidUtils;
import com.norronex.sdk.util.QLDateUtils;
import com.norronex.sdk.util.QLGsonUtils;
import com.norronex.sdk.util.QLStringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Platform implements IPlatform
{
	/**
	 * Distinct codes 10001 to 10003 for login, registration and account switching.
	 */
	protected static final int vLoginType_Login = 10001;
	protected static final int vLoginType_Regist = 10002;
	protected static final int vLoginType_Switch = 10003;
	/**
	 * kPlatformType and kPayType name Intent extras set in gotoConsume; the four keys after them
	 * name the SharedPreferences entries that sendSms and verifyPhone clear and refill.
	 */
	protected static final String kLoginType = "LoginType";
	protected static final String kPlatformType = "PlatformType";
	protected static final String kPayType = "QLPayType";
	protected static final String PHONE_NUMBER_KEY = "phone_number";
	protected static final String CONFIRM_CODE_KEY = "confirm_code";
	protected static final String CONFIRM_CODE_VALID_TIME = "confirm_code_valid_time";
	protected static final String CONFIRM_CODE_SEND_TIME_KEY = "confirm_code_send_time";
	/** 重发验证码倒计时时间 */
	protected static int SECONDS = 120;
	/** 验证码错误 */
	protected static final String CONFIRM_CODE_ERROR = "验证码错误，请重试";
	/** 验证码过期 */
	protected static final String CONFIRM_CODE_OVER_TIME = "验证码失效，请再次发送";

	/**
	 * Set before YLYUserLogin runs; that method calls it at most once and then sets it to null, so
	 * a second login needs a new listener.
	 */
	protected OnQLUserLoginListener mLoginListener;

	protected OnQLConsumeListener mConsumeListener;
	/**
	 * value = { UITYPE_STANDARD, UITYPE_WIDGET }
	 */
	public int platformUITYPE = PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD.id();

	/** ================== 第一部分：游乐园方法 ================== **/
	/**
	 * 游乐园帐号登录
	 * 
	 * @param activity
	 * @param intent
	 */
	protected void YLYUserLogin(final Activity activity, Intent intent)
	{
		// Reads the profileID and accessToken extras and queries users_getUserInfo synchronously;
		// params are the {id, access_token} object, the app key and the fixed string "2".
		try
		{
			if (mLoginListener != null)
			{
				String profileID = intent.getStringExtra("profileID");
				String accessToken = intent.getStringExtra("accessToken");

				JSONObject module = new JSONObject();
				module.put("id", profileID);
				module.put("access_token", accessToken);

				JSONArray params = new JSONArray();
				params.put(module);
				params.put(QLEnvironment.getAppKey());
				params.put("2");

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("users_getUserInfo", params);

				String resultJSONStr = QLGameSDK.getInstance().SDK_SyncGet(activity, map);
				if (resultJSONStr != null && resultJSONStr.length() > 0)
				{
					JSONObject jsonObj = new JSONObject(resultJSONStr);
					if (jsonObj != null)
					{
						if (jsonObj.has("users_getUserInfo"))
						{
							String strMsg = jsonObj.getString("users_getUserInfo");
							// Stores the raw users_getUserInfo text, then reads it back as
							// MYLYUser; the listener gets that object re-serialized to JSON, with
							// -1 as the code on success.
							QLPlatformPrefers.storePlatformUser(strMsg);
							MYLYUser ylyUser = QLPlatformPrefers.getYLYUser();
							if (ylyUser != null)
							{
								String result = QLGsonUtils.toJson(ylyUser);
								mLoginListener.userLogin(true, result, -1);
								mLoginListener = null;
							}
						}
					}
				} else
				{
					mLoginListener.userLogin(false, "与服务器通讯错误", 2000);
					mLoginListener = null;
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Every path that did not report ends here with the listener still set: a missing
		// users_getUserInfo key, a null MYLYUser or a JSONException all report failure code 2000.
		// After a reported success the listener is null and this is skipped.
		if (mLoginListener != null)
		{
			mLoginListener.userLogin(false, "与服务器通讯错误", 2000);
			mLoginListener = null;
		}
	}

	/**
	 * 游乐园帐号切换（注销）
	 * 
	 * @param activity
	 * @param profileID
	 * @param accessToken
	 */
	protected void YLYUserExit(Activity activity, String profileID, String accessToken)
	{
		// Posts users_logout asynchronously with the parameter array QLAPIManager.logout builds;
		// the method returns before any reply.
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONArray params = new JSONArray(QLAPIManager.logout(profileID, accessToken));
		map.put("users_logout", params);

		QLGameSDK.getInstance().SDK_AsyncPost(activity, map, new OnQLResultListener<String>()
		{
			@Override
			public void onError(int status)
			{}

			@Override
			public void onSuccess(String responseJSONStr)
			{
				handleResponse(responseJSONStr);
			}

			public void handleResponse(String responseJSONStr)
			{}

		});
	}

	/** ================== 第二部分：支付方法 ================== **/
	/** 支付类型-消费 */
	protected static final int vPayType_Consume = 2;
	/** 支付类型-充值 */
	protected static final int vPayType_Recharge = 3;
	/**
	 * 通知服务器支付成功
	 * 
	 * @param activity
	 * @param platformID
	 * @param payTypeName
	 * @param orderNo
	 * @param totalPay
	 * @param extendJSON
	 */
	protected void YLYPayReceivePaySuccessOrderInfo(final Activity activity, int platformID, String payTypeName, String orderNo, String totalPay, String extendJSON)
	{
		// payTypeName, orderNo and totalPay must all be non-empty, otherwise nothing is sent.
		if (!QLStringUtils.isEmpty(payTypeName) && !QLStringUtils.isEmpty(orderNo) && !QLStringUtils.isEmpty(totalPay))
		{
			// Stays -1 unless the platform is known. GOME (101) always maps to the GomePay id 2,
			// whatever the name. QLCX (102) matches payTypeName exactly against the EnumPayType
			// names, so the name of PayType_WXPay gives 9. An unmatched name, or any other
			// platform, sends "-1".
			int qlPayTypeID = -1;
			if (PlatformEnums.ENUM_PLATFORM.PLATFORM_GOME.id() == platformID)
			{
				qlPayTypeID = EnumPayType.PayType_GomePay.getId();
			} else if (PlatformEnums.ENUM_PLATFORM.PLATFORM_QLCX.id() == platformID)
			{
				for (EnumPayType t : EnumPayType.values())
				{
					if (payTypeName.equals(t.getName()))
					{
						qlPayTypeID = t.getId();
						break;
					}
				}
			}

			// Sent only for a stored platform user whose platform field is set. It carries the
			// user's id and access token, the pay type id as a string, an empty field, the consume
			// type "2", and the environment platform, app key and channel.
			M_User user = QLPlatformPrefers.getPlatformUser();
			if (user != null)
			{
				if (user.platform != null)
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONArray params = new JSONArray(QLAPIManager.receivePaySuccessOrderInfo(user.id, user.access_token, orderNo, totalPay, String.valueOf(qlPayTypeID), "", vPayType_Consume + "", QLEnvironment.getPlatform(),
							QLEnvironment.getAppKey(), QLEnvironment.getChannel(), extendJSON.toString()));
					map.put("pay_receivePaySuccessOrderInfo", params);
					QLGameSDK.getInstance().SDK_SyncGet(activity, map);
				}
			}
		}
	}

	/**
	 * 根据类型发送验证码
	 * 
	 * @param mContext
	 * @param phone
	 * @param fType
	 * @param smsListener
	 */
	@SuppressWarnings("unchecked")
	protected static void sendSms(final Context mContext, final String phone, PlatformEnums.ENUM_VERIFYPHONE fType, final OnQLResultListener<Boolean> smsListener)
	{
		/** 去除之前缓存 */
		QLPreferUtils.removeSharedPreferenceByKey(PHONE_NUMBER_KEY);
		// All four entries are cleared before the request, so a failed or rejected send leaves
		// none of the earlier phone, code or timing values stored.
		QLPreferUtils.removeSharedPreferenceByKey(CONFIRM_CODE_KEY);
		QLPreferUtils.removeSharedPreferenceByKey(CONFIRM_CODE_VALID_TIME);
		QLPreferUtils.removeSharedPreferenceByKey(CONFIRM_CODE_SEND_TIME_KEY);

		/** 网络请求 */
		HashMap<String, Object> map = new HashMap<String, Object>();
		// fType.type() supplies "1", "2" or "3" for login, registration or phone binding.
		JSONArray params = new JSONArray(QLAPIManager.verifyPhone(phone, fType.type()));
		map.put("users_verifyPhone", params);

		QLGameSDK.getInstance().SDK_AsyncPost(mContext, map, new OnQLResultListener<String>()
		{
			@Override
			public void onError(int status)
			{
				smsListener.onError(status);
			}

			@Override
			public void onSuccess(String responseJSONStr)
			{
				handleResponse(responseJSONStr);
			}

			public void handleResponse(String jsonStr)
			{
				// An empty reply, or an empty users_verifyPhone value, returns without calling
				// either listener method.
				if (!QLStringUtils.isEmpty(jsonStr))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(jsonStr);
						String encryptResult = jsonObject.getString("users_verifyPhone");
						if (!QLStringUtils.isEmpty(encryptResult))
						{
							// The users_verifyPhone value is Base64 text; decoding it and passing
							// it through QLStringUtils.decrypt yields JSON with code, msg and data
							// fields.
							byte[] bResult = QLStringUtils.decrypt(Base64.decode(encryptResult, Base64.DEFAULT));
							String resultJSONStr = new String(bResult);
							JSONObject resultJSON = new JSONObject(resultJSONStr);

							int status = resultJSON.getInt("code");
							// Only code 1 counts as sent. The MD5 of verifycode (not the code
							// itself), the phone, validtime and the current time are saved
							// together in one setStringValues call.
							if (1 == status)
							{
								String verifycode = resultJSON.getJSONObject("data").getString("verifycode");
								String validtime = resultJSON.getJSONObject("data").getString("validtime");

								/** 缓存本次验证码验证成功的手机号及验证码到期时间 */
								HashMap<String, String> paramMap = new HashMap<String, String>();
								paramMap.put(CONFIRM_CODE_KEY, QLCXRuntime.MD5(verifycode));
								paramMap.put(PHONE_NUMBER_KEY, phone);
								paramMap.put(CONFIRM_CODE_VALID_TIME, validtime);
								paramMap.put(CONFIRM_CODE_SEND_TIME_KEY, QLDateUtils.currentDatetime());
								QLPreferUtils.setStringValues(paramMap);
								smsListener.onSuccess(true);
							} else
							{
								String message = resultJSON.getString("msg");
								QLAndroidUtils.showToast(mContext, message);
								onError(status);
							}
						}
					} catch (JSONException e)
					{
						// Parse failures, including a missing key, show a toast and report -9999.
						e.printStackTrace();
						QLAndroidUtils.showToast(mContext, "程序错误");
						onError(-9999);
					}
				}
			}
		});
	}

	/**
	 * 验证手机号码
	 * 
	 * @param mContext
	 * @param phone
	 * @param fType
	 * @param phoneListener
	 */
	@SuppressWarnings("unchecked")
	protected static void verifyPhone(final Context mContext, final String phone, PlatformEnums.ENUM_VERIFYPHONE fType, final OnQLResultListener<Boolean> phoneListener)
	{
		/** 去除之前缓存 */
		QLPreferUtils.removeSharedPreferenceByKey(PHONE_NUMBER_KEY);
		// Same clear-then-request flow as sendSms, except that code 1031 is also accepted.
		QLPreferUtils.removeSharedPreferenceByKey(CONFIRM_CODE_KEY);
		QLPreferUtils.removeSharedPreferenceByKey(CONFIRM_CODE_VALID_TIME);
		QLPreferUtils.removeSharedPreferenceByKey(CONFIRM_CODE_SEND_TIME_KEY);

		/** 网络请求 */
		HashMap<String, Object> smsCodeReq = new HashMap<String, Object>();
		JSONArray smsCodeParams = new JSONArray(QLAPIManager.verifyPhone(phone, fType.type()));
		smsCodeReq.put("users_verifyPhone", smsCodeParams);

		QLGameSDK.getInstance().SDK_AsyncPost(mContext, smsCodeReq, new OnQLResultListener<String>()
		{
			@Override
			public void onError(int status)
			{
				phoneListener.onError(status);
			}

			@Override
			public void onSuccess(String responseJSONStr)
			{
				handleResponse(responseJSONStr);
			}

			public void handleResponse(String jsonStr)
			{
				if (!QLStringUtils.isEmpty(jsonStr))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(jsonStr);
						String encryptResult = jsonObject.getString("users_verifyPhone");
						if (!QLStringUtils.isEmpty(encryptResult))
						{
							byte[] bResult = QLStringUtils.decrypt(Base64.decode(encryptResult, Base64.DEFAULT));
							String resultJSONStr = new String(bResult);
							JSONObject resultJSON = new JSONObject(resultJSONStr);

							int status = resultJSON.getInt("code");
							// Codes 1 and 1031 both cache the code data. The listener then gets
							// true for 1 and false for 1031, so callers tell the two apart by the
							// Boolean, not through onError.
							if (1 == status || 1031 == status)
							{
								String verifycode = resultJSON.getJSONObject("data").getString("verifycode");
								String validtime = resultJSON.getJSONObject("data").getString("validtime");

								/** 缓存本次验证码验证成功的手机号及验证码到期时间 */
								HashMap<String, String> paramMap = new HashMap<String, String>();
								paramMap.put(CONFIRM_CODE_KEY, QLCXRuntime.MD5(verifycode));
								paramMap.put(PHONE_NUMBER_KEY, phone);
								paramMap.put(CONFIRM_CODE_VALID_TIME, validtime);
								paramMap.put(CONFIRM_CODE_SEND_TIME_KEY, QLDateUtils.currentDatetime());
								QLPreferUtils.setStringValues(paramMap);

								if (1 == status)
								{
									phoneListener.onSuccess(true);
								} else if (1031 == status)
								{
									phoneListener.onSuccess(false);
								}
							} else
							{
								String message = resultJSON.getString("msg");
								QLAndroidUtils.showToast(mContext, message);
								onError(status);
							}
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						QLAndroidUtils.showToast(mContext, "程序错误");
						onError(-9999);
					}
				}
			}
		});
	}

	/**
	 * 用户名和密码注册
	 * 
	 * @param mContext
	 * @param psd
	 * @param registListener
	 */
	@SuppressWarnings("unchecked")
	protected static void registQLAccount(final Context mContext, final String psd, final OnQLResultListener<String> registListener)
	{
		// Each call, including each retry, draws a new 11-character account name, and that name is
		// what the listener receives on success.
		final String QlAccount = QLStringUtils.createQLUID(11);
		HashMap<String, Object> accountReq = new HashMap<String, Object>();
		JSONArray accountParams = new JSONArray(QLAPIManager.signin(QlAccount, psd));
		accountReq.put("users_signin", accountParams);

		QLGameSDK.getInstance().SDK_AsyncPost(mContext, accountReq, new OnQLResultListener<String>()
		{
			@Override
			public void onError(int status)
			{
				// 1034: 帐号已存在，重新生成帐号注册
				if (1034 == status)
				{
					// The recursive call sends a new users_signin with a new account name but the
					// same password and listener; each further 1034 triggers another attempt.
					registQLAccount(mContext, psd, registListener);
				} else if (-9998 == status)
				{
					// -9998 passes through unchanged; every other status, whatever the server
					// sent, reaches the caller as -9999.
					registListener.onError(-9998);
				}
				else
				{
					registListener.onError(-9999);
				}
			}

			@Override
			public void onSuccess(String responseJSONStr)
			{
				handleResponse(responseJSONStr);
			}

			public void handleResponse(String resultJSONStr)
			{
				try
				{
					if (resultJSONStr != null && resultJSONStr.length() > 0)
					{
						JSONObject jsonObj = new JSONObject(resultJSONStr);
						if (jsonObj != null)
						{
							if (jsonObj.has("users_signin"))
							{
								String strMsg = jsonObj.getString("users_signin");
								// The signin reply is stored as the platform user before success
								// is reported. A reply without users_signin calls neither listener
								// method, and neither does one that fails to parse.
								QLPlatformPrefers.storePlatformUser(strMsg);
								registListener.onSuccess(QlAccount);
							}
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 手机注册
	 * 
	 * @param mContext
	 * @param phone
	 * @param confirmCode
	 * @param registListener
	 */
	@SuppressWarnings("unchecked")
	protected static void registQLByPhone(final Context mContext, final String phone, final String confirmCode, final OnQLResultListener<JSONObject> registListener)
	{
		HashMap<String, Object> phoneSignReq = new HashMap<String, Object>();
		// An 11-character account name and a 6-character password are generated on each attempt,
		// so a retry after 1034 signs up with new ones but the same phone and confirmCode.
		JSONArray phoneSignParams = new JSONArray(QLAPIManager.signinByPhone(phone, QLStringUtils.createQLUID(11), QLStringUtils.createQLPWD(6), confirmCode));
		phoneSignReq.put("users_signinByPhone", phoneSignParams);

		QLGameSDK.getInstance().SDK_AsyncPost(mContext, phoneSignReq, new OnQLResultListener<String>()
		{
			@Override
			public void onError(int status)
			{
				if (-9998 == status)
				{
					registListener.onError(-9998);
				}
				else
				{
					registListener.onError(-9999);
				}
			}

			@Override
			public void onSuccess(String responseJSONStr)
			{
				handleResponse(responseJSONStr);
			}

			public void handleResponse(String jsonStr)
			{
				try
				{
					if (jsonStr != null && jsonStr.length() > 0)
					{
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject != null)
						{
							if (jsonObject.has("users_signinByPhone"))
							{
								JSONObject resultJSON = jsonObject.getJSONObject("users_signinByPhone");
								// A code field inside users_signinByPhone marks a failure and its
								// absence marks success; on success the listener receives the
								// whole outer reply, not just the inner object.
								if (resultJSON.has("code"))
								{
									int status_code = jsonObject.getJSONObject("users_signinByPhone").getInt("code");
									// 1034: 帐号已存在，重新生成帐号注册
									if (1034 == status_code)
									{
										registQLByPhone(mContext, phone, confirmCode, registListener);
									} else
									{
										// Sends the server code through onError, which maps it:
										// code 1002, for example, reaches registListener as -9999,
										// and only -9998 is kept as is.
										onError(status_code);
									}
								} else
								{
									registListener.onSuccess(jsonObject);
								}
							}
						}
					}
				} catch (JSONException e)
				{
					// A parse failure is reported as -9999.
					e.printStackTrace();
					onError(-9999);
				}
			}
		});
	}

	/**
	 * 跳转支付界面
	 * 
	 * @param activity
	 * @param orientation
	 * @param platformID
	 * @param payType
	 * @param profileID
	 * @param accessToken
	 * @param totalPay
	 * @param desc
	 * @param extendJSONStr
	 */
	protected static void gotoConsume(Activity activity, int orientation, int platformID, int payType, String profileID, String accessToken, String totalPay, String desc, String extendJSONStr)
	{
		// Packs the payment arguments as extras for QLPaymentAct; the outcome comes back to this
		// activity's onActivityResult with request code 2001.
		Intent intent = new Intent(activity, QLPaymentAct.class);
		intent.putExtra("screenOrientation", orientation);
		intent.putExtra(kPlatformType, platformID);
		intent.putExtra(kPayType, payType);
		intent.putExtra("profileID", profileID);
		intent.putExtra("accessToken", accessToken);
		intent.putExtra("totalPay", totalPay);
		intent.putExtra("desc", desc);
		intent.putExtra("extendJSON", extendJSONStr); // 扩展json串
		activity.startActivityForResult(intent, 2001);
	}

	/**
	 * Payment status codes 2 and 3, separate from vPayType_Consume, which is also 2.
	 */
	protected static final int pay_status_success = 2; // 支付成功
	protected static final int pay_status_failure = 3; // 支付失败

	/**
	 * Maps payment channels to the ids sent as the pay type in YLYPayReceivePaySuccessOrderInfo,
	 * where names are matched exactly against payTypeName. Ids do not follow declaration order,
	 * and no entry has id 5.
	 */
	public enum EnumPayType
	{
		PayType_Alipay(1, "支付宝"), PayType_UnionPay(3, "银联"), PayType_BestPay(8, "电信翼"), PayType_WXPay(9, "微信"), PayType_QlCoinPay(6, "金币"), PayType_QlCouponPay(7, "优惠券"), PayType_GomePay(2, "国美在线"), PayType_Tenpay(
				4, "财付通");
		private int id;// 枚举编号
		private String name;// 枚举名称

		public int getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		EnumPayType(int qid, String qname)
		{
			this.id = qid;
			this.name = qname;
		}
	}
}
