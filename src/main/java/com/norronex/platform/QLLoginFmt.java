/*
 * Shows a dialog where the user enters an account name and password, prefilled from stored past
 * logins, and posts them as a "users_login" request. initView builds the views and loads the
 * history through HistoryAccountDao, while setListener wires the back key, the history arrow and
 * the buttons. On a reply without an error code, the user is stored in QLPlatformPrefers, the
 * account is added to the history, and the host's onLoginSuccess receives the user as JSON. The
 * back key reports onLoginCancel, and the register, lost-password and phone-login buttons ask the
 * host to swap in another screen.
 */
package com.norronex.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.QLGameSDK;
import com.norronex.sdk.adapter.QLHistoryAccountAdapter;
import com.norronex.sdk.db.HistoryAccountDao;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.model.HistoryAccount;
import com.norronex.sdk.model.MYLYUser;
import com.norronex.sdk.prefers.QLPlatformPrefers;
import com.norronex.sdk.resource.QLPackageRes;
import com.norronex.sdk.resource.QLResUtils;
import com.norronex.sdk.util.QLAPIManager;
import com.norronex.sdk.util.QLAndroidUtils;
import com.norronex.sdk.util.QLGsonUtils;
import com.norronex.sdk.util.QLStringUtils;
import com.norronex.sdk.util.QLUtils;
import com.norronex.sdk.widgets.QLClearEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QLLoginFmt extends QLBaseDialogFmt {
	private ImageView historyArrowButton;
	private Button loginButton;
	private Button registButton;
	private Button lostPasswordButton;
	private EditText accountNameEdit;
	private QLClearEditText passwordEdit;
	private ListView historyListView;
	private Button phoneLoginButton;

	/**
	 * The host activity, cast in onAttach; every result leaves the dialog through it.
	 */
	private OnLoginListener loginListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement OnLoginListener fails at attach time with a message
			// naming it, rather than at the first callback.
			loginListener = (OnLoginListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnLoginListener");
		}
	}

	public interface OnLoginListener {

		public void onLoginSuccess(Intent data);

		public void onLoginError();

		public void onLoginCancel();

	}

	@Override
	protected int getContentLayoutId() {
		// Resources are looked up by name at run time through QLPackageRes rather than through
		// generated R constants.
		return QLPackageRes.getResID(mBaseActivity, "R.layout.qlcx_dialog_login");
	}

	@Override
	protected void initView(View view) {
		ImageView logoImg = (ImageView) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.iv_logo"));
		logoImg.setImageDrawable(QLResUtils.QLDrawables.IMG_COMMON_LOGO.getDrawble(mBaseActivity));
		view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.v_line")).setBackgroundDrawable(QLResUtils.QLDrawables.IMG_COMMON_LINE.getDrawble(mBaseActivity));
		passwordEdit = (QLClearEditText) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.et_login_pwd"));
		accountNameEdit = (EditText) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.et_login_name"));
		historyArrowButton = (ImageView) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.account_login_history_imageView"));
		// The tag holds whether the history list is open. toggleHistoryList reads it back through
		// toString and parseBoolean, so it must stay a Boolean or a "true"/"false" string.
		historyArrowButton.setTag(false);
		StateListDrawable mRedDrawable = QLResUtils.QLDrawables.getStateListDrawable(mBaseActivity, QLResUtils.QLDrawables.IMG_BUTTON_RED_DEFAULT_9, QLResUtils.QLDrawables.IMG_BUTTON_RED_PRESSED_9);
		loginButton = (Button) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.btn_login"));
		loginButton.setBackgroundDrawable(mRedDrawable);
		StateListDrawable mBlueDrawable = QLResUtils.QLDrawables.getStateListDrawable(mBaseActivity, QLResUtils.QLDrawables.IMG_BUTTON_BLUE_WHITE_DEFAULT_9, QLResUtils.QLDrawables.IMG_BUTTON_BLUE_WHITE_PRESSED_9);
		registButton = (Button) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.btn_regist"));
		registButton.setBackgroundDrawable(mBlueDrawable);
		StateListDrawable mGrayDrawable = QLResUtils.QLDrawables.getStateListDrawable(mBaseActivity, QLResUtils.QLDrawables.IMG_BUTTON_GRAY_BLACK_DEFAULT_9, QLResUtils.QLDrawables.IMG_BUTTON_GRAY_BLACK_PRESSED_9);
		lostPasswordButton = (Button) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.btn_lost_pwd"));
		lostPasswordButton.setBackgroundDrawable(mGrayDrawable);
		phoneLoginButton = (Button) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.btn_phone_login"));
		// The DAO and the adapter are built once per fragment instance, but the history is reread
		// from storage each time the view is built.
		if (historyAccountDao == null) {
			historyAccountDao = new HistoryAccountDao(mBaseActivity);
		}

		historyAccounts = historyAccountDao.findAll();
		if (historyAccountAdapter == null) {
			historyAccountAdapter = new QLHistoryAccountAdapter(mBaseActivity, historyAccounts, new QLHistoryAccountAdapter.OnSelectedHistoryAcctionListener() {
				@Override
				public void selected(HistoryAccount account) {
					if (account != null) {
						QLLoginFmt.this.toggleHistoryList(mBaseActivity);
						// Picking an entry closes the list, then sets the name before the
						// password. The name watcher clears the password when the name is empty,
						// so setting the password last keeps the chosen one.
						accountNameEdit.setText(account.Account_Name);
						passwordEdit.setText(account.Account_Secret);
					}
				}
			});
		}
		// The first account in findAll's order prefills both fields, with the name set before the
		// password for the same watcher reason.
		if (historyAccounts != null && historyAccounts.size() > 0) {
			HistoryAccount _history = historyAccounts.get(0);
			accountNameEdit.setText(_history.Account_Name);
			passwordEdit.setText(_history.Account_Secret);
		}
		historyListView = (ListView) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.account_login_history_listview"));
		historyListView.setAdapter(historyAccountAdapter);
	}

	@Override
	protected void setListener() {
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the first back key-down counts, so the up event and auto-repeats cannot
				// report a second cancel. onLoginCancel in QLFragmentAct forwards result code 0
				// and finishes.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
					loginListener.onLoginCancel();
					return true;
				}
				return false;
			}
		});
		if (accountNameEdit != null) {
			accountNameEdit.addTextChangedListener(nameWatcher);
		}
		if (historyArrowButton != null) {
			historyArrowButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no stored accounts the arrow does nothing.
					if (historyAccounts != null && historyAccounts.size() > 0) {
						toggleHistoryList(mBaseActivity);
					}
				}
			});
		}

		if (loginButton != null) {
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Quick repeated taps are dropped so only one request is sent.
					if (QLUtils.isFastDoubleClick()) {
						return;
					}
					final String account = accountNameEdit.getText().toString();
					final String pwd = passwordEdit.getText().toString();
					// Checks run in order (empty name, empty password, then
					// QLStringUtils.isPassword), and the first failure shows a toast and stops
					// before any request.
					if (QLStringUtils.isEmpty(account)) {
						QLAndroidUtils.showToast(mBaseActivity, "账号不能为空");
						return;
					}
					if (QLStringUtils.isEmpty(pwd)) {
						QLAndroidUtils.showToast(mBaseActivity, "密码不能为空");
						return;
					}
					if (!QLStringUtils.isPassword(pwd)) {
						QLAndroidUtils.showToast(mBaseActivity, "密码要求6～20位之间");
						return;
					}
					HashMap<String, Object> requestParam = new HashMap<String, Object>();
					// The request map key and the reply key are both "users_login".
					requestParam.put("users_login", QLAPIManager.login(account, pwd));
					QLGameSDK.getInstance().SDK_AsyncPost(mBaseActivity, requestParam, new OnQLResultListener() {

						@Override
						public void onSuccess(Object msg) {
							parseLoginResponse((String) msg);
						}

						public void parseLoginResponse(String msg) {
							try {
								if (msg != null && msg.length() > 0) {
									JSONObject requestJson = new JSONObject(msg);
									// A "users_login" object with a "code" key is an error whose
									// "msg" is shown, while one without it is taken as the user
									// record and stored whole. An empty reply, a reply without
									// "users_login", or a null stored user leaves the dialog open
									// with no toast and no callback.
									if (requestJson != null && requestJson.has("users_login")) {
										if (requestJson.getJSONObject("users_login").has("code")) {
											String errorMsg = requestJson.getJSONObject("users_login").getString("msg");
											QLAndroidUtils.showToast(mBaseActivity, errorMsg);
										} else {
											QLPlatformPrefers.storePlatformUser(requestJson.getString("users_login"));
											MYLYUser ylyUser = QLPlatformPrefers.getYLYUser();
											if (ylyUser != null) {
												HistoryAccount history = new HistoryAccount();
												history.Account_ID = ylyUser.id;
												history.Account_Name = account;
												history.Account_Secret = pwd;
												history.State = ylyUser.status; 
												history.Logined_App = QLEnvironment.getAppNameInAPK();
												// The entry goes into both the in-memory list and
												// the DAO only when the list does not already
												// contain it by equals. A null or empty list is
												// replaced by a new list holding just this entry.
												if (historyAccounts != null && !historyAccounts.isEmpty()) {
													if (!historyAccounts.contains(history)) {
														historyAccounts.add(history);
														historyAccountDao.add(history);
													}
												} else {
													historyAccounts = new ArrayList<HistoryAccount>();
													historyAccounts.add(history);
													historyAccountDao.add(history);
												}

												Intent data = new Intent();
												// The user is passed as JSON under "userInfo";
												// QLFragmentAct forwards it with result code 10001
												// and finishes.
												data.putExtra("userInfo", QLGsonUtils.toJson(ylyUser));
												loginListener.onLoginSuccess(data);
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed reply shows the parser's message as a toast and
								// leaves the dialog open.
								QLAndroidUtils.showToast(mBaseActivity, e.getMessage());
							}
						}

						@Override
						public void onError(int errorCode) {
							// A failed request shows a fixed toast, and the dialog stays open so
							// the user can retry.
							QLAndroidUtils.showToast(mBaseActivity, "程序错误");
						}
					});
				}
			});
		}

		if (registButton != null) {
			registButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// SwitchFragment on the host removes this dialog by its tag and shows the
					// register dialog in its place.
					mBaseActivity.SwitchFragment(PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_REGIST.id());
				}

			});
		}

		if (lostPasswordButton != null) {
			lostPasswordButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The lost-password button opens the browser screen type, which is added to
					// the content view after this dialog is removed.
					mBaseActivity.SwitchFragment(PlatformEnums.ENUM_FRAGMENT.FRAGMENT_WINDOW_WEBVIEW.id());
				}

			});
		}

		if (phoneLoginButton != null) {
			phoneLoginButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Phone login uses the one type that QLFragmentAct opens only through
					// SwitchFragment, never from its launch extra.
					mBaseActivity.SwitchFragment(PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_LOGIN_REGIST.id());
				}

			});
		}
	}

	private void toggleHistoryList(Activity _activity) {
		// Closing sets the down-arrow image and hides the list. Opening sets the up arrow, brings
		// the list in front of its sibling views so it overlays the fields, and then shows it.
		boolean isShowHistory = Boolean.parseBoolean(historyArrowButton.getTag().toString());
		if (isShowHistory) {
			historyArrowButton.setTag(false);
			historyArrowButton.setImageResource(QLPackageRes.getResID(_activity, "R.drawable.qlcx_account_img_arrow_down"));
			historyListView.setVisibility(View.GONE);
		} else {
			historyArrowButton.setTag(true);
			historyArrowButton.setImageResource(QLPackageRes.getResID(_activity, "R.drawable.qlcx_account_img_arrow_up"));
			historyListView.bringToFront();
			historyListView.setVisibility(View.VISIBLE);
		}
	}

	// Clearing the account name also clears the password
	private TextWatcher nameWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				passwordEdit.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};
}
