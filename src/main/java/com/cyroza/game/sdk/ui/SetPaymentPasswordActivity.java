/*
 * Collects a new payment password twice, checks it locally, encrypts both entries with DES and
 * posts them with a signature to a configured endpoint. onCreate copies session and partner values
 * from the launching Intent into fields, and onClick later uses them to sign and build the request
 * body. A submit click runs the first entry through a chain of checks (empty, length, character
 * set, one repeated character, all digits), then checks the confirmation, and sends only if every
 * check passes. Environment "00" switches the request to HTTPS after SSL setup. The caller learns
 * the outcome from the result code: 3 on success, 2 on close, 100 plus an extra on back.
 */
package com.cyroza.game.sdk.ui;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.game.sdk.net.utils.FailMessage;

import java.util.regex.Pattern;

import unnamed.ApiClient;
import unnamed.ApiMessage;
import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.ByteDecoder;
import unnamed.DesCipher;
import unnamed.HttpCallback;
import unnamed.LoadingDialog;
import unnamed.NetworkUtils;
import unnamed.CommonUtils;
import unnamed.ResourceUtils;
import unnamed.SdkHttpTask;

public class SetPaymentPasswordActivity extends BaseActivity implements OnClickListener, OnTouchListener {
	
	private Button backButton;
	private Button closeButton;
	private LoadingDialog loadingDialog;
	private Button submitButton;
	private PasswordEditText passwordEditText;
	private PasswordEditText confirmPasswordEditText;
	private TextView titleView;
	
	/**
	 * Filled once from the Intent extras; the profile key is read as "profileID". A missing extra
	 * leaves its field null, and that null is passed unchanged to the signer and the JSON builder.
	 */
	private String version,appId,partnerId,serverId,privatePartnerKey,profileId,accessToken;
	/**
	 * Trimmed text captured at the latest submit click; the encrypted fields change only when a
	 * submission gets past validation and encryption succeeds.
	 */
	private String password,confirmPassword,encryptedPassword,encryptedConfirmPassword;
	/**
	 * Built during field initialisation, so the client receives the activity before onCreate has
	 * run.
	 */
	ApiClient httpClient = new ApiClient(this);
	ContextWrapper context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getResourceId(this, "R.layout.gome_set_payment_password"));
		context=this;
		
		Intent intent = getIntent();
		version = intent.getStringExtra("version");
		appId = intent.getStringExtra("appId");
		partnerId = intent.getStringExtra("partnerId");
		privatePartnerKey = intent.getStringExtra("privatePartnerKey");
		serverId = intent.getStringExtra("serverId");
		profileId = intent.getStringExtra("profileID");
		accessToken = intent.getStringExtra("accessToken");
		
		backButton = (Button) findViewById(ResourceUtils
				.getResourceId(this, "R.id.gome_common_title_btn_back"));
		backButton.setText(ResourceUtils.getResourceId(context, "R.string.gome_back"));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		closeButton = (Button) findViewById(ResourceUtils
				.getResourceId(this, "R.id.gome_common_title_btn_right"));
		closeButton.setText(ResourceUtils.getResourceId(context, "R.string.gome_phone_recharge_close"));
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(this);
		
		submitButton=(Button) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_submit_button"));
		submitButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(ResourceUtils
						.getResourceId(this, "R.id.gome_common_title_tv_text"));
		titleView.setText(ResourceUtils.getResourceId(context,"R.string.gome_mygome_set_payment_password"));

		passwordEditText = (PasswordEditText) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_login_register_password"));
		passwordEditText.setOnTouchListener(this);
		confirmPasswordEditText = (PasswordEditText) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_login_confirm_password"));
		confirmPasswordEditText.setOnTouchListener(this);
		// Stays null until a request is sent, which is why onPause checks for null.
		loadingDialog = null;
	}
	
	/**
	 * The whole string must be 6 to 20 ASCII letters, digits or underscores: "abc_12" passes,
	 * "abc-12" fails on the hyphen, and "abc12" is too short.
	 */
	private static boolean isValidPassword(String pwd) {
		final String MATCHES = "^[a-zA-Z0-9_]{6,20}$";
		return Pattern.compile(MATCHES).matcher(pwd).matches();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touched field takes focus and the other is cleared, then its input type is reset to
		// masked text; returning false lets the view still handle the touch itself.
		if (v.getId() == ResourceUtils.getResourceId(this,"R.id.gome_login_register_password")) {
			if (confirmPasswordEditText.requestFocus())
				confirmPasswordEditText.clearFocus();
			passwordEditText.requestFocus();
			passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (v.getId() == ResourceUtils.getResourceId(this,"R.id.gome_login_confirm_password")) {
			if (passwordEditText.requestFocus())
				passwordEditText.clearFocus();
			confirmPasswordEditText.requestFocus();
			confirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (v.getId() == ResourceUtils.getResourceId(this,"R.id.gome_common_title_btn_back")) {
			finish();
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses a dialog still showing from a pending request so it does not outlive the
		// visible screen.
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceUtils.getResourceId(this, "R.id.gome_submit_button")) {
			password = passwordEditText.getString().trim();
			confirmPassword =  confirmPasswordEditText.getString().trim();
			
			// When offline only the toast shows; flag starts false, so none of the checks below
			// run and nothing is submitted.
			boolean isNetwork = NetworkUtils.isNetworkAvailable(this);
			if (!isNetwork) {
				CommonUtils.showToast(this, getString(ResourceUtils.getResourceId(context,
						"R.string.gome_login_non_network")));
			}
			
			boolean isSubmit = false;
			boolean flag = isNetwork;
			int passMinLent = 6;
			int passMaxLent = 20;
			
			if (isNetwork) {
				if (TextUtils.isEmpty(password)) {
					CommonUtils.showToast(this, getString(ResourceUtils.getResourceId(context,
									"R.string.gome_login_input_password")));
					flag = false;
				} else {
					String newPassword = password.trim();
					int pwdLen = newPassword.length();
					// Length is tested before the character set, so a 25-character entry gets the
					// length message rather than the character message.
					if (pwdLen < passMinLent || pwdLen > passMaxLent) {
						CommonUtils.showToast(this, getString(ResourceUtils.getResourceId(context,
							 		"R.string.gome_input_right_password")));
						flag = false;
					} else if (!isValidPassword(password)) {
						CommonUtils.showToast(this, getString(ResourceUtils.getResourceId(context,
								"R.string.gome_enter_letter_number_symbols_underscores")));
						flag = false;
					}else if(checkWeekPalsterPwd(password)){
						showMessage(ResourceUtils.getResourceId(context,"R.string.gome_password_cannot_be_same_character"));
						flag = false;
					}else if(checkAllNumberPwd(password)){
						showMessage(ResourceUtils.getResourceId(context,"R.string.gome_password_cannot_be_numbers"));
						flag = false;
					}
				}
			}
			// The confirmation only gets the format check, but it must also equal the first entry,
			// which has already passed every rule.
			if (flag) {
				String passowrdNew = confirmPassword;
				boolean confirmPwdFlag = false;
				if (passowrdNew == null || passowrdNew.equals(""))
					CommonUtils.showToast(this,getString(ResourceUtils.getResourceId(context,
									"R.string.gome_login_input_confirm_password")));
				else {
					confirmPwdFlag = isValidPassword(passowrdNew);
					if (!confirmPwdFlag)
						CommonUtils.showToast(this,getString(ResourceUtils.getResourceId(context,
										"R.string.gome_login_pwd_confirm_err")));
				}
				if (confirmPwdFlag) {
					String pass = password;
					String pass1 = confirmPassword;
					boolean sameFlag = false;
					if (pass == null || pass.equals("") || pass1.equals("")
							|| pass1 == null)
						sameFlag = false;
					else if (pass.equals(pass1)) {
						sameFlag = true;
					} else {
						// A mismatch shows the same message as a badly formed confirmation.
						CommonUtils.showToast(this,getString(ResourceUtils.getResourceId(context,
										"R.string.gome_login_pwd_confirm_err")));
						sameFlag = false;
					}
					confirmPwdFlag = sameFlag;
				}
				if (confirmPwdFlag) {
					isSubmit = true;
				} else {
					isSubmit = false;
				}
			}
			if (isSubmit) {
				
				// The endpoint address is stored in config as encoded bytes and decoded for each
				// submission.
				String url = new String(ByteDecoder.decode(AppConfig.setPaymentPasswordUrl));
				try {
				  // 解码密钥后对密码进行加密
				  String jiaMiKey = new String(ByteDecoder.decode(new String(ByteDecoder.decode("34363332333334313436333933363435"))));
				  this.encryptedPassword=DesCipher.encrypt(this.password, jiaMiKey);
				  this.encryptedConfirmPassword=DesCipher.encrypt(this.confirmPassword, jiaMiKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Shown before the request; onFail dismisses it, and on success the activity
				// finishes.
				loadingDialog = LoadingDialog.show(this,true);
				// The signature covers the partner, app and server ids, an empty field and both
				// ciphertexts, keyed with the private partner key; the builder receives the same
				// empty string in the matching position.
				String signature =CommonUtils.sign(this.partnerId,this.appId,this.serverId,"",this.encryptedPassword,this.encryptedConfirmPassword,this.privatePartnerKey);
				String data  = ApiMessage.buildPayPasswordJson(profileId,accessToken, this.partnerId, this.appId, this.serverId, "", encryptedPassword, encryptedConfirmPassword, signature);
				// "00" selects the secure path: SSL is set up from the app's assets (a failure is
				// only logged), the scheme is rewritten to https, and postSecure is used.
				if("00".equals(AppConfig.environment)){
					try {
						SdkHttpTask.initSsl(context.getAssets());
					} catch (Exception e) {
						e.printStackTrace();
					}
					url=url.replace("http://", "https://");
					httpClient.postSecure(url,data, new HttpCallback() {

						@Override
						public void onSuccess(Object t) {
							CommonUtils.showToast(SetPaymentPasswordActivity.this, "您的支付密码设置成功");
							// Sets the process-wide status to "1" before returning result code 3
							// to the caller.
							AppState.payPasswordStatus="1";
							SetPaymentPasswordActivity.this.setResult(3);;
							SetPaymentPasswordActivity.this.finish();
						}

						@Override
						public void onFail(FailMessage failMessage) {
							// Failure leaves the screen open for another try; if the server
							// message is empty, a fixed fallback text is shown instead.
							loadingDialog.dismiss();
							CommonUtils.showToast(SetPaymentPasswordActivity.this.context,TextUtils.isEmpty(failMessage.getMessage())? "校验失败": failMessage.getMessage());
						}

						@Override
						public void onCancelled() {

						}

						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public Object onParse(String serverCallBackData) {
							// The raw response goes through ApiMessage.parse, and its result is
							// the object later passed to onSuccess.
							return ApiMessage.parse(serverCallBackData);
						}

					});
				}else{
					// Same callbacks as the secure branch, but a plain post to the URL unchanged.
					httpClient.post(url,data, new HttpCallback() {

						@Override
						public void onSuccess(Object t) {
							CommonUtils.showToast(SetPaymentPasswordActivity.this, "您的支付密码设置成功");
							AppState.payPasswordStatus="1";
							SetPaymentPasswordActivity.this.setResult(3);;
							SetPaymentPasswordActivity.this.finish();
						}

						@Override
						public void onFail(FailMessage failMessage) {
							loadingDialog.dismiss();
							CommonUtils.showToast(SetPaymentPasswordActivity.this.context,TextUtils.isEmpty(failMessage.getMessage())? "校验失败": failMessage.getMessage());
						}

						@Override
						public void onCancelled() {

						}

						@Override
						public void onStart() {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public Object onParse(String serverCallBackData) {
							return ApiMessage.parse(serverCallBackData);
						}

					});
				}
				
				
				
				
			}
		}else if (view.getId() == ResourceUtils.getResourceId(this,"R.id.gome_common_title_btn_back")) {
			// Returns 100 with "virtualAccountStatus" set to "0", the same result the hardware
			// back key produces in onKeyDown.
			Intent vintent = new Intent();
			vintent.putExtra("virtualAccountStatus", "0");
			setResult( 100, vintent);
			finish();
		}else if (view.getId() == ResourceUtils.getResourceId(this,"R.id.gome_common_title_btn_right")) {
			// Close returns 2 with no data, so the caller can tell it apart from back.
			setResult(2);
			finish();
		}
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The result is set and finish is called, yet the event is still passed on to super.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent vintent = new Intent();
				vintent.putExtra("virtualAccountStatus", "0");
				setResult(100, vintent);
				finish();
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	 
	 // 判断弱口令：同一字符重复
		private static boolean checkWeekPalsterPwd(String str) {
			// One character followed by 5 to 19 copies of itself, matched against the whole
			// string: "______" is weak, "aaaaab" is not.
			final String MATCHES = "([0-9a-zA-Z_])\\1{5,19}";
			if (TextUtils.isEmpty(str)) {
				return false;
			}
			return Pattern.compile(MATCHES).matcher(str).matches();
		}

		/**
		 * True for any string made only of digits; an empty string gives false because "+" needs
		 * at least one digit.
		 */
		private static boolean  checkAllNumberPwd(String str){
			if(Pattern.compile("^[0-9]+$").matcher(str).matches()){
			   return true;
			}
			return false;
		}
		 
		/**
		 * Looks up the string resource by id and shows it as a toast.
		 */
		private void showMessage(int messageId) {
			CommonUtils.showToast(this, getString(messageId));
		}

}
