/*
 * Stand-in for UnionPay's payment plugin entry: startPay opens the plugin's pay screen (the
 * stand-in com.unionpay.uppay.PayActivity) for the trade number, whose result carries pay_result;
 * startPayByJAR opens the pay screen class it is given the same way.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	/** 0: the pay screen opened (the plugin is always present here) */
	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		((Activity) context).startActivityForResult(intent, 10);
		return 0;
	}

	/** 0: the given pay screen opened */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, 10);
		return 0;
	}
}
