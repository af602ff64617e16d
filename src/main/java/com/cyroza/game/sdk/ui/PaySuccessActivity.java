/*
 * Shows a payment-success screen filled from the launching intent's payType, orderNum and totalPay
 * extras, then hands those same values back to the caller. onCreate reads the extras into fields
 * and binds them to views. The close button and the back key both end the screen through
 * returnResult, which sets result code 10003.
 */
package com.cyroza.game.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import unnamed.ResourceUtils;

public class PaySuccessActivity extends BaseActivity {
	private String payType;
	private String orderNum;
	private String totalPay;
	private TextView orderNumView;
	private TextView payMoneyView;
	private TextView payTypeView;
	private Button closeButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout and view ids are looked up at runtime by name string through ResourceUtils, not
		// through a generated R class.
		setContentView(ResourceUtils.getResourceId(this, "R.layout.gome_activity_pay_success"));
		Intent intent = getIntent();
		payType = intent.getStringExtra("payType");
		orderNum = intent.getStringExtra("orderNum");
		totalPay = intent.getStringExtra("totalPay");
		TextView title = (TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_common_title_tv_text"));
		closeButton = (Button) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_right"));
		orderNumView = (TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_tv_phone_recharge_order_pay_success_ordernum"));
		payMoneyView = (TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_tv_phone_recharge_order_pay_success_already_pay_money"));
		payTypeView = (TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_tv_phone_recharge_order_pay_success_pay_type"));
		title.setText("支付成功");
		closeButton.setText("关闭");
		closeButton.setVisibility(View.VISIBLE);
		orderNumView.setText(orderNum);
		payMoneyView.setText(totalPay);
		// A missing payType extra shows a fixed default label, but the field stays null, so
		// returnResult still sends back a null payType.
		if(payType==null){
			payTypeView.setText("支付宝");
		}else {
			payTypeView.setText(payType);
		}
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				returnResult();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; repeats from a held key go to super. Returning
		// true stops the default back handling, so the screen closes only through returnResult.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			returnResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void returnResult() {
		Intent data = new Intent();
		data.putExtra("payType", payType);
		data.putExtra("orderNum", orderNum);
		data.putExtra("totalPay", totalPay);
		setResult(10003, data);
		finish();
	}

}
