/*
 * Registers a new account in one of two modes: a mobile path, where the user asks for a
 * verification code and submits it, and a username/password path. The partner settings read from
 * the launching intent in onCreate go into every request. On the mobile path, requestCode runs
 * GetCodeTask and may start CountdownRunnable, which posts remaining seconds to countdownHandler.
 * updateCountdown restyles the get-code button and sets codeSendable, which requestCode checks
 * before sending. Every successful path either opens ActivateAccountActivity for a result, or
 * returns result 10001 carrying profileID and accessToken and finishes.
 */
package com.cyroza.game.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.game.sdk.StartIntent;
import com.cyroza.game.sdk.exception.GomeIllegalArgumentException;
import com.cyroza.game.sdk.net.utils.FailMessage;
import com.cyroza.game.sdk.server.RegisterServer;

import unnamed.ApiClient;
import unnamed.ApiMessage;
import unnamed.AppConfig;
import unnamed.ByteDecoder;
import unnamed.CodeResponse;
import unnamed.DesCipher;
import unnamed.HttpCallback;
import unnamed.LoadingDialog;
import unnamed.NetworkUtils;
import unnamed.RegisterHandler;
import unnamed.CommonUtils;
import unnamed.ResourceUtils;
import unnamed.SdkHttpTask;
import unnamed.StringChecker;

/**
 * Serves as the click and touch listener for its own views; both callbacks tell views apart by
 * comparing against ids looked up by name at runtime.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private Button backButton;
	private TextView titleText;
	private Button quickRegisterButton;
	private Button normalRegisterButton;
	private Button nextButton;
	private Button getCodeButton;
	private TextView quickRegisterTab;
	private TextView normalRegisterTab;
	private RelativeLayout quickRegisterLayout;
	private LinearLayout quickRegisterTable;
	private LinearLayout quickRegisterTableTwo;
	private TableLayout registerTable;
	private TextView checkCodeInput;
	private EditText mobileInput;
	private EditText userNameInput;
	private PasswordEditText passwordInput;
	private PasswordEditText confirmPasswordInput;
	private InputMethodManager inputMethodManager;
	private TextView agreeText;
	private TextView agreeTextNormal;
	CheckBox agreeCheckBox;
	CheckBox agreeCheckBoxNormal;
	/**
	 * Passed unchanged as the last argument of StartIntent.getRegisterIntent in doRegister.
	 */
	protected boolean active = true;
	/**
	 * Built at field initialisation with this activity and used for the quick-register post.
	 */
	ApiClient apiClient = new ApiClient(this);
	/**
	 * Holds the last parsed quick-register response; both success callbacks read profile id, token
	 * and activation flag from it.
	 */
	ApiMessage registerResponse = null;
	LoadingDialog loadingDialog;

	String version;
	String appId;
	String partnerId;
	String privatePartnerKey;
	String serverId;
	/**
	 * Set only when the next button passes validation, then read by GetCodeTask and the
	 * quick-register submit. A later get-code press reuses this value without checking the field
	 * again.
	 */
	public String mobile;
	String profileId;
	String accessToken;

	/**
	 * Despite its name, holds the raw text of the check-code field at the moment of submission.
	 */
	private String password;
	private Context appContext;
	// 获取验证码任务
	private AsyncTask<String, Integer, CodeResponse> currentTask = null;
	// 是否可发送验证码
	private boolean codeSendable = true;

	// 倒数计时器
	private Thread countdownThread = null;
	// 倒计时时间（单位：秒）
	public int countdown = 0;

	/**
	 * DES result of password; if encryption throws it keeps its previous value, which is null on
	 * the first attempt.
	 */
	private String encryptedPassword;
	// 倒数计时handler
	private Handler countdownHandler = new RegisterHandler(this);

	/**
	 * Views are found through ResourceUtils by resource name rather than generated R constants, so
	 * every id below is resolved at runtime.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getResourceId(this, "R.layout.gome_activity_register"));

		appContext = this;

		Intent intent = getIntent();
		// getStringExtra gives null for any extra the caller did not supply, and these values flow
		// unchanged into signing and request bodies.
		version = intent.getStringExtra("version");
		appId = intent.getStringExtra("appId");
		partnerId = intent.getStringExtra("partnerId");
		privatePartnerKey = intent.getStringExtra("privatePartnerKey");
		serverId = intent.getStringExtra("serverId");

		backButton = (Button) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_back"));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		quickRegisterButton = (Button) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_quick_register_button"));
		normalRegisterButton = (Button) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_normal_register_button"));
		nextButton = (Button) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_next_button"));
		getCodeButton = (Button) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_get_button"));

		normalRegisterButton.setText(ResourceUtils.getResourceId(appContext, "R.string.gome_login_register"));
		// The quick tab starts selected, so the normal-register button stays hidden until the
		// normal tab is chosen in onClick.
		normalRegisterButton.setVisibility(View.INVISIBLE);
		normalRegisterButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		quickRegisterButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

		titleText = (TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_common_title_tv_text"));
		titleText.setText(ResourceUtils.getResourceId(appContext, "R.string.gome_login_new_register"));

		quickRegisterTab = (TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_quick_register_tab"));
		normalRegisterTab = (TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_normal_register_tab"));
		quickRegisterTab.setSelected(true);
		quickRegisterTab.setOnClickListener(this);
		normalRegisterTab.setOnClickListener(this);

		quickRegisterLayout = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_quick_register_ral_layout"));
		quickRegisterTable = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_quick_register_table_layout"));
		quickRegisterTableTwo = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_quick_register_table_layout_two"));

		registerTable = (TableLayout) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_register_table_layout"));

		checkCodeInput = (EditText) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_check_code"));
		mobileInput = (EditText) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_mobile"));

		userNameInput = (EditText) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_register_user_name"));
		userNameInput.setOnTouchListener(this);

		passwordInput = (PasswordEditText) findViewById(ResourceUtils.getResourceId(appContext, "R.id.gome_login_register_password"));
		passwordInput.setOnTouchListener(this);

		confirmPasswordInput = (PasswordEditText) findViewById(ResourceUtils.getResourceId(appContext, "R.id.gome_login_confirm_password"));
		confirmPasswordInput.setOnTouchListener(this);

		agreeText = (TextView) findViewById(ResourceUtils.getResourceId(appContext, "R.id.gome_login_agree_text"));
		agreeText.setOnClickListener(this);

		agreeTextNormal = (TextView) findViewById(ResourceUtils.getResourceId(appContext, "R.id.gome_login_agree_text_normal"));
		agreeTextNormal.setOnClickListener(this);

		agreeCheckBox = (CheckBox) findViewById(ResourceUtils.getResourceId(appContext, "R.id.gome_register_agree_check"));
		agreeCheckBoxNormal = (CheckBox) findViewById(ResourceUtils.getResourceId(appContext, "R.id.gome_register_agree_check_normal"));

		// Enables the normal-register button only while its agreement box is checked; the starting
		// enabled state comes from the layout.
		agreeCheckBoxNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				boolean flag = agreeCheckBoxNormal.isChecked();
				if (!flag) {
					normalRegisterButton.setEnabled(false);
				} else {
					normalRegisterButton.setEnabled(true);
				}
			}
		});
		// Same rule for the quick path: the next button follows the quick agreement box.
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				boolean flag = agreeCheckBox.isChecked();
				if (!flag) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			}
		});
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_register_user_name")) {
			inputMethodManager.hideSoftInputFromInputMethod(userNameInput.getWindowToken(), 0);

		} else if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_login_register_password")) {
			if (userNameInput.isFocused()) {
				userNameInput.clearFocus();
			}
			if (confirmPasswordInput.isFocused()) {
				confirmPasswordInput.clearFocus();
			}
			// Moves focus by hand and resets the input type to a hidden-text password each time
			// the field is touched.
			passwordInput.requestFocus();
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_login_confirm_password")) {
			if (userNameInput.isFocused()) {
				userNameInput.clearFocus();
			}
			if (confirmPasswordInput.isFocused()) {
				passwordInput.clearFocus();
			}
			confirmPasswordInput.requestFocus();
			confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_back")) {
			// 返回
			finish();
		} else if ((v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_right"))) {
			// 完成
			doRegister();
		}
		return false;
	}

	/**
	 * Ids are resolved at runtime and are not constants, so dispatch uses an if/else chain rather
	 * than a switch.
	 */
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_login_agree_text")) {
			// Both agreement links open the same page in WebActivity.
			WebActivity.start(this, "http://m.mall.example/register_boder.html");
		} else if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_login_agree_text_normal")) {
			WebActivity.start(this, "http://m.mall.example/register_boder.html");
		} else if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_back")) {
			finish();
		} else if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_normal_register_button")) {
			doRegister();
		} else if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_register_user_name")) {
			inputMethodManager.hideSoftInputFromInputMethod(userNameInput.getWindowToken(), 0);
		} else if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_quick_register_tab")) {
			// Switching tabs swaps which layout is visible, changes the title, shows or hides the
			// normal-register button and moves the selected state between the tabs.
			quickRegisterLayout.setVisibility(View.VISIBLE);
			registerTable.setVisibility(View.GONE);
			titleText.setText(ResourceUtils.getResourceId(appContext, "R.string.gome_login_new_register"));
			normalRegisterButton.setVisibility(View.INVISIBLE);
			quickRegisterTab.setSelected(true);
			normalRegisterTab.setSelected(false);

		} else if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_normal_register_tab")) {
			quickRegisterLayout.setVisibility(View.GONE);
			registerTable.setVisibility(View.VISIBLE);
			titleText.setText(ResourceUtils.getResourceId(appContext, "R.string.gome_login_quick_register"));
			normalRegisterButton.setVisibility(View.VISIBLE);
			quickRegisterTab.setSelected(false);
			normalRegisterTab.setSelected(true);

		} else if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_next_button")) {
			mobile = mobileInput.getText().toString().trim();
			// The pattern takes an 11-digit mobile such as 13812345678 (optional 0, then 1, one of
			// 3/5/8/4, then nine digits), or a landline form like 010 followed by up to three
			// dashes or spaces and 7 to 8 digits.
			if ("".equals(mobile)) {
				// 没有输入手机号码
				showToast(getString(ResourceUtils.getResourceId(appContext, "R.string.gome_login_input_mobile")));
			} else if (!StringChecker.matches(mobile,
					"^(0(10|2\\d|[3-9]\\d\\d)[- ]{0,3}\\d{7,8}|0?1[3584]\\d{9})$")) {
				// 输入非法手机号码
				showToast(getString(ResourceUtils.getResourceId(appContext, "R.string.gome_login_input_right_mobile")));
			} else {
				// false means the countdown is not started yet; GetCodeTask starts it only after
				// the server reports success.
				requestCode(false);
			}
		} else if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_get_button")) {
			// Get-code starts the countdown at once, before the server replies, and reuses the
			// mobile stored by the last next press.
			requestCode(true);
		} else if (v.getId() == ResourceUtils.getResourceId(this, "R.id.gome_quick_register_button")) {
			String temp = checkCodeInput.getText().toString().trim();

			if ("".equals(temp)) {
				// 没有输入
				showToast(getString(ResourceUtils.getResourceId(appContext, "R.string.gome_regedit_password_msg")));
			} else {
				// Checks connectivity before showing the loading dialog, so no dialog is left open
				// when offline.
				if (!NetworkUtils.isNetworkAvailable(this)) {
					showToast(getString(ResourceUtils.getResourceId(appContext, "R.string.gome_net_exception")));
				} else {

					// Shown before the request; both onSuccess and onFail below dismiss it.
					loadingDialog = LoadingDialog.show(this, true);

					password = checkCodeInput.getText().toString();
					// If decoding or encryption throws, the error is only printed and the request
					// continues with the current encryptedPassword.
					try {
						// 密钥经过两次十六进制编码
						String str = new String(ByteDecoder.decode("34363332333334313436333933363435"));
						String key = new String(ByteDecoder.decode(str));
						encryptedPassword = DesCipher.encrypt(password, key);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The signature is computed over the same partner, app, server, mobile and
					// encrypted values that buildPasswordJson puts in the body.
					String sign = CommonUtils.sign(partnerId, appId, serverId, mobile, encryptedPassword, privatePartnerKey);

					String msg = ApiMessage.buildPasswordJson(mobile, encryptedPassword, version, appId, partnerId, serverId, sign);

					// The endpoint is stored encoded in AppConfig and decoded for each request.
					String url = new String(ByteDecoder.decode(AppConfig.registerUrl));

					// Environment "00" uses the secure client: SSL is set up from the app's assets
					// and the scheme is rewritten to https. "01" posts over the URL as decoded.
					if ("00".equals(AppConfig.environment)) {

						try {
							// A failure here is only printed; the request is still sent.
							SdkHttpTask.initSsl(appContext.getAssets());
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						url = url.replace("http://", "https://");

						apiClient.postSecure(url, msg, new HttpCallback() {



							@Override
							public void onSuccess(Object t) {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								registerResponse = ((ApiMessage) t);

								if ("N".equalsIgnoreCase(registerResponse.getActivated())) {
									Intent intent = new Intent(RegisterActivity.this, ActivateAccountActivity.class);
									intent.putExtra("version", version);
									intent.putExtra("appId", appId);
									intent.putExtra("partnerId", partnerId);
									intent.putExtra("privatePartnerKey", privatePartnerKey);
									intent.putExtra("serverId", serverId);
									intent.putExtra("mobile", mobile);
									intent.putExtra("profileID", registerResponse.getProfileId());
									intent.putExtra("accessToken", registerResponse.getAccessToken());
									startActivityForResult(intent, 103);
								} else {
									Intent intent = new Intent();
									intent.putExtra("profileID", registerResponse.getProfileId());
									intent.putExtra("accessToken", registerResponse.getAccessToken());
									setResult(10001, intent);
									finish();

								}

							}

							@SuppressWarnings("unchecked")
							@Override
							public Object onParse(String respContent) {
								ApiMessage message = null;
								message = ApiMessage.parse(respContent);
								return message;
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFail(FailMessage failMessage) {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								showToast(TextUtils.isEmpty(failMessage.getMessage()) ? "登录失败" : failMessage.getMessage());
							}

							@Override
							public void onCancelled() {

							}

						});
					} else if ("01".equals(AppConfig.environment)) {
						// This callback repeats the "00" one line for line, so any change to the
						// success or failure handling has to be made in both.
						apiClient.post(url, msg, new HttpCallback() {

							@Override
							public void onSuccess(Object t) {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								registerResponse = ((ApiMessage) t);

								if ("N".equalsIgnoreCase(registerResponse.getActivated())) {
									Intent intent = new Intent(RegisterActivity.this, ActivateAccountActivity.class);
									intent.putExtra("version", version);
									intent.putExtra("appId", appId);
									intent.putExtra("partnerId", partnerId);
									intent.putExtra("privatePartnerKey", privatePartnerKey);
									intent.putExtra("serverId", serverId);
									intent.putExtra("mobile", mobile);
									intent.putExtra("profileID", registerResponse.getProfileId());
									intent.putExtra("accessToken", registerResponse.getAccessToken());
									startActivityForResult(intent, 103);

								} else {
									Intent intent = new Intent();
									intent.putExtra("profileID", registerResponse.getProfileId());
									intent.putExtra("accessToken", registerResponse.getAccessToken());
									setResult(10001, intent);
									finish();

								}

							}

							@SuppressWarnings("unchecked")
							@Override
							public Object onParse(String respContent) {
								ApiMessage message = null;
								message = ApiMessage.parse(respContent);
								return message;
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFail(FailMessage failMessage) {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								showToast(TextUtils.isEmpty(failMessage.getMessage()) ? "登录失败" : failMessage.getMessage());
							}

							@Override
							public void onCancelled() {

							}

						});
					}
				}

			}
		}
	}

	/**
	 * Switches on resultCode rather than requestCode: 103 and 104 both forward the activation
	 * result, and any other code leaves this screen open.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 103:
			returnResult(data);
			break;
		case 104:
			returnResult(data);
			break;
		}
	}

	/**
	 * Copies only profileID and accessToken from the returned intent and passes them on with
	 * result 10001, the same shape as a direct success.
	 */
	private void returnResult(Intent intent) {
		Intent data = new Intent();
		data.putExtra("profileID", intent.getStringExtra("profileID"));
		data.putExtra("accessToken", intent.getStringExtra("accessToken"));
		setResult(10001, data);
		finish();
	}

	/**
	 * Does nothing while codeSendable is false, which updateCountdown sets during a count. Any
	 * earlier task is cancelled before a new one starts.
	 */
	private void requestCode(boolean b) {
		if (codeSendable) {
			if (b) {
				// With b true the countdown starts before the request goes out.
				startCountdown();
			}
			if (currentTask != null) {
				currentTask.cancel(true);
				currentTask = null;
			}
			currentTask = new GetCodeTask(b);
			currentTask.execute();
		}
	}

	/**
	 * Interrupting the old thread makes its sleep throw, which ends its loop, so only the new
	 * thread keeps posting ticks.
	 */
	private void startCountdown() {
		if (countdownThread != null) {
			countdownThread.interrupt();
			countdownThread = null;
		}
		countdownThread = new Thread(new CountdownRunnable());
		countdownThread.start();
	}

	/**
	 * 获取验证码子线程，每1秒更新一下UI
	 * 
	 */
	final class CountdownRunnable implements Runnable {

		@Override
		public void run() {
			// Decrements before posting, so the messages carry 119 down to 0, one per second. The
			// last message, 0, arrives about 119 seconds after the first.
			int remaining = 120;
			while (remaining > 0) {
				remaining--;
				try {
					// Message what is 0 and obj is the boxed remaining count, delivered to
					// countdownHandler on its looper.
					countdownHandler.obtainMessage(0, Integer.valueOf(remaining)).sendToTarget();
					Thread.sleep(1000L);
				} catch (Exception e) {
					e.printStackTrace();
					// An interrupt from startCountdown or onPostExecute lands here and ends the
					// loop.
					break;
				}
			}
		}
	}

	/**
	 * 获取验证码任务类
	 * 
	 * 
	 */
	final class GetCodeTask extends AsyncTask<String, Integer, CodeResponse> {
		/**
		 * True when the countdown was started before the request, so onPostExecute does not start
		 * a second one.
		 */
		private boolean withCountdown;
		LoadingDialog dialog;

		/**
		 * 
		 * @param b
		 *            是否立即开始倒计时
		 */
		public GetCodeTask(boolean b) {
			withCountdown = b;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground and is dismissed first thing in
			// onPostExecute.
			dialog = LoadingDialog.show(RegisterActivity.this, true);
		}

		@Override
		protected CodeResponse doInBackground(String... keysAndVals) {

			// Called before AppConfig.checkCodeUrl is read below.
			StartIntent.initEnvironment();

			// The code request is signed over partner, app, server and mobile only, without any
			// password.
			String signStr = CommonUtils.sign(partnerId, appId, serverId, mobile,
					 privatePartnerKey);
			String msg = CodeResponse.buildVerifyRequest("", "", mobile, version,
					appId, partnerId, serverId, null, "",  signStr);
			String url = new String(ByteDecoder.decode(AppConfig.checkCodeUrl));
			// A blocking post, allowed here because doInBackground runs off the UI thread. A null
			// parse result is handled in onPostExecute.
			String codeResp = NetworkUtils.httpPost(url, msg);
			return CodeResponse.parse(codeResp);
		}

		@Override
		protected void onPostExecute(CodeResponse result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Any failure stops the ticking thread and then calls updateCountdown with the current
			// countdown field value.
			if (result == null) {
				// 没有结果，弹出消息提示
				showToast(getString(ResourceUtils.getResourceId(appContext, "R.string.gome_data_load_fail_exception")));
				// 停止倒计时
				if (countdownThread != null) {
					countdownThread.interrupt();
					countdownThread = null;
				}

				updateCountdown(countdown, true);
			} else if ("N".equalsIgnoreCase(result.isSuccess)) {
				// 如果是有响应，吐出Toast
				showToast(result.failReason);

				// For E001 and E002, updateCountdown with start false disables the get-code
				// button, and no line in this class enables it again.
				if ("E001".equals(result.failCode) || "E002".equals(result.failCode)) {
					// 停止倒计时，并禁用获取按钮
					if (countdownThread != null) {
						countdownThread.interrupt();
						countdownThread = null;
					}
					updateCountdown(countdown, false);
				} else { // 其他失败情景
					// 停止倒计时
					if (countdownThread != null) {
						countdownThread.interrupt();
						countdownThread = null;
					}
					updateCountdown(countdown, true);
				}
			} else {
				// 如果响应成功后未立即开始倒计时，则开始
				if (!withCountdown) {
					startCountdown();
				}
				quickRegisterTable.setVisibility(View.GONE);
				quickRegisterTableTwo.setVisibility(View.VISIBLE);
				currentTask = null;
			}
		}
	}

	/**
	 * Short-length toast on this activity, used for every validation and server message here.
	 */
	public final void showToast(String toast) {
		Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 更新倒计时提示显示
	 * 
	 */
	public final void updateCountdown(int countdown, boolean start) {
		if (start) {
			if (countdown == 0) {

				// 倒计时完毕
				codeSendable = true;
				getCodeButton.setTextColor(Color.WHITE);
				getCodeButton.setText(getString(ResourceUtils.getResourceId(appContext, "R.string.gome_getagain_check_password")));
				getCodeButton.setBackgroundResource(ResourceUtils.getResourceId(this, "R.drawable.gome_common_red_btn_bg_selector"));
			} else if (countdown < 10) {
				codeSendable = false;
				getCodeButton.setTextColor(Color.parseColor("#999999"));
				getCodeButton.setText(Html.fromHtml("&nbsp;&nbsp;<font color=\"red\">" + countdown + "</font>&nbsp;"
						+ getString(ResourceUtils.getResourceId(appContext, "R.string.gome_regain_parity_check_code_later"))));
				getCodeButton.setBackgroundResource(ResourceUtils.getResourceId(this, "R.drawable.gome_getcode_red_btn_disable"));
			} else if (countdown < 100) {
				codeSendable = false;
				getCodeButton.setTextColor(Color.parseColor("#999999"));
				getCodeButton.setText(Html.fromHtml("&nbsp;<font color=\"red\">" + countdown + "</font>&nbsp;"
						+ getString(ResourceUtils.getResourceId(appContext, "R.string.gome_regain_parity_check_code_later"))));
				getCodeButton.setBackgroundResource(ResourceUtils.getResourceId(this, "R.drawable.gome_getcode_red_btn_disable"));
				getCodeButton.invalidate();
			} else if (countdown <= 120) {
				codeSendable = false;
				getCodeButton.setTextColor(Color.parseColor("#999999"));
				getCodeButton.setText(Html.fromHtml("<font color=\"red\">" + countdown + "</font>&nbsp;"
						+ getString(ResourceUtils.getResourceId(appContext, "R.string.gome_regain_parity_check_code_later"))));
				getCodeButton.setBackgroundResource(ResourceUtils.getResourceId(this, "R.drawable.gome_getcode_red_btn_disable"));
			}
		} else {

			getCodeButton.setTextColor(Color.WHITE);
			getCodeButton.setText(getString(ResourceUtils.getResourceId(appContext, "R.string.gome_getagain_check_password")));
			getCodeButton.setBackgroundResource(ResourceUtils.getResourceId(this, "R.drawable.gome_common_red_btn_bg_selector"));
			getCodeButton.setEnabled(false);
		}

	}

	/**
	 * Back without repeat closes the screen; returning false still lets the default key handling
	 * run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		}
		return false;
	}

	private String getUserName() {
		return this.userNameInput.getText().toString().trim();
	}

	/**
	 * Emptiness is judged from the field's displayed text, but the value returned comes from the
	 * keyboard widget's getString().
	 */
	private String getPassword() {
		return this.passwordInput.getText().toString().trim().equals("") ? "" : this.passwordInput.getString().trim();
	}

	private String getConfirmPassword() {
		return this.confirmPasswordInput.getText().toString().trim().equals("") ? "" : this.confirmPasswordInput.getString()
				.trim();
	}

	/**
	 * Rules are checked in order and only the first failure is shown: username 6 to 20 characters,
	 * valid characters and not all digits, then password and confirmation each 6 to 20 characters,
	 * then equal.
	 */
	private void doRegister() {
		if (TextUtils.isEmpty(getUserName()) || getUserName().length() < 6 || getUserName().length() > 20) {
			showToast("用户名不能为空且输入字符为6-20位");
		} else if (!StringChecker.isValidUsername(getUserName())) {
			showToast("该用户名包含了非法字符，请重新输入");
		} else if (StringChecker.isAllDigits(getUserName())) {
			showToast("用户名不能为纯数字");
		} else if (TextUtils.isEmpty(getPassword()) || (getPassword().length() < 6 || getPassword().length() > 20)) {
			showToast("密码不能为空且输入字符为6-20位");
		} else if (TextUtils.isEmpty(getConfirmPassword()) || (getConfirmPassword().length() < 6
				|| getConfirmPassword().length() > 20)) {
			showToast("确认密码不能为空且输入字符为6-20位");
		} else if (!getPassword().equals(getConfirmPassword())) {
			showToast("密码不一致");
		} else {
			try {
				loadingDialog = LoadingDialog.show(this, true);

				// getRegisterIntent reports through the listener; a false return value dismisses
				// the dialog immediately.
				boolean b = StartIntent.getRegisterIntent(this, new RegisterServer.OnRegisterListener() {
					@Override
					public void register(boolean statu, String message, String token, String profileID, String isActivated) {
						loadingDialog.dismiss();
						Intent i = new Intent();
						if (statu) {
							profileId = profileID;
							accessToken = token;

							// This path has no mobile number, so the activation screen gets an
							// empty mobile extra along with the stored profile id and token.
							if ("N".equalsIgnoreCase(isActivated)) {
								Intent intent = new Intent(RegisterActivity.this, ActivateAccountActivity.class);
								intent.putExtra("version", version);
								intent.putExtra("appId", appId);
								intent.putExtra("partnerId", partnerId);
								intent.putExtra("privatePartnerKey", privatePartnerKey);
								intent.putExtra("serverId", serverId);
								intent.putExtra("mobile", "");
								intent.putExtra("profileID", profileId);
								intent.putExtra("accessToken", accessToken);
								startActivityForResult(intent, 103);
							} else {
								i.putExtra("profileID", profileId);
								i.putExtra("accessToken", accessToken);
								setResult(10001, i);
								finish();
							}
						} else {
							showToast(TextUtils.isEmpty(message) ? "登录失败" : message);
						}
					}
				}, version, appId, partnerId, privatePartnerKey, serverId, 
						getPassword(), getConfirmPassword(), getUserName(), active);
				if (!b) {
					loadingDialog.dismiss();
				}
			} catch (GomeIllegalArgumentException e) {
				Toast.makeText(this, "传入参数为空", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

		}
	}
}
