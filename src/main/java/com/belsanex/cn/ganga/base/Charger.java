package com.belsanex.cn.ganga.base;

import android.content.Context;

import java.math.BigDecimal;
import java.util.UUID;

/** A channel's charger: makes the order that the channel's payment then carries. */
public abstract class Charger implements ICharger {

	/**
	 * Gives the order its id and tells the pay listener of it, then hands it to after; an order for no
	 * money is refused.
	 */
	protected void createOrder(Context context, PayInfo payInfo, DoAfter after, Object extra) {
		BigDecimal total = SFMoney.createFromRMBFen(new BigDecimal(payInfo.unitPrice))
				.multiply(new BigDecimal(payInfo.defaultCount)).valueOfRMBFen();
		if (total.signum() <= 0) {
			after.afterFailed("order amount must be above 0", null);
			return;
		}
		SFOrder order = new SFOrder();
		order.orderId = UUID.randomUUID().toString().replace("-", "");
		if (payInfo.payCallback != null) {
			payInfo.payCallback.onOderNo(order.orderId);
		}
		after.afterSuccess(order);
	}
}
