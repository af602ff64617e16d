/*
 * Starts a purchase by calling the inherited createOrder with itself as the DoAfter callback; pay
 * and charge differ only in the isCharge flag they set. On success it computes the total price and
 * opens the SDK payment screen with a PaymentCallback. Failure is passed to payInfo's payCallback.
 * Each call overwrites the context and payInfo fields, which afterSuccess and PaymentCallback read
 * later.
 */
package com.belsanex.cn.ganga.shuowan.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;
import com.calvivio.shuowan.sdk.ShuoWanSDK;

import java.math.BigDecimal;

public final class ChargerImpl extends Charger implements DoAfter {
	private Context context;
	/**
	 * Package-private so PaymentCallback can read the current payInfo.
	 */
	PayInfo payInfo;

	public final void pay(Context context, PayInfo payInfo) {
		this.context = context;
		payInfo.isCharge = false;
		this.payInfo = payInfo;
		createOrder(context, payInfo, this, null);
	}

	public final void charge(Context context, PayInfo payInfo) {
		this.context = context;
		payInfo.isCharge = true;
		this.payInfo = payInfo;
		createOrder(context, payInfo, this, null);
	}

	public final void afterFailed(String message, Exception ex) {
		// With no payCallback, the failure is dropped.
		if (payInfo.payCallback != null) {
			payInfo.payCallback.onFailed(message);
		}
	}

	public final void afterSuccess(SFOrder order) {
		BigDecimal unitPrice = new BigDecimal(payInfo.unitPrice);
		BigDecimal count = new BigDecimal(payInfo.defaultCount);
		// unitPrice is wrapped as an amount in fen, multiplied by defaultCount and read back
		// through valueOfRMBYuan, so the SDK receives the yuan figure as a double.
		SFMoney money = SFMoney.createFromRMBFen(unitPrice);
		BigDecimal totalFee = money.multiply(count).valueOfRMBYuan();
		double orderPrice = totalFee.doubleValue();
		String orderid = order.orderId;
		// Role and zone come from ExtendImpl's static fields and stay "1" until setRoleData runs;
		// itemName is passed for two arguments.
		ShuoWanSDK.defaultSDK().showPay(context, ExtendImpl.roleId, orderPrice, ExtendImpl.zoneId, payInfo.itemName, payInfo.itemName, orderid, new PaymentCallback(this));
	}
}
