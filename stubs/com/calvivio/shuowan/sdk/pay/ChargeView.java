/*
 * Stand-in for the ShuoWan SDK's patch pay screen (loaded by name by SDKTool): shows the order SDKActivity
 * was started with (extras i order, j game, l item, k price); "支付" asks the SDK server (the stand-in) for
 * the order's state and answers through SDKActivity's payment listener: unpaid (the server's answer) is a
 * failure, then the screen closes.
 */
package com.calvivio.shuowan.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.shuowan.sdk.SDKActivity;
import com.calvivio.shuowan.sdk.base.utils.QueryResultCallback;
import com.calvivio.shuowan.sdk.base.utils.UnionOrderQuery;
import com.calvivio.shuowan.sdk.yt.PaymentCallbackInfo;
import com.calvivio.shuowan.sdk.yt.PaymentErrorMsg;
import com.elvevel.qs.yijie.R;

public class ChargeView extends LinearLayout {
	public ChargeView(Context context) {
		super(context);
		final Activity activity = (Activity) context;
		Intent intent = activity.getIntent();
		final String order = intent.getStringExtra("i");
		final double price = intent.getDoubleExtra("k", 0);
		setOrientation(VERTICAL);
		TextView info = new TextView(context);
		info.setText(intent.getStringExtra("j") + " " + intent.getStringExtra("l") + " 订单 " + order + " 金额 "
				+ price + "元");
		addView(info);
		Button pay = new Button(context);
		pay.setId(R.id.sw_pay_button);
		pay.setText("支付");
		pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UnionOrderQuery.queryOrder(activity, order, String.valueOf(System.currentTimeMillis()), "",
						String.valueOf(price), new QueryResultCallback() {
							@Override
							public void onResult(String result) {
								answer(activity, "success".equals(result), result, price);
							}
						});
			}
		});
		addView(pay);
	}

	private static void answer(Activity activity, boolean paid, String msg, double price) {
		if (SDKActivity.paymentListener != null) {
			if (paid) {
				PaymentCallbackInfo info = new PaymentCallbackInfo();
				info.money = price;
				info.msg = msg;
				SDKActivity.paymentListener.paymentSuccess(info);
			} else {
				PaymentErrorMsg error = new PaymentErrorMsg();
				error.code = PaymentErrorMsg.CODE_FAILED;
				error.msg = msg;
				error.money = price;
				SDKActivity.paymentListener.paymentError(error);
			}
		}
		activity.finish();
	}
}
