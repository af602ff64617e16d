/*
 * Stand-in for the ShuoWan SDK's patch login window (loaded by name by SDKTool): signs in the account
 * typed into it, marks the SDK logged in and answers through SDKActivity's login listener with the
 * account, the login time and a sign (MD5 of account, time and app id), then closes its screen.
 */
package com.calvivio.shuowan.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.shuowan.sdk.SDKActivity;
import com.calvivio.shuowan.sdk.yt.LoginCallback;
import com.calvivio.shuowan.sdk.yt.SdkConfig;
import com.elvevel.qs.yijie.R;

import java.math.BigInteger;
import java.security.MessageDigest;

public class LoginWindowView extends LinearLayout {
	private final EditText account;

	public LoginWindowView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		TextView title = new TextView(context);
		title.setText("说玩账号登录");
		title.setTextColor(0xff333333);
		addView(title);
		account = new EditText(context);
		account.setId(R.id.sw_login_account);
		account.setHint("账号");
		addView(account);
		Button login = new Button(context);
		login.setId(R.id.sw_login_button);
		login.setText("登录");
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		addView(login);
	}

	private void login() {
		String name = account.getText().toString().trim();
		if (name.isEmpty()) {
			Toast.makeText(getContext(), "请输入账号", Toast.LENGTH_SHORT).show();
			return;
		}
		LoginCallback callback = new LoginCallback();
		callback.username = name;
		callback.logintime = System.currentTimeMillis() / 1000;
		callback.sign = md5(name + callback.logintime + SdkConfig.appId);
		SdkConfig.loggedIn = true;
		if (SDKActivity.loginListener != null) {
			SDKActivity.loginListener.loginSuccess(callback);
		}
		((Activity) getContext()).finish();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
