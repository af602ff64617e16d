/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), which can't be had: the wallet is there
 * (checkAccountIfExist answers true) and every payment ends unpaid (resultStatus 4000) for the order it was given.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public boolean checkAccountIfExist() {
		return true;
	}

	/** orderInfo: key="value"&... as the merchant signed it; the answer names the order (out_trade_no) */
	public String pay(String orderInfo) {
		String tradeNo = "";
		for (String pair : orderInfo.split("&")) {
			if (pair.startsWith("out_trade_no=")) {
				tradeNo = pair.substring("out_trade_no=".length());
			}
		}
		return "resultStatus={4000};memo={订单支付失败};result={out_trade_no=" + tradeNo + "&success=\"false\"}";
	}
}
