/*
 * Lets the user confirm a verification code sent to their mobile number before moving on to change
 * or set a payment password. onCreate reads the session values from the launching Intent and shows
 * either the code-entry table with a masked number or a layout whose validation button opens
 * ActivateAccountActivity. The get-code button starts a CountdownRunnable thread, which posts the
 * remaining seconds to countdownHandler, and a SendCodeTask that requests a code. The next button
 * posts the signed code and on success opens ModifyPaymentPassword2Activity. onActivityResult
 * reacts to the child screens' result codes by updating state, chaining to
 * SetPaymentPasswordActivity or finishing with a result for the caller.
 */
package com.cyroza.game.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.game.sdk.net.utils.FailMessage;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ByteDecoder;
import unnamed.CodeResponse;
import unnamed.ModifyPaymentPasswordHandler;
import unnamed.DesCipher;
import unnamed.HttpCallback;
import unnamed.LoadingDialog;
import unnamed.NetworkUtils;
import unnamed.CommonUtils;
import unnamed.ResourceUtils;
import unnamed.SdkHttpTask;

public class ModifyPaymentPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Raw code text read when the next button is tapped, used both in the signature and in the
	 * request body.
	 */
	private String checkCode;
	private String mobileNum;
	/**
	 * Read from the Intent with a default of false, it picks which of the two layouts onCreate
	 * shows.
	 */
	private boolean isActivated;
	private EditText checkCodeInput, mobileText;
	private Button backButton, closeButton, getCodeButton, nextButton,
			validationButton;
	private TextView titleText;
	private RelativeLayout notCheckLayout;
	private LinearLayout registerTableLayout;
	private String encryptedCheckCode;
	private Context context;
	private LoadingDialog loadingDialogHolder;
	/**
	 * Shown when a verification request starts, and dismissed in both the success and failure
	 * callbacks.
	 */
	LoadingDialog loadingDialog;
	String version;
	String appId;
	String partnerId;
	String serverId;
	String privatePartnerKey;
	String profileId;
	String accessToken;
	String accountStatus;
	private TextView checkPhoneDescribe;
	/**
	 * Gate for the get-code button: updateCountdown clears it while seconds remain and sets it
	 * again when the count reaches zero.
	 */
	private boolean canRequestCode = true;
	/**
	 * When true, the back and close buttons return result 104 with the mobile number;
	 * onActivityResult sets or clears it.
	 */
	private boolean hasResult;
	/**
	 * Sent as the code type in SendCodeTask, and signed in place of a code there.
	 */
	private String codeType = "1";
	ApiClient requester = new ApiClient(this);

	/**
	 * At most one request is kept: each tap on the get-code button cancels the previous task
	 * before creating a new one.
	 */
	private AsyncTask<String, Integer, CodeResponse> sendCodeTask = null;

	private Thread countdownThread = null;
	/**
	 * resetCountdown passes this value to updateCountdown, so with its initial 0 a reset restores
	 * the button to its ready state.
	 */
	public int countdownSeconds = 0;
	/**
	 * Receives messages with what 0 and an Integer of remaining seconds from CountdownRunnable.
	 */
	private Handler countdownHandler = new ModifyPaymentPasswordHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layouts and ids are looked up by name through ResourceUtils rather than through
		// generated R constants.
		this.setContentView(ResourceUtils.getResourceId(this,
				"R.layout.gome_modify_payment_password"));
		context = this;
		Intent intent = getIntent();
		version = intent.getStringExtra("version");
		appId = intent.getStringExtra("appId");
		partnerId = intent.getStringExtra("partnerId");
		privatePartnerKey = intent.getStringExtra("privatePartnerKey");
		serverId = intent.getStringExtra("serverId");
		profileId = intent.getStringExtra("profileID");
		accessToken = intent.getStringExtra("accessToken");

		backButton = (Button) this.findViewById(ResourceUtils.getResourceId(
				this, "R.id.gome_common_title_btn_back"));
		backButton.setText(ResourceUtils.getResourceId(context,
				"R.string.gome_back"));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		closeButton = (Button) this
				.findViewById(ResourceUtils.getResourceId(this,
						"R.id.gome_common_title_btn_right"));
		closeButton.setText(ResourceUtils.getResourceId(context,
				"R.string.gome_phone_recharge_close"));
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(this);
		titleText = (TextView) this.findViewById(ResourceUtils.getResourceId(
				this, "R.id.gome_common_title_tv_text"));
		titleText.setText(ResourceUtils.getResourceId(context,
				"R.string.gome_mygome_modify_payment_password"));
		mobileText = (EditText) this.findViewById(ResourceUtils.getResourceId(
				this, "R.id.gome_modify_payment_password_mobile"));
		checkCodeInput = (EditText) this.findViewById(ResourceUtils
				.getResourceId(this, "R.id.gome_modify_payment_check_code"));
		getCodeButton = (Button) this.findViewById(ResourceUtils.getResourceId(
				this, "R.id.gome_get_button"));
		getCodeButton.setOnClickListener(this);
		nextButton = (Button) this.findViewById(ResourceUtils.getResourceId(
				this, "R.id.gome_next_button"));
		nextButton.setOnClickListener(this);
		validationButton = (Button) this.findViewById(ResourceUtils
				.getResourceId(this, "R.id.gome_validation_button"));
		validationButton.setOnClickListener(this);
		notCheckLayout = (RelativeLayout) this.findViewById(ResourceUtils
				.getResourceId(this, "R.id.gome_not_check_rl"));

		registerTableLayout = (LinearLayout) this.findViewById(ResourceUtils
				.getResourceId(this, "R.id.gome_register_table_layout"));

		checkPhoneDescribe = (TextView) this.findViewById(ResourceUtils
				.getResourceId(this, "R.id.gome_check_phone_describe"));
		checkPhoneDescribe.setVisibility(View.GONE);

		mobileNum = getIntent().getStringExtra("mobileNum");
		isActivated = getIntent().getBooleanExtra("isActivated", false);
		accountStatus = getIntent().getStringExtra("virtualAccountStatus");
		// A status of "1" keeps the modify title and "0" switches to the set title; any other
		// value leaves the title set just above.
		if ("1".equals(accountStatus)) {
			titleText.setText(ResourceUtils.getResourceId(context,
					"R.string.gome_mygome_modify_payment_password"));
		} else if ("0".equals(accountStatus)) {
			titleText.setText(ResourceUtils.getResourceId(context,
					"R.string.gome_mygome_set_payment_password"));
		}
		if (isActivated) {
			// Masks the middle of the number, for example "13812345678" becomes "138****5678";
			// this needs at least four characters, or substring throws
			// StringIndexOutOfBoundsException.
			if (!TextUtils.isEmpty(mobileNum))
				mobileText.setText(mobileNum.subSequence(0, 3)
						+ "****"
						+ mobileNum.substring(mobileNum.length() - 4,
								mobileNum.length()));
			registerTableLayout.setVisibility(View.VISIBLE);
			notCheckLayout.setVisibility(View.GONE);
		} else {
			// Without activation the code table is hidden and the title always says set, whatever
			// the account status.
			registerTableLayout.setVisibility(View.GONE);
			notCheckLayout.setVisibility(View.VISIBLE);
			titleText.setText(ResourceUtils.getResourceId(context,
					"R.string.gome_mygome_set_payment_password"));
		}
		loadingDialogHolder = null;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadingDialogHolder != null) {
			loadingDialogHolder.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtils.getResourceId(this, "R.id.gome_next_button")) {
			// An input of only spaces counts as empty, but the code sent later is the untrimmed
			// text.
			if ("".equals(checkCodeInput.getText().toString().trim())) {
				showMessage(getString(ResourceUtils.getResourceId(context,
						"R.string.gome_input_check_code_find")));
			} else {
				if (NetworkUtils.isNetworkAvailable(this)) {
					loadingDialog = LoadingDialog.show(this, true);
					String url = new String(ByteDecoder
							.decode(AppConfig.BASE_URL));
					checkCode = checkCodeInput.getText().toString();
					String desKey = "";
					try {

						desKey = new String(ByteDecoder
								.decode(new String(
										ByteDecoder
												.decode("34363332333334313436333933363435"))));

						encryptedCheckCode = DesCipher.encrypt(checkCode,
								desKey);

					} catch (Exception e) {
						e.printStackTrace();
					}
					// The signature covers partner, app, server, mobile number and the entered
					// code, keyed with the partner key.
					String sign = CommonUtils.sign(partnerId, appId,
							serverId, mobileNum, checkCode,
							privatePartnerKey);
					// The "validate" action with the entered code makes this a verification
					// request, unlike SendCodeTask, which sends codeType and an empty code.
					String body = CodeResponse.buildVerifyRequest(profileId,
							accessToken, mobileNum, version, appId, partnerId,
							serverId, "validate", checkCode, sign);
					if ("00".equals(AppConfig.resultCode)) {
						try {
							SdkHttpTask.initSsl(context.getAssets());
						} catch (Exception e) {
							e.printStackTrace();
						}
						String urlsafe = url.replace("http://", "https://");
						requester.postSecure(urlsafe, body,
								new HttpCallback() {

									@Override
									public Object onParse(String json) {
										return CodeResponse.parse(json);
									}

									@Override
									public void onSuccess(Object data) {
										if (loadingDialog != null
												&& loadingDialog.isShowing())
											loadingDialog.dismiss();
										// Forwards the whole session plus the entered code as
										// verifyCode; the child screen's result code comes back
										// through onActivityResult.
										Intent intent = new Intent(
												ModifyPaymentPasswordActivity.this,
												ModifyPaymentPassword2Activity.class);
										intent.putExtra("version", version);
										intent.putExtra("appId", appId);
										intent.putExtra("partnerId", partnerId);
										intent.putExtra("privatePartnerKey",
												privatePartnerKey);
										intent.putExtra("serverId", serverId);
										intent.putExtra("profileID", profileId);
										intent.putExtra("accessToken",
												accessToken);
										intent.putExtra(
												"virtualAccountStatus",
												accountStatus);
										intent.putExtra(
												"verifyCode",
												checkCodeInput.getText()
														.toString());
										startActivityForResult(intent, 100);
									}

									@Override
									public void onStart() {

									}

									@Override
									public void onFinish() {

									}

									@Override
									public void onCancelled() {

									}

									@Override
									public void onFail(FailMessage reason) {
										if (loadingDialog != null
												&& loadingDialog.isShowing())
											loadingDialog.dismiss();
										// Falls back to a fixed failure text when the failure
										// reason has no message.
										showToast(TextUtils.isEmpty(reason.getMessage()) ? "校验失败"
												: reason.getMessage());
									}
								});
					} else {
						// Same callbacks as the secure branch, but sent through a plain post.
						requester.post(url, body, new HttpCallback() {

							@Override
							public Object onParse(String json) {
								return CodeResponse.parse(json);
							}

							@Override
							public void onSuccess(Object data) {
								if (loadingDialog != null
										&& loadingDialog.isShowing())
									loadingDialog.dismiss();
								Intent intent = new Intent(
										ModifyPaymentPasswordActivity.this,
										ModifyPaymentPassword2Activity.class);
								intent.putExtra("version", version);
								intent.putExtra("appId", appId);
								intent.putExtra("partnerId", partnerId);
								intent.putExtra("privatePartnerKey",
										privatePartnerKey);
								intent.putExtra("serverId", serverId);
								intent.putExtra("profileID", profileId);
								intent.putExtra("accessToken", accessToken);
								intent.putExtra("virtualAccountStatus",
										accountStatus);
								intent.putExtra("verifyCode", checkCodeInput
										.getText().toString());
								startActivityForResult(intent, 100);
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onCancelled() {

							}

							@Override
							public void onFail(FailMessage reason) {
								if (loadingDialog != null
										&& loadingDialog.isShowing())
									loadingDialog.dismiss();
								showToast(TextUtils.isEmpty(reason.getMessage()) ? "校验失败"
										: reason.getMessage());
							}
						});
					}
				} else {
					showMessage(getString(ResourceUtils.getResourceId(context,
							"R.string.gome_net_exception")));
				}
			}
		} else if (id == ResourceUtils
				.getResourceId(this, "R.id.gome_get_button")) {
			// Taps during a running countdown are ignored here, because updateCountdown only
			// changes the button's look and leaves it clickable.
			if (canRequestCode) {

				// Interrupting the old thread before starting a new one stops two countdowns from
				// posting to the handler at once.
				if (countdownThread != null) {
					countdownThread.interrupt();
					countdownThread = null;
				}
				// The countdown starts before the request result is known; SendCodeTask resets it
				// if the request fails.
				countdownThread = new Thread(new CountdownRunnable());
				countdownThread.start();

				if (sendCodeTask != null) {
					sendCodeTask.cancel(true);
					sendCodeTask = null;
				}
				sendCodeTask = new SendCodeTask();

				sendCodeTask.execute();
			}
		} else if (id == ResourceUtils.getResourceId(this,
				"R.id.gome_common_title_btn_back")) {
			// Back and close behave the same: report the mobile number with result 104 only after
			// a child screen has produced a result, then finish.
			if (hasResult) {
				Intent intent = new Intent();
				intent.putExtra("mobileNum", mobileNum);
				setResult(104, intent);
			}
			finish();
		} else if (id == ResourceUtils.getResourceId(this,
				"R.id.gome_common_title_btn_right")) {
			if (hasResult) {
				Intent intent = new Intent();
				intent.putExtra("mobileNum", mobileNum);
				setResult(104, intent);
			}
			finish();
		} else if (id == ResourceUtils.getResourceId(this,
				"R.id.gome_validation_button")) {
			// Only the session values are forwarded, not the mobile number or account status.
			Intent intent = new Intent(ModifyPaymentPasswordActivity.this,
					ActivateAccountActivity.class);
			intent.putExtra("version", version);
			intent.putExtra("appId", appId);
			intent.putExtra("partnerId", partnerId);
			intent.putExtra("privatePartnerKey", privatePartnerKey);
			intent.putExtra("serverId", serverId);
			intent.putExtra("profileID", profileId);
			intent.putExtra("accessToken", accessToken);
			startActivityForResult(intent, 200);
		}
	}

	/**
	 * 处理子页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = null;
		// Only resultCode is checked, so a code has the same meaning whichever screen sent it.
		switch (resultCode) {
		case 100:
			// Code 100 marks the number as verified, takes the account status from the child if it
			// sent data, and shows the code table.
			hasResult = true;
			if(data != null){
				accountStatus = data.getStringExtra("virtualAccountStatus");
			}
			if (!TextUtils.isEmpty(mobileNum))
				mobileText.setText(mobileNum.subSequence(0, 3)
					+ "****"
					+ mobileNum.substring(mobileNum.length() - 4,
							mobileNum.length()));
			registerTableLayout.setVisibility(View.VISIBLE);
			notCheckLayout.setVisibility(View.GONE);
			break;
		case 103:
			hasResult = false;
			registerTableLayout.setVisibility(View.GONE);
			notCheckLayout.setVisibility(View.VISIBLE);
			break;
		// Code 104 stores the new mobile number, treats the account as having no payment password
		// yet ("0"), and chains straight to SetPaymentPasswordActivity.
		case 104:
			hasResult = true;
			if (data != null) {
				mobileNum = data.getStringExtra("mobileNum");
			}
			accountStatus = "0";
			intent = new Intent();
			intent.putExtra("version", version);
			intent.putExtra("appId", appId);
			intent.putExtra("partnerId", partnerId);
			intent.putExtra("privatePartnerKey", privatePartnerKey);
			intent.putExtra("serverId", serverId);
			intent.putExtra("profileID", profileId);
			intent.putExtra("accessToken", accessToken);
			intent.setClass(this, SetPaymentPasswordActivity.class);
			startActivityForResult(intent, 100);
			break;
		// Code 2 finishes and reports 104 to the caller, while code 3 is passed on unchanged as 3.
		case 2:
			hasResult = true;
			intent = new Intent();
			intent.putExtra("mobileNum", mobileNum);
			setResult(104, intent);
			finish();
			break;
		case 3:
			hasResult = true;
			intent = new Intent();
			intent.putExtra("mobileNum", mobileNum);
			setResult(3, intent);
			finish();
			break;
		default:
			break;
		}

		// Any returned result stops the countdown and clears the entered code, so a fresh code
		// must be requested.
		resetCountdown();
		checkCodeInput.setText("");
	}

	/**
	 * Requests a verification code in the background and, on failure, re-enables the get-code
	 * button through resetCountdown.
	 */
	final class SendCodeTask extends AsyncTask<String, Integer, CodeResponse> {

		@Override
		protected void onPreExecute() {
			if (isCancelled()) {
				cancel(true);
			}
		}

		@Override
		protected CodeResponse doInBackground(String... params) {
			// The signature takes codeType where the verification request signs the entered code.
			String sign = CommonUtils.sign(partnerId, appId,
					serverId, mobileNum, codeType, privatePartnerKey);
			String body = CodeResponse.buildVerifyRequest(profileId, accessToken,
					mobileNum, version, appId, partnerId, serverId, codeType,
					"", sign);
			// The response text is passed straight to CodeResponse.parse; a null result means the
			// request or the parse failed.
			String response = NetworkUtils.httpPost(new String(ByteDecoder
					.decode(AppConfig.CHECK_CODE_URL)), body);
			return CodeResponse.parse(response);
		}

		@Override
		protected void onPostExecute(CodeResponse response) {
			if (response == null) {
				showMessage(getString(ResourceUtils
						.getResourceId(context,
								"R.string.gome_data_load_fail_exception")));
				resetCountdown();
			} else if ("N".equalsIgnoreCase(response.isSuccess)) {
				showMessage(response.failReason);
				resetCountdown();
			} else {
				// On success only the reference is dropped; the countdown keeps running until it
				// ends on its own.
				sendCodeTask = null;

			}
		}

		@Override
		protected void onCancelled() {
			cancel(true);
		}
	}

	/**
	 * Goes through CommonUtils, while showToast below builds a short Toast directly.
	 */
	final void showMessage(String message) {
		CommonUtils.showToast(this, message);
	}

	/**
	 * Interrupting wakes the thread from Thread.sleep, and the catch in run then ends its loop.
	 */
	private void resetCountdown() {
		if (countdownThread != null) {
			countdownThread.interrupt();
			countdownThread = null;
		}
		updateCountdown(countdownSeconds);
	}

	/**
	 * Positive values disable the button's look and show, for example, 59 in red followed by
	 * "秒后重新获取"; zero restores the normal look and text; negative values change nothing.
	 */
	public final void updateCountdown(int seconds) {
		if (seconds > 0) {
			canRequestCode = false;
			getCodeButton.setTextColor(Color.parseColor("#999999"));
			getCodeButton.setText(Html.fromHtml("<font color=\"red\">" + seconds
					+ "</font>" + "秒后重新获取"));
			getCodeButton
					.setBackgroundResource(ResourceUtils
							.getResourceId(this,
									"R.drawable.gome_getcode_red_btn_disable"));
			checkPhoneDescribe.setVisibility(View.VISIBLE);
		} else if (seconds == 0) {
			canRequestCode = true;
			getCodeButton.setTextColor(-1);
			getCodeButton.setText(getString(ResourceUtils.getResourceId(
					context, "R.string.gome_gegain_check_code")));
			getCodeButton.setBackgroundResource(ResourceUtils.getResourceId(
					this, "R.drawable.gome_common_red_btn_bg_selector"));
			checkPhoneDescribe.setVisibility(View.GONE);
		}
	}

	// 120秒倒计时，每秒把剩余秒数发给 countdownHandler
	final class CountdownRunnable implements Runnable {
		CountdownRunnable() {
		}

		public void run() {
			// Posts i - 1, so the first message is 119 and the last is 0, about 119 seconds after
			// the start, which lets updateCountdown restore the button.
			for (int i = 120; i > 0; --i)
				try {
					countdownHandler.obtainMessage(0, Integer.valueOf(i - 1))
							.sendToTarget();
					Thread.sleep(1000L);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
		}
	}

	public final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
