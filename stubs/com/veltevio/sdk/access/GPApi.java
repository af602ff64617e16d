/*
 * Stand-in for the guopan channel SDK's API and the sign-in and billing service behind it, which can't be
 * had here. It answers at once, on the caller's thread: init answers by the app id and secret it is given
 * (both needed), login signs in the account that the setting guopan.account names (a system property), pay
 * answers unpaid, exit answers exit, and an uploaded player info answers ok.
 */
package com.veltevio.sdk.access;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class GPApi {
	/** answers of the service: ok; init with a bad app id or secret; a payment not paid; the player exits */
	static final int OK = 0, BAD_APP = 2, UNPAID = 1, EXIT = 1;
	private static final String TAG = "GPApi";
	private String account;
	private String token;

	/** the SDK's own debug log; the stand-in's lines always show */
	public void setLogOpen(boolean open) {
	}

	public void initSdk(Context context, String appId, String appSecret, IGPSDKInitObsv observer) {
		boolean known = appId != null && !appId.isEmpty() && appSecret != null && !appSecret.isEmpty();
		log("init appId=" + appId + (known ? " ok" : " refused"));
		observer.onInitFinish(new GPSDKInitResult(known ? OK : BAD_APP));
	}

	public void login(Context context, IGPUserObsv observer) {
		account = System.getProperty("guopan.account", "guopan_player");
		token = UUID.randomUUID().toString();
		log("login " + account);
		observer.onFinish(new GPUserResult(OK));
	}

	public void logout() {
		log("logout " + account);
		account = null;
		token = null;
	}

	public String getAccountName() {
		return account;
	}

	/** the account's id with the service */
	public String getLoginUin() {
		return account == null ? null : String.valueOf(account.hashCode() & 0x7fffffff);
	}

	public String getLoginToken() {
		return token;
	}

	public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
		log("buy " + payment.mItemName + " " + payment.mItemPrice + " yuan, serial " + payment.mSerialNumber
				+ ": unpaid");
		observer.onPayFinish(new GPPayResult(UNPAID));
	}

	public void exit(IGPExitObsv observer) {
		log("exit");
		observer.onExitFinish(new GPExitResult(EXIT));
	}

	public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
		log("player " + info.mPlayerId + " " + info.mPlayerNickName + " level " + info.mGameLevel + " on "
				+ info.mServerId + " " + info.mServerName);
		observer.onUploadFinish(new GPUploadPlayerInfoResult(OK));
	}

	private void log(String message) {
		Log.i(TAG, message);
	}
}
