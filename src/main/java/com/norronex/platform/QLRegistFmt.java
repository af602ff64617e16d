/*
 * Shows a registration dialog that asks only for a password and sends it to
 * Platform.registQLAccount. On success, it records the new account in the inherited history list
 * and its DAO, then reports back through OnRegistListener or the base activity. The host activity
 * must implement OnRegistListener, which onAttach captures. setListener uses the views and DAO
 * that initView sets, so initView has to run first. The back key cancels through the listener, and
 * the login button switches the host to the login fragment.
 */
package com.norronex.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.db.HistoryAccountDao;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.model.HistoryAccount;
import com.norronex.sdk.model.MYLYUser;
import com.norronex.sdk.prefers.QLPlatformPrefers;
import com.norronex.sdk.resource.QLPackageRes;
import com.norronex.sdk.resource.QLResUtils;
import com.norronex.sdk.util.QLAndroidUtils;
import com.norronex.sdk.util.QLGsonUtils;
import com.norronex.sdk.util.QLStringUtils;
import com.norronex.sdk.widgets.QLClearEditText;

import java.util.ArrayList;

public class QLRegistFmt extends QLBaseDialogFmt {

	private QLClearEditText passwordInput;
	private Button registButton;
	private Button loginButton;

	/**
	 * Callbacks the host activity must provide; of these, this fragment itself calls only
	 * onRegistCancel and onRegistSuccess.
	 */
	public interface OnRegistListener {
		void onRegistError();

		void onRegistCancel();
		
		void onRegistSuccessThenBindPhone(HistoryAccount historyAccount, int loadUIType);

		void onRegistSuccess(Intent intent);
	}

	private OnRegistListener registListener;

	/**
	 * Fails fast with a descriptive ClassCastException when the host does not implement
	 * OnRegistListener, so later callbacks can use registListener without a null or type check.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			registListener = (OnRegistListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnRegistListener");
		}
	}

	@Override
	protected int getContentLayoutId() {
		// The layout is resolved by name at runtime through QLPackageRes rather than through a
		// generated R constant.
		return QLPackageRes.getResID(mBaseActivity, "R.layout.qlcx_dialog_regist");
	}

	@Override
	protected void initView(View view) {
		ImageView ivLogo = (ImageView) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.iv_logo"));
		ivLogo.setImageDrawable(QLResUtils.QLDrawables.IMG_COMMON_LOGO.getDrawble(mBaseActivity));

		passwordInput = (QLClearEditText) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.et_regist_pwd"));
		passwordInput.setBackgroundDrawable(QLResUtils.QLDrawables.IMG_EDIT_WHITE_9.getDrawble(mBaseActivity));
		
		// Each button gets its own StateListDrawable pairing a default and a pressed image; the
		// variable is reused for the login button once the register button holds the first one.
		StateListDrawable drawable = QLResUtils.QLDrawables.getStateListDrawable(mBaseActivity, QLResUtils.QLDrawables.IMG_BUTTON_BLUE_WHITE_DEFAULT_9, QLResUtils.QLDrawables.IMG_BUTTON_BLUE_WHITE_PRESSED_9);
		registButton = (Button) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.btn_regist"));
		registButton.setBackgroundDrawable(drawable);
		loginButton = (Button) view.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.btn_login"));
		drawable = QLResUtils.QLDrawables.getStateListDrawable(mBaseActivity, QLResUtils.QLDrawables.IMG_BUTTON_RED_DEFAULT_9, QLResUtils.QLDrawables.IMG_BUTTON_RED_PRESSED_9);
		loginButton.setBackgroundDrawable(drawable);
		
		// The DAO field comes from the base class and is created only once, so repeated initView
		// calls keep the same instance.
		if (historyAccountDao == null)
			historyAccountDao = new HistoryAccountDao(mBaseActivity);
	}

	@Override
	protected void setListener() {
		// Consumes only the first down event of a back press and reports it as a cancel; key-up,
		// repeats and other keys return false and get default handling.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean cancel = true;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
					registListener.onRegistCancel();
				} else {
					cancel = false;
				}
				return cancel;
			}
		});
		if (registButton != null) {
			registButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Validation runs before any network call: an empty password, or one rejected
					// by QLStringUtils.isPassword, shows a toast and returns.
					final String password = passwordInput.getText().toString();

					if (QLStringUtils.isEmpty(password)) {
						QLAndroidUtils.showToast(mBaseActivity, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
						return;
					} else if (!QLStringUtils.isPassword(password)) {
						QLAndroidUtils.showToast(mBaseActivity, "\u5bc6\u7801\u8981\u6c426\uff5e20\u4f4d\u4e4b\u95f4");
						return;
					}
					
					OnQLResultListener resultListener = new OnQLResultListener() {
						@Override
						public void onSuccess(Object result) {
							// The success result is treated as the new account name; any
							// non-String result would fail this cast.
							registSuccess((String) result);
						}

						private void registSuccess(String accountName) {
							QLAndroidUtils.showToast(mBaseActivity, "\u6ce8\u518c\u6210\u529f");
							
							// The account id and status come from the stored user; with no stored
							// user or an empty account name, nothing is recorded and no callback
							// fires.
							MYLYUser ylyUser = QLPlatformPrefers.getYLYUser();
							if (ylyUser == null || QLStringUtils.isEmpty(accountName))
								return;
							
							HistoryAccount historyAccount = new HistoryAccount();
							historyAccount.Account_ID = ylyUser.id;
							historyAccount.Account_Name = accountName;
							historyAccount.Account_Secret = password;
							historyAccount.State = ylyUser.status;
							historyAccount.Logined_App = QLEnvironment.getAppNameInAPK();
							// A null or empty list is replaced by a new one holding just this
							// record; otherwise the record is appended only when the list has no
							// equal entry. Either way, the list and the DAO get the same
							// additions.
							if (historyAccounts == null || historyAccounts.isEmpty()) {
								historyAccounts = new ArrayList<HistoryAccount>();
								historyAccounts.add(historyAccount);
								historyAccountDao.add(historyAccount);
							} else {
								if (!historyAccounts.contains(historyAccount)) {
									historyAccounts.add(historyAccount);
									historyAccountDao.add(historyAccount);
								}
							}
							
							// With bindPhone set, the user is serialised to JSON under the
							// "userInfo" extra and passed to the listener; otherwise the base
							// activity gets the record and the inherited loadUIType.
							if (ylyUser.bindPhone) {
								Intent intent = new Intent();
								intent.putExtra("userInfo", QLGsonUtils.toJson(ylyUser));
								registListener.onRegistSuccess(intent);
							} else {
								mBaseActivity.onRegistSuccessThenBindPhone(historyAccount, loadUIType);
							}
						}

						@Override
						public void onError(int errorType) {
							// Only a toast is shown; errorType is not used.
							QLAndroidUtils.showToast(mBaseActivity, "\u6ce8\u518c\u5931\u8d25");
						}
					};
					
					Platform.registQLAccount(mBaseActivity, password, resultListener);
				}
			});
		}
		
		if (loginButton != null) {
			loginButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mBaseActivity.SwitchFragment(PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_LOGIN.id());
				}
			});
		}
	}
}
