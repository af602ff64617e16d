/*
 * Signs players in to the platform in one of three ways: with an account name and password, by
 * creating an account from a password, or with a phone number and an SMS code. Each outcome is
 * reported through CXPlatform.getInstance().onActivityResult. onCreate builds the views in
 * initViews, then loads saved accounts from HistoryAccountDao to prefill the form and fill a
 * drop-down list. onClick dispatches most clicks by resource id, while the send-code and submit
 * buttons get their own listeners in initViews. A successful login stores the server's user JSON
 * through QLPlatformPrefers, reads it back as MYLYUser and passes it on as the "userInfo" extra.
 */
package com.norronex.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norronex.runtime.QLCXRuntime;
import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.QLGameSDK;
import com.norronex.sdk.adapter.QLHistoryAccountAdapter;
import com.norronex.sdk.db.HistoryAccountDao;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.model.HistoryAccount;
import com.norronex.sdk.model.MYLYUser;
import com.norronex.sdk.prefers.QLPlatformPrefers;
import com.norronex.sdk.prefers.QLPreferUtils;
import com.norronex.sdk.resource.QLPackageRes;
import com.norronex.sdk.util.QLAPIManager;
import com.norronex.sdk.util.QLAndroidUtils;
import com.norronex.sdk.util.QLDateUtils;
import com.norronex.sdk.util.QLDeviceUtils;
import com.norronex.sdk.util.QLGsonUtils;
import com.norronex.sdk.util.QLStringUtils;
import com.norronex.sdk.util.QLUtils;
import com.norronex.sdk.widgets.QLClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台登录界面，分为帐号密码登录和手机验证登录
 * 
 */
public class CXLoginAct extends BaseQLCXActivity implements View.OnClickListener {

	/**
	 * Drop-down of saved accounts. Its visibility changes only through toggleHistoryList, which
	 * keeps it in step with the Boolean tag on historyToggle.
	 */
	private ListView historyListView;

	/**
	 * Created once in onCreate. The login and register handlers write each new account both to
	 * this DAO and to historyAccounts.
	 */
	private HistoryAccountDao historyDao;
	/**
	 * Holds whatever findAll returned, which may be null or empty. The handlers replace it with a
	 * new list when they find it so.
	 */
	private List<HistoryAccount> historyAccounts;
	/**
	 * Built in onCreate over historyAccounts. Picking an entry copies its name and password into
	 * the form and collapses the list.
	 */
	private QLHistoryAccountAdapter historyAdapter;

	private Button loginButton;
	private Button registButton;
	private Button lostPwdButton;
	private Button phoneLoginSwitchButton;
	private Button loginSwitchButton;// 普通账号登录
	private Button sendCodeButton;// 获取验证码按钮

	private TextView bannerTitle;
	private TextView bannerLeft;
	private TextView bannerRight;

	private ImageView historyToggle;
	private QLClearEditText loginNameEdit;
	private QLClearEditText loginPwdEdit;
	private QLClearEditText registPwdEdit;

	private LinearLayout registLayout;
	private LinearLayout phoneLoginLayout;
	private RelativeLayout loginLayout;

	/**
	 * Set by the send-code callback from the server's answer, and decides whether submit logs in
	 * or registers. It starts true, so a submit made before any send-code success in this instance
	 * takes the login path.
	 */
	private boolean isPhoneRegistered = true;// 手机号码已注册

	// 发送验证码定时器
	private Handler handler = new Handler();
	/**
	 * Seconds left before the send-code button is re-enabled. Zero means the next run of
	 * countdownRunnable restores the button.
	 */
	private int countdownSeconds = 0;// 计时器秒数
	/**
	 * Ticks once per second on the handler. Example: with countdownSeconds at 3 it shows "3秒后重发",
	 * then 2, then 1, decrementing and reposting after 1000 ms each time. The run about three
	 * seconds later finds 0 and restores the red, enabled button.
	 */
	private Runnable countdownRunnable = new Runnable() {
		public void run() {
			if (countdownSeconds > 0) {
				sendCodeButton.setText(countdownSeconds + "秒后重发");

				countdownSeconds--;

				handler.postDelayed(countdownRunnable, 1000);
			} else {
				sendCodeButton.setEnabled(true);
				sendCodeButton.setBackgroundColor(Color.RED);
				sendCodeButton.setText("获取验证码");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature has to come before setContentView, or Android throws. The layout is
		// looked up by name through QLPackageRes.
		setContentView(QLPackageRes
				.getResID(this, "R.layout.qlcx_activity_login"));

		// Must run first, so that loginNameEdit, loginPwdEdit and historyListView exist before the
		// history code below uses them.
		initViews();

		// Loads saved accounts. When there is at least one, the first in the DAO's order prefills
		// both the name and the password.
		if (historyDao == null) {
			historyDao = new HistoryAccountDao(this);
			historyAccounts = historyDao.findAll();

			if (historyAccounts != null && historyAccounts.size() > 0) {
				// 自动填入历史帐号，取第一个
				HistoryAccount acct = historyAccounts.get(0);
				loginNameEdit.setText(acct.Account_Name);
				loginPwdEdit.setText(acct.Account_Secret);
			}
		}

		if (historyAdapter == null) {
			// historyAccounts may still be null here when no accounts were saved.
			historyAdapter = new QLHistoryAccountAdapter(this,
					historyAccounts, new QLHistoryAccountAdapter.OnSelectedHistoryAcctionListener() {

						@Override
						public void selected(HistoryAccount selectedAcct) {
							if (selectedAcct != null) {
								loginNameEdit.setText(selectedAcct.Account_Name);
								loginPwdEdit
										.setText(selectedAcct.Account_Secret);
								toggleHistoryList();
							}
						}
					});
			// The list only shows data once the adapter is attached, so the arrow toggle has
			// nothing to display before this.
			historyListView.setAdapter(historyAdapter);
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks that QLUtils reports as a fast double click are ignored as a whole.
		if (!QLUtils.isFastDoubleClick()) {
			if (v.getId() == QLPackageRes.getResID(this,
					"R.id.qlcx_tv_banner_left")) {
				// Back arrow: tells the platform the login was cancelled (RESULT_CANCELED, 0, no
				// data), then hides the keyboard and leaves.
				CXPlatform.getInstance()
						.onActivityResult(Activity.RESULT_CANCELED,
								0, null, this);
				QLDeviceUtils.hideSoftInputFromWindow(this,
						loginNameEdit.getWindowToken());

				onBackPressed();
			} else if (v.getId() == QLPackageRes.getResID(this,
					"R.id.account_login_history_imageView")) {
				// The arrow toggles the list only when at least one saved account exists.
				if (historyAccounts != null && historyAccounts.size() > 0)
					toggleHistoryList();
			} else if (v.getId() == QLPackageRes.getResID(this,
					"R.id.qlcx_tv_banner_right")) {// 在登录与注册界面之间切换
				// The banner-right tag holds the mode set in initViews, and Integer.parseInt reads
				// it back from its text. Login or switch mode flips to the register form, register
				// mode flips back to login, and any other value leaves the screen as it is.
				if (Platform.vLoginType_Login == Integer.parseInt(v.getTag().toString())
						|| Platform.vLoginType_Switch == Integer.parseInt(v.getTag().toString())) {
					bannerTitle.setText("注册星河");
					bannerRight.setText("登录");
					// hide all layouts
					hideLoginLayouts();
					// show registLayout
					registLayout.setVisibility(View.VISIBLE);
					// Updating the tag makes the next click flip the form back.
					v.setTag(Platform.vLoginType_Regist);
				} else if (Platform.vLoginType_Regist == Integer.parseInt(v.getTag().toString())) {
					bannerTitle.setText("登录星河");
					bannerRight.setText("注册");
					// show loginLayout
					hideLoginLayouts();
					loginLayout.setVisibility(View.VISIBLE);
					v.setTag(Platform.vLoginType_Login);
				}
			} else if (v.getId() == QLPackageRes.getResID(this,
					"R.id.qlcx_btn_login")) {
				final String loginName = loginNameEdit.getText().toString();
				final String loginPwd = loginPwdEdit.getText().toString();

				// Checks run in order: empty name, then empty password, then
				// QLStringUtils.isPassword. Only input that passes all three is posted.
				if (loginName.length() == 0) {
					QLAndroidUtils.showToast(this, "账号不能为空");
				} else if (loginPwd.length() == 0) {
					QLAndroidUtils.showToast(this, "密码不能为空");
				} else if (!QLStringUtils.isPassword(loginPwd)) {
					QLAndroidUtils.showToast(this, "密码要求6～20位之间");
				} else {
					HashMap<String, Object> postParams = new HashMap<String, Object>();
					// The request key "users_login" is also the key the response is read under.
					postParams.put("users_login",
							QLAPIManager.login(loginName, loginPwd));
					QLGameSDK.getInstance().SDK_AsyncPost(this, postParams,
							new OnQLResultListener() {

								@Override
								public void onSuccess(Object result) {
									handleLoginResponse((String) result);
								}

								@Override
								public void onError(int errorCode) {
									QLAndroidUtils.showToast(
											CXLoginAct.this, "出现错误,登录失败");
								}

								@SuppressWarnings("static-access")
								public void handleLoginResponse(String result) {
									QLDeviceUtils.hideSoftInputFromWindow(
											CXLoginAct.this,
											loginNameEdit.getWindowToken());
									// 如果返回有错误信息，就直接显示错误信息
									try {
										if (result != null && result.length() > 0) {
											JSONObject jsonResp = new JSONObject(
													result);
											if (jsonResp != null
													&& jsonResp
															.has("users_login")) {
												if (jsonResp
														.getJSONObject(
																"users_login")
														.has("code")) {
													String errorMsg = jsonResp
															.getJSONObject(
																	"users_login")
															.getString("msg");
													QLAndroidUtils.showToast(
															CXLoginAct.this,
															errorMsg);
												} else {
													// Stores the JSON text, then reads it back as
													// MYLYUser. A null read-back gives the "用户信息存储错误"
													// toast instead of a result.
													QLPlatformPrefers.storePlatformUser(jsonResp
															.getString("users_login"));

													MYLYUser userModel = QLPlatformPrefers
															.getYLYUser();
													if (userModel != null) {
														// 保存登录帐号到数据库
														HistoryAccount acct = new HistoryAccount();
														// Keeps the name and password as typed, together
														// with the server's id and status, tagged with the
														// APK's app name.
														acct.Account_ID = userModel.id;
														acct.Account_Name = loginName;
														acct.Account_Secret = loginPwd;
														acct.State = userModel.status;
														acct.Logined_App = QLEnvironment
																.getAppNameInAPK();

														// 更新历史帐号
														if (historyAccounts != null
																&& !historyAccounts
																		.isEmpty()) {
															// contains compares with HistoryAccount.equals, so
															// that method decides whether logging in again adds
															// a second row.
															if (!historyAccounts
																	.contains(acct)) {
																historyAccounts
																		.add(acct);
																historyDao
																		.add(acct);
															}
														} else {
															// With no list yet, a new list is created and the
															// account is written to the DAO.
															historyAccounts = new ArrayList<HistoryAccount>();
															historyAccounts
																	.add(acct);
															historyDao
																	.add(acct);
														}

														// object to json
														String userJson = QLGsonUtils
																.toJson(userModel);
														Intent data = new Intent();
														data.putExtra(
																"userInfo",
																userJson);

														// Success is reported as (0, 10000, data), with the
														// user JSON under "userInfo".
														CXPlatform
																.getInstance()
																.onActivityResult(
																		0,
																		10000,
																		data,
																		CXLoginAct.this);
													} else {
														QLAndroidUtils
																.showToast(
																		CXLoginAct.this,
																		"用户信息存储错误");
													}
												}

											}
										}
									} catch (JSONException e) {
										// A JSON parse failure prints the stack trace and toasts
										// the exception message.
										e.printStackTrace();
										QLAndroidUtils.showToast(
												CXLoginAct.this, e.getMessage());
									}

								}
							});
				}
			} else if (v.getId() == QLPackageRes.getResID(this,
					"R.id.qlcx_btn_regist")) {// 账号登录注册
				// Registration takes only a password. The new account name arrives as the String
				// result in onSuccess.
				final String pwd = registPwdEdit.getText().toString();
				if (QLStringUtils.isEmpty(pwd))
					QLAndroidUtils.showToast(this, "密码不能为空");
				else if (!QLStringUtils.isPassword(pwd)) {
					QLAndroidUtils.showToast(this, "密码要求6～20位之间");
				} else {
					CXPlatform.getInstance().registQLAccount(this, pwd,
							new OnQLResultListener() {

								@Override
								public void onSuccess(Object result) {
									handleRegisterResponse((String) result);
								}

								@Override
								public void onError(int errorCode) {
									QLAndroidUtils.showToast(
											CXLoginAct.this, "注册失败");
								}

								public void handleRegisterResponse(String name) {
									// The success toast comes before the checks below, so it
									// appears even when no account is saved because the user or
									// the name is missing.
									QLAndroidUtils.showToast(CXLoginAct.this,
											"注册成功");
									MYLYUser userModel = QLPlatformPrefers
											.getYLYUser();
									if (userModel != null
											&& !QLStringUtils.isEmpty(name)) {
										// 保存登录帐号到数据库
										HistoryAccount acct = new HistoryAccount();
										acct.Account_ID = userModel.id;
										acct.Account_Name = name;
										acct.Account_Secret = pwd;
										acct.State = userModel.status;
										acct.Logined_App = QLEnvironment
												.getAppNameInAPK();

										// 更新历史帐号
										if (historyAccounts != null
												&& !historyAccounts.isEmpty()) {
											if (!historyAccounts.contains(acct)) {
												historyAccounts.add(acct);
												historyDao.add(acct);
											}
										} else {
											historyAccounts = new ArrayList<HistoryAccount>();
											historyAccounts.add(acct);
											historyDao.add(acct);
										}
										// 已绑定手机则直接回调
										if (userModel.bindPhone) {
											// 完成登录后，除了QL数据库保存用户信息外，为了便捷性，还需要跳转到登录回调给调用游戏
											Intent data = new Intent();
											// An account whose bindPhone is set is reported at
											// once as (0, 10001, data).
											String userJson = QLGsonUtils
													.toJson(userModel);
											data.putExtra("userInfo", userJson);

											CXPlatform
													.getInstance()
													.onActivityResult(
															0,
															10001,
															data, CXLoginAct.this);

										} else {
											// Otherwise QLFragmentAct opens the phone-bind
											// fragment with the account attached. The request code
											// equals that fragment's id, so onActivityResult can
											// recognise the reply.
											Intent data = new Intent(
													CXLoginAct.this,
													QLFragmentAct.class);

											data.putExtra("Account", acct);

											// 进入手机绑定流程
											data.putExtra(
													"ENUM_UITYPE",
													PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD
															.id());

											data.putExtra(
													"FRAGMENT_TYPE",
													PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
															.id());

											// 跳转到绑定的手机界面
											startActivityForResult(
													data,
													PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
															.id());
										}
									}
								}
							});
				}
			} else if (v.getId() == QLPackageRes.getResID(this,
					"R.id.qlcx_btn_lost_pwd")) {// 找回密码
				// Lost password: reports a cancel to the platform first, then opens the web view
				// fragment in QLFragmentAct.
				CXPlatform.getInstance().onActivityResult(
						Activity.RESULT_CANCELED, 0,
						null, CXLoginAct.this);

				Intent webview = new Intent(this, QLFragmentAct.class);
				webview.putExtra("FRAGMENT_TYPE",
						PlatformEnums.ENUM_FRAGMENT.FRAGMENT_WINDOW_WEBVIEW.id());

				startActivity(webview);
			} else if (v.getId() == QLPackageRes.getResID(this,
					"R.id.qlcx_btn_phone_login_switch")) {// 手机验证登录
				// hideLoginLayouts hides all three forms before one is shown, so only one is
				// visible at a time.
				hideLoginLayouts();
				phoneLoginLayout.setVisibility(View.VISIBLE);
			} else if (v.getId() == QLPackageRes.getResID(this,
					"R.id.qlcx_btn_login_switch")) {// 账号密码登录
				hideLoginLayouts();
				loginLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the keyboard for each of the three input fields so it does not stay up while the
		// screen is out of view.
		QLDeviceUtils.hideSoftInputFromWindow(this,
				loginNameEdit.getWindowToken());
		QLDeviceUtils.hideSoftInputFromWindow(this,
				loginPwdEdit.getWindowToken());
		QLDeviceUtils.hideSoftInputFromWindow(this,
				registPwdEdit.getWindowToken());
	}

	// 初始化视图
	private void initViews() {
		// The LoginType extra chooses the starting form. Without it, the login form is used.
		int loginType = getIntent().getIntExtra("LoginType", Platform.vLoginType_Login);

		bannerTitle = (TextView) findViewById(QLPackageRes.getResID(this,
				"R.id.qlcx_tv_banner_title"));
		bannerTitle.setVisibility(View.VISIBLE);
		bannerLeft = (TextView) findViewById(QLPackageRes.getResID(this,
				"R.id.qlcx_tv_banner_left"));
		bannerLeft.setOnClickListener(this);
		bannerRight = (TextView) findViewById(QLPackageRes.getResID(this,
				"R.id.qlcx_tv_banner_right"));
		bannerRight.setVisibility(View.VISIBLE);
		bannerRight.setOnClickListener(this);
		// Stores the mode that onClick parses back when banner-right is tapped.
		bannerRight.setTag(loginType);// 10001-->登录Layout 10002-->注册Layout

		loginLayout = (RelativeLayout) findViewById(QLPackageRes.getResID(this,
				"R.id.qlcx_rl_login"));
		// Any touch on the login form collapses an open history list. Returning false lets the
		// touch still reach the fields underneath.
		loginLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (historyListView.getVisibility() == View.VISIBLE) {
					toggleHistoryList();
				}

				return false;
			}
		});

		loginButton = (Button) findViewById(QLPackageRes.getResID(this,
				"R.id.qlcx_btn_login"));
		loginButton.setOnClickListener(this);
		registButton = (Button) findViewById(QLPackageRes.getResID(this,
				"R.id.qlcx_btn_regist"));
		registButton.setOnClickListener(this);
		lostPwdButton = (Button) findViewById(QLPackageRes.getResID(this,
				"R.id.qlcx_btn_lost_pwd"));
		lostPwdButton.setOnClickListener(this);
		phoneLoginSwitchButton = (Button) findViewById(QLPackageRes.getResID(
				this, "R.id.qlcx_btn_phone_login_switch"));
		phoneLoginSwitchButton.setOnClickListener(this);
		loginSwitchButton = (Button) findViewById(QLPackageRes.getResID(this,
				"R.id.qlcx_btn_login_switch"));
		loginSwitchButton.setOnClickListener(this);

		loginNameEdit = (QLClearEditText) findViewById(QLPackageRes.getResID(
				this, "R.id.et_login_name"));
		loginNameEdit.setOnClickListener(this);
		
		loginNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the name also clears the password, so a prefilled password is not left
				// beside a different name.
				if(QLStringUtils.isEmpty(s)){
					loginPwdEdit.setText("");
				}
			}
		});
		loginPwdEdit = (QLClearEditText) findViewById(QLPackageRes.getResID(
				this, "R.id.et_login_pwd"));
		registPwdEdit = (QLClearEditText) findViewById(QLPackageRes.getResID(
				this, "R.id.et_regist_pwd"));

		historyToggle = (ImageView) findViewById(QLPackageRes.getResID(this,
				"R.id.account_login_history_imageView"));
		// false means collapsed. toggleHistoryList reads this with Boolean.parseBoolean.
		historyToggle.setTag(false);
		historyToggle.setOnClickListener(this);

		// 历史帐号切换的ListView
		historyListView = (ListView) findViewById(QLPackageRes.getResID(this,
				"R.id.account_login_history_listview"));

		registLayout = (LinearLayout) findViewById(QLPackageRes.getResID(this,
				"R.id.qlcx_ll_regist"));
		phoneLoginLayout = (LinearLayout) findViewById(QLPackageRes.getResID(
				this, "R.id.qlcx_ll_phone_login_regist"));

		// 根据不同的类型展示不同的Layout
		// loginType 10001-->登录Layout 10002-->注册Layout
		if (Platform.vLoginType_Login == loginType || Platform.vLoginType_Switch == loginType) {
			// Login or switch types show the login form and register shows the register form.
			// Other values leave both forms, and the phone form, as the layout defines them.
			bannerTitle.setText("登录星河");
			bannerRight.setText("注册");
			// show login layout
			loginLayout.setVisibility(View.VISIBLE);
			// hide regist layout
			registLayout.setVisibility(View.GONE);
		} else if (Platform.vLoginType_Regist == loginType) {
			bannerTitle.setText("注册星河");
			bannerRight.setText("登录");
			// show regist layout
			registLayout.setVisibility(View.VISIBLE);
			// hide login layout
			loginLayout.setVisibility(View.GONE);
		}

		// 手机登录
		final EditText phoneEdit = (EditText) findViewById(QLPackageRes
				.getResID(this, "R.id.et_login_phone"));
		final QLClearEditText codeEdit = (QLClearEditText) this
				.findViewById(QLPackageRes.getResID(this, "R.id.et_login_code"));
		sendCodeButton = (Button) findViewById(QLPackageRes.getResID(this,
				"R.id.btn_send_code"));
		// The send-code and submit buttons are wired only when the layout contains them.
		if (sendCodeButton != null) {
			sendCodeButton.setBackgroundColor(Color.RED);

			sendCodeButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 输入手机号
					final String phone = phoneEdit.getText().toString();

					if (QLStringUtils.isEmpty(phone)) {
						QLAndroidUtils.showToast(CXLoginAct.this, "手机号不能为空");
					} else if (!QLStringUtils.isPhone(phone)) {
						QLAndroidUtils.showToast(CXLoginAct.this, "手机号码有错误");
					} else {
						// Disabled and greyed before the request. The countdown's final run or the
						// error branch re-enables it.
						sendCodeButton.setEnabled(false);
						sendCodeButton.setBackgroundColor(Color.GRAY);

						codeEdit.requestFocus();

						// 发送验证码
						Platform.verifyPhone(CXLoginAct.this, phone,
								PlatformEnums.ENUM_VERIFYPHONE.VERIFYPHONE_LOGIN,
								new OnQLResultListener() {

									@Override
									public void onSuccess(Object result) {
										handleVerifyResult((Boolean) result);
									}

									// The Boolean result records whether the phone is already
									// registered, then the countdown starts from Platform.SECONDS.
									public void handleVerifyResult(Boolean isReg) {
										// 设置手机号是否注册
										isPhoneRegistered = isReg.booleanValue();

										countdownSeconds = Platform.SECONDS;
										handler.post(countdownRunnable);
									}

									@Override
									public void onError(int errorCode) {
										// On error the count is set to zero, so the posted run
										// re-enables the button at once.
										countdownSeconds = 0;
										handler.post(countdownRunnable);
									}
								});
					}
				}
			});
		}

		// 注册登录
		Button loginByPhone = (Button) findViewById(QLPackageRes.getResID(this,
				"R.id.btn_submit"));
		if (loginByPhone != null) {
			loginByPhone.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Both inputs are trimmed before they are checked.
					final String phone = phoneEdit.getText().toString().trim();
					final String code = codeEdit.getText().toString().trim();

					if (QLStringUtils.isEmpty(phone)) {
						QLAndroidUtils.showToast(CXLoginAct.this, "请输入手机号");
					} else if (!QLStringUtils.isPhone(phone)) {
						QLAndroidUtils
								.showToast(CXLoginAct.this, "请输入正确的手机号");
					} else if (QLStringUtils.isEmpty(code)) {
						QLAndroidUtils.showToast(CXLoginAct.this, "请填写验证码");
					} else {
						// Only the MD5 of the typed code is compared with the stored
						// "confirm_code". The plain code is what gets sent to the server below.
						final String md5Code = QLCXRuntime.MD5(code);

						// 验证码校验
						String sendedCode = QLPreferUtils.getStringValue(
								"confirm_code", "");
						String sendedPhone = QLPreferUtils.getStringValue(
								"phone_number", "");
						String sendedSndTime = QLPreferUtils.getStringValue(
								"confirm_code_send_time", "");
						String sendedValidTime = QLPreferUtils
								.getStringValue("confirm_code_valid_time", "0");
						// The valid time is stored as text, with "0" as the default when it is
						// missing.
						int validTime = Integer.parseInt(sendedValidTime);

						// Checks run in order: the phone must equal the stored number, then the
						// code hash must match, then QLDateUtils.checkConfirmCodeInTime must
						// accept the stored send time and valid time.
						if (!phone.equals(sendedPhone)) {
							QLAndroidUtils.showToast(CXLoginAct.this,
									"验证手机号不匹配");
						} else if (md5Code.equals(sendedCode)) {
							if (!QLDateUtils.checkConfirmCodeInTime(
									sendedSndTime, validTime)) {
								QLAndroidUtils.showToast(CXLoginAct.this,
										"验证码失效，请再次发送");
							} else {
								// hide inputMethod
								QLDeviceUtils.hideSoftInputFromWindow(
										CXLoginAct.this,
										phoneEdit.getWindowToken());
								QLDeviceUtils.hideSoftInputFromWindow(
										CXLoginAct.this,
										sendCodeButton.getWindowToken());

								// Chooses between logging in by phone and registering by phone,
								// based on the last send-code answer.
								if (isPhoneRegistered) {
									// 手机号已注册，直接登录
									HashMap<String, Object> postParams = new HashMap<String, Object>();
									// Sends the stored phone, which equals the typed one after the
									// check above, along with the plain code.
									postParams
											.put("users_loginByPhone",
													QLAPIManager
															.loginByPhone(
																	sendedPhone,
																	code));
									QLGameSDK.getInstance().SDK_AsyncPost(
											CXLoginAct.this, postParams,
											new OnQLResultListener() {

												@Override
												public void onSuccess(
														Object result) {
													handlePhoneLoginResponse((String) result);
												}

												public void handlePhoneLoginResponse(
														String result) {
													// Any reply stops the countdown. Clearing pending
													// ticks and posting one run that sees zero
													// re-enables the send button. Parsing then follows
													// the account login rules under
													// "users_loginByPhone", but no history row is saved.
													countdownSeconds = 0;
													handler.removeCallbacks(countdownRunnable);
													handler.post(countdownRunnable);
													try {
														if (result != null
																&& result.length() > 0) {
															JSONObject jsonResp = new JSONObject(
																	result);
															if (jsonResp != null
																	&& jsonResp
																			.has("users_loginByPhone")) {
																if (jsonResp
																		.getJSONObject(
																				"users_loginByPhone")
																		.has("code")) {
																	String errorMsg = jsonResp
																			.getJSONObject(
																					"users_loginByPhone")
																			.getString(
																					"msg");
																	QLAndroidUtils
																			.showToast(
																					CXLoginAct.this,
																					errorMsg);
																} else {
																	QLPlatformPrefers
																			.storePlatformUser(jsonResp
																					.getString("users_loginByPhone"));

																	MYLYUser userModel = QLPlatformPrefers
																			.getYLYUser();
																	if (userModel != null) {
																		String userJson = QLGsonUtils
																				.toJson(userModel);
																		Intent data = new Intent();
																		data.putExtra(
																				"userInfo",
																				userJson);

																		// Success is reported as (0, 10000, data), followed
																		// by a toast.
																		CXPlatform
																				.getInstance()
																				.onActivityResult(
																						0,
																						10000,
																						data,
																						CXLoginAct.this);
																		QLAndroidUtils.showToast(
																				CXLoginAct.this,
																				"手机登录成功");
																	}
																}
															}
														}
													} catch (JSONException e) {
														e.printStackTrace();
														QLAndroidUtils
																.showToast(
																		CXLoginAct.this,
																		e.getMessage());
													}
												}

												@Override
												public void onError(
														int errorCode) {
													// A failed request resets the countdown the same way
													// before showing the error toast.
													countdownSeconds = 0;
													handler.removeCallbacks(countdownRunnable);
													handler.post(countdownRunnable);
													QLAndroidUtils
															.showToast(
																	CXLoginAct.this,
																	"出现异常,手机登录错误");
												}
											});
								} else {
									// 手机号未注册，注册并登录
									Platform.registQLByPhone(CXLoginAct.this,
											sendedPhone, code,
											new OnQLResultListener() {

												@Override
												public void onSuccess(
														Object result) {
													// This callback's result is a JSONObject, unlike the
													// String results in the other callbacks.
													handleSigninResponse((JSONObject) result);
												}

												@Override
												public void onError(
														int errorCode) {
													countdownSeconds = 0;
													handler.removeCallbacks(countdownRunnable);
													handler.post(countdownRunnable);
													QLAndroidUtils
															.showToast(
																	CXLoginAct.this,
																	"出现异常,手机登录错误");
												}

												public void handleSigninResponse(
														JSONObject result) {
													// Resets the countdown, then stores
													// "users_signinByPhone" without checking for a
													// "code" error field. A JSONException here is only
													// printed, with no toast.
													countdownSeconds = 0;
													handler.removeCallbacks(countdownRunnable);
													handler.post(countdownRunnable);
													try {
														QLPlatformPrefers
																.storePlatformUser(result
																		.getString("users_signinByPhone"));
														MYLYUser userModel = QLPlatformPrefers
																.getYLYUser();
														if (userModel != null) {
															String userJson = QLGsonUtils
																	.toJson(userModel);
															Intent data = new Intent();
															data.putExtra(
																	"userInfo",
																	userJson);

															CXPlatform
																	.getInstance()
																	.onActivityResult(
																			0,
																			10000,
																			data,
																			CXLoginAct.this);
															QLAndroidUtils
																	.showToast(
																			CXLoginAct.this,
																			"手机登录成功");
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
								}

								// remove confirm code
								QLPreferUtils
										.removeSharedPreferenceByKey("phone_number");
								// Together with phone_number just above, the stored code data is
								// removed as soon as a request starts, before any reply. The same
								// code cannot pass the local check again, so a retry needs a new
								// code.
								QLPreferUtils
										.removeSharedPreferenceByKey("confirm_code");
								QLPreferUtils
										.removeSharedPreferenceByKey("confirm_code_valid_time");
								QLPreferUtils
										.removeSharedPreferenceByKey("confirm_code_send_time");
							}
						} else {
							// Reached only when the phone matches but the code hash does not.
							QLAndroidUtils.showToast(CXLoginAct.this,
									"验证码错误，请重试");
						}
					}
				}

			});
		}
	}

	

	/**
	 * Flips the history list between shown and hidden and swaps the arrow image to match the tag.
	 */
	private void toggleHistoryList() {
		if (Boolean.parseBoolean(historyToggle.getTag().toString())) {
			historyToggle.setTag(false);
			historyToggle.setImageResource(QLPackageRes.getResID(this,
					"R.drawable.qlcx_account_img_arrow_down"));
			historyListView.setVisibility(View.GONE);
		} else {
			historyToggle.setTag(true);
			historyToggle.setImageResource(QLPackageRes.getResID(this,
					"R.drawable.qlcx_account_img_arrow_up"));
			// bringToFront makes the list draw over sibling views in the login form.
			historyListView.bringToFront();
			historyListView.setVisibility(View.VISIBLE);
		}
	}

	// 隐藏所有登录/注册布局
	private void hideLoginLayouts() {
		// Hides all three forms so the caller can show exactly one.
		loginLayout.setVisibility(View.GONE);
		registLayout.setVisibility(View.GONE);
		phoneLoginLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only replies from the phone-bind screen started after registration.
		if (requestCode == PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND.id()) {
			switch (resultCode) {
			// Both OK and cancel report (0, 10001) with whatever Intent the bind screen returned.
			// Other result codes are ignored.
			case Activity.RESULT_OK:
			case Activity.RESULT_CANCELED:
				CXPlatform.getInstance().onActivityResult(0,
						10001, data, this);
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		super.finish();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is handled here and consumed. Repeated events go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
