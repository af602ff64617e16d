/*
 * Receives the payment result string, closes the progress dialog and reports to SDKActivity: only
 * exactly "success" counts as success, and any other string, null included, is shown as the
 * failure message.
 */
package com.calvivio.shuowan.sdk;

import android.app.ProgressDialog;

import com.calvivio.shuowan.sdk.base.utils.QueryResultCallback;

/**
 * 支付结果监听器
 */
final class PayResultListener implements QueryResultCallback {
	private final ProgressDialog dialog;
	private SDKActivity activity;

	PayResultListener(SDKActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.dialog = progressDialog;
	}

	@Override
	public final void onResult(String result) {
		dialog.dismiss();
		if ("success".equals(result)) {
			activity.showPayResult(true, "支付成功");
		} else {
			activity.showPayResult(false, result);
		}
	}
}
