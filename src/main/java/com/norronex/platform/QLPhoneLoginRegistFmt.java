/*
 * Runs a dialog where a user enters a phone number, requests a verification code, and then logs in
 * or registers with that code. Tapping send checks the number, greys out the send button and calls
 * Platform.verifyPhone. Its Boolean answer sets loginMode and starts a one-second countdown that
 * later re-enables the button. Tapping submit compares the typed phone and the MD5 of the code
 * with values held in QLPreferUtils and checks the code's age. It then either posts a phone login
 * through QLGameSDK or calls Platform.registQLByPhone. A successful reply is stored as the
 * platform user and handed to the host activity through OnPhoneLoginRegistListener.
 */
package com.norronex.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norronex.runtime.QLCXRuntime;
import com.norronex.sdk.QLGameSDK;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.model.MYLYUser;
import com.norronex.sdk.prefers.QLPlatformPrefers;
import com.norronex.sdk.prefers.QLPreferUtils;
import com.norronex.sdk.resource.QLPackageRes;
import com.norronex.sdk.resource.QLResUtils;
import com.norronex.sdk.util.QLAPIManager;
import com.norronex.sdk.util.QLAndroidUtils;
import com.norronex.sdk.util.QLDateUtils;
import com.norronex.sdk.util.QLGsonUtils;
import com.norronex.sdk.util.QLStringUtils;
import com.norronex.sdk.widgets.QLClearEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QLPhoneLoginRegistFmt extends QLBaseDialogFmt {

	/**
	 * Host activity, set in onAttach; the back key and a successful login or registration are
	 * reported to it.
	 */
	private OnPhoneLoginRegistListener listener;
	private EditText phoneEdit;
	private QLClearEditText codeEdit;
	private Button submitButton;
	private Button sendCodeButton;
	private Button qlLoginButton;

	/**
	 * Set by the verify-phone reply: true makes submit send the login request, false the
	 * registration request. It stays true until a reply arrives.
	 */
	private boolean loginMode = true;
	/**
	 * Seconds left before the send button is usable again; zero makes the next run of
	 * countdownRunnable restore the button at once.
	 */
	private int countdown = 0;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the fragment.
	 */
	private Handler handler = new Handler();
	/**
	 * Ticks once a second. With countdown 3 it shows 3, 2 and 1 on three runs a second apart,
	 * leaving countdown at 0, and the fourth run re-enables the button, paints it red and restores
	 * its label.
	 */
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			if (countdown > 0) {
				sendCodeButton.setText(countdown + "秒后重发");
				countdown--;
				handler.postDelayed(countdownRunnable, 1000);
			} else {
				sendCodeButton.setEnabled(true);
				sendCodeButton.setBackgroundColor(Color.RED);
				sendCodeButton.setText("获取验证码");
			}
		}
	};

	/**
	 * Callbacks the host activity must implement; onAttach casts the activity to this type.
	 */
	public interface OnPhoneLoginRegistListener {
		public void onPhoneLoginRegistSuccess(Intent intent);

		public void onPhoneLoginRegistError();

		public void onPhoneLoginRegistCancel();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast makes a host without the interface fail at attach time, with a message
			// naming the activity, instead of at the first callback.
			listener = (OnPhoneLoginRegistListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnPhoneLoginRegistListener");
		}

	}

	@Override
	protected int getContentLayoutId() {
		// The layout is found by name at runtime through QLPackageRes rather than through a
		// generated R constant.
		return QLPackageRes.getResID(mBaseActivity,
				"R.layout.qlcx_dialog_phone_login");
	}

	@Override
	protected void initView(View parent) {
		((ImageView) parent.findViewById(QLPackageRes.getResID(mBaseActivity,
				"R.id.iv_logo")))
				.setImageDrawable(QLResUtils.QLDrawables.IMG_COMMON_LOGO
						.getDrawble(mBaseActivity));

		phoneEdit = (EditText) parent.findViewById(QLPackageRes.getResID(
				mBaseActivity, "R.id.et_login_phone"));
		codeEdit = (QLClearEditText) parent.findViewById(QLPackageRes
				.getResID(mBaseActivity, "R.id.et_login_code"));

		// One drawable that switches between the default and pressed red images, used only as the
		// submit button background.
		StateListDrawable stateListDrawable = QLResUtils.QLDrawables
				.getStateListDrawable(mBaseActivity,
						QLResUtils.QLDrawables.IMG_BUTTON_RED_DEFAULT_9,
						QLResUtils.QLDrawables.IMG_BUTTON_RED_PRESSED_9);

		submitButton = (Button) parent.findViewById(QLPackageRes.getResID(
				mBaseActivity, "R.id.btn_submit"));
		submitButton.setBackgroundDrawable(stateListDrawable);

		sendCodeButton = (Button) parent.findViewById(QLPackageRes.getResID(
				mBaseActivity, "R.id.btn_send_code"));
		// The send button uses plain colors instead: red when usable and grey while disabled (see
		// the send listener and countdownRunnable).
		sendCodeButton.setBackgroundColor(Color.RED);

		qlLoginButton = (Button) parent.findViewById(QLPackageRes.getResID(
				mBaseActivity, "R.id.btn_ql_login"));

	}

	@Override
	protected void setListener() {
		// The key listener is set on the dialog because the dialog window receives the back key
		// while it is showing.
		this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = true;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:

					// Only the first key-down reports a cancel. The matching key-up and any
					// auto-repeat return false and are left to default handling, so one press
					// cancels once.
					if (event.getAction() != KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
						listener.onPhoneLoginRegistCancel();
					} else {
						result = false;
					}
					break;

				default:
					result = false;
					break;
				}

				return result;
			}
		});
		// These null checks let a layout without one of the buttons still work.
		if (submitButton != null) {
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Both inputs are trimmed here, while the send listener checks the phone
					// untrimmed.
					String code = codeEdit.getText().toString().trim();
					String phone = phoneEdit.getText().toString().trim();
					// The checks run in order and stop at the first failure: empty phone,
					// malformed phone, then empty code.
					if (QLStringUtils.isEmpty(phone)) {
						QLAndroidUtils.showToast(mBaseActivity, "请输入手机号");
					} else if (!QLStringUtils.isPhone(phone)) {
						QLAndroidUtils.showToast(mBaseActivity, "请输入正确的手机号");
					} else if (QLStringUtils.isEmpty(code)) {
						QLAndroidUtils.showToast(mBaseActivity, "请填写验证码");
					} else {
						// 验证用户输入的验证码是否正确

						String md5Code = QLCXRuntime.MD5(code);
						// These values come from QLPreferUtils; when a key is absent the defaults
						// apply, an empty string or a validity time of 0.
						String sentCode = QLPreferUtils.getStringValue(
								"confirm_code", "");// 获取存储的
						String phoneNumber = QLPreferUtils.getStringValue(
								"phone_number", "");
						String codeTime = QLPreferUtils.getStringValue(
								"confirm_code_send_time", "");
						int codeLimitTime = Integer.parseInt(QLPreferUtils.getStringValue(
								"confirm_code_valid_time", "0"));

						// The code is accepted only for the exact saved number, only if its MD5
						// equals the stored hash, and only while QLDateUtils judges codeTime to be
						// within codeLimitTime.
						if (phone.equals(phoneNumber)) {

							if (md5Code.equals(sentCode)) {
								// check if confirm code is in valid time
								if (QLDateUtils.checkConfirmCodeInTime(codeTime, codeLimitTime)) {

									if (loginMode) {
										// The request map is keyed by the API name, and the reply
										// JSON is read back under that same key.
										HashMap<String, Object> requestParams = new HashMap<String, Object>();
										requestParams
												.put("users_loginByPhone",
														QLAPIManager
																.loginByPhone(
																		phoneNumber,
																		code));
										QLGameSDK
												.getInstance()
												.SDK_AsyncPost(
														mBaseActivity,
														requestParams,
														new OnQLResultListener() {

															@Override
															public void onSuccess(
																	Object obj) {
																handleLoginResult((String) obj);

															}

															public void handleLoginResult(
																	String result) {
																// Resets the send button at once: zeroing countdown
																// and removing any pending tick means the single
																// posted run restores it, and no second chain is
																// left running.
																countdown = 0;
																handler.removeCallbacks(countdownRunnable);
																handler.post(countdownRunnable);
																if (result != null
																		&& result
																				.length() > 0) {

																	JSONObject jsObj;
																	try {
																		jsObj = new JSONObject(
																				result);

																		if (jsObj != null
																				&& jsObj.has("users_loginByPhone")) {

																			// A code field inside the reply object marks a
																			// failure; its msg text is shown and nothing is
																			// stored.
																			if (jsObj
																					.getJSONObject(
																							"users_loginByPhone")
																					.has("code")) {

																				String errMsg = jsObj
																						.getJSONObject(
																								"users_loginByPhone")
																						.getString(
																								"msg");
																				QLAndroidUtils
																						.showToast(
																								mBaseActivity,
																								errMsg);

																			} else {

																				// The raw reply string is saved as the platform user
																				// and then read back as MYLYUser; if that gives
																				// null, the listener is not told.
																				QLPlatformPrefers
																						.storePlatformUser(jsObj
																								.getString("users_loginByPhone"));
																				MYLYUser userInfo = QLPlatformPrefers
																						.getYLYUser();
																				if (userInfo != null) {

																					Intent intent = new Intent();
																					// The user reaches the host as a JSON string in the
																					// userInfo extra, the same form the register path
																					// uses.
																					intent.putExtra(
																							"userInfo",
																							QLGsonUtils
																									.toJson(userInfo));

																					listener.onPhoneLoginRegistSuccess(intent);
																					QLAndroidUtils
																							.showToast(
																									mBaseActivity,
																									"手机登录成功");
																				}
																			}
																		}
																	} catch (JSONException e) {
																		// A malformed reply only prints a stack trace; the
																		// listener gets no callback.
																		e.printStackTrace();
																	}

																}
															}

															@Override
															public void onError(
																	int errorCode) {
																countdown = 0;
																handler.removeCallbacks(countdownRunnable);
																handler.post(countdownRunnable);

																QLAndroidUtils
																		.showToast(
																				mBaseActivity,
																				"出现异常,手机登录错误");
															}
														});
									} else {
										// Registration path, taken when loginMode is false; its
										// reply arrives as a JSONObject rather than a string.
										Platform.registQLByPhone(
												mBaseActivity, phoneNumber,
												code, new OnQLResultListener() {

													@Override
													public void onSuccess(
															Object obj) {
														handleRegisterResult((JSONObject) obj);

													}

													public void handleRegisterResult(
															JSONObject result) {
														countdown = 0;
														handler.removeCallbacks(countdownRunnable);
														handler.post(countdownRunnable);
														try {

															// Unlike the login path, no error code is checked
															// here; a reply without users_signinByPhone throws
															// JSONException, which is only logged.
															QLPlatformPrefers
																	.storePlatformUser(result
																			.getString("users_signinByPhone"));
															MYLYUser userInfo = QLPlatformPrefers
																	.getYLYUser();
															if (userInfo != null) {

																Intent intent = new Intent();
																intent.putExtra(
																		"userInfo",
																		QLGsonUtils
																				.toJson(userInfo));

																listener.onPhoneLoginRegistSuccess(intent);
																QLAndroidUtils
																		.showToast(
																				mBaseActivity,
																				"手机登录成功");
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}

													@Override
													public void onError(
															int errorCode) {
														countdown = 0;
														handler.removeCallbacks(countdownRunnable);
														handler.post(countdownRunnable);
														QLAndroidUtils
																.showToast(
																		mBaseActivity,
																		"出现异常,手机登录错误");
													}
												});
									}
									// Runs as soon as the request is dispatched, not when it
									// answers, so the stored phone, code hash and timing are
									// removed before any reply comes back.
									QLPreferUtils
											.removeSharedPreferenceByKey("phone_number");
									QLPreferUtils
											.removeSharedPreferenceByKey("confirm_code");
									QLPreferUtils
											.removeSharedPreferenceByKey("confirm_code_valid_time");
									QLPreferUtils
											.removeSharedPreferenceByKey("confirm_code_send_time");
								} else {
									QLAndroidUtils.showToast(mBaseActivity,
											"验证码失效，请再次发送");
								}

							} else {
								QLAndroidUtils.showToast(mBaseActivity, "验证码错误，请重试");
							}

						} else {
							QLAndroidUtils.showToast(mBaseActivity, "验证手机号不匹配");
						}

					}
				}
			});
		}
		if (qlLoginButton != null) {
			qlLoginButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switches the host to the ordinary login dialog.
					mBaseActivity
							.SwitchFragment(PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_LOGIN
									.id());
				}
			});
		}
		if (sendCodeButton != null) {

			sendCodeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phoneString = phoneEdit.getText().toString();
					if (QLStringUtils.isEmpty(phoneString)) {
						QLAndroidUtils.showToast(mBaseActivity, "手机号不能为空");
					} else if (!QLStringUtils.isPhone(phoneString)) {
						QLAndroidUtils.showToast(mBaseActivity, "手机号码有错误");
					} else {
						// The button is disabled before the request, so the number cannot be sent
						// again while verification is pending; both callbacks go through
						// countdownRunnable to re-enable it.
						sendCodeButton.setEnabled(false);
						sendCodeButton.setBackgroundColor(Color.GRAY);
						Platform.verifyPhone(mBaseActivity, phoneString,
								PlatformEnums.ENUM_VERIFYPHONE.VERIFYPHONE_LOGIN,
								new OnQLResultListener() {

									@Override
									public void onSuccess(Object obj) {
										// true for login, false for register
										handleVerifyResult((Boolean) obj);

									}

									public void handleVerifyResult(Boolean verifyPhone) {
										loginMode = verifyPhone;
										// Starts the wait at Platform.SECONDS; the first run shows
										// that count straight away.
										countdown = Platform.SECONDS;
										handler.post(countdownRunnable);
									}

									@Override
									public void onError(int errorCode) {
										// With countdown at zero, the posted run restores the
										// button immediately, so a failed request can be tried
										// again.
										countdown = 0;
										handler.post(countdownRunnable);
									}
								});

					}

				}
			});
		}
	}
}
