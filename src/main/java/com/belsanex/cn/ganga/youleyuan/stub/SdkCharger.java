package com.belsanex.cn.ganga.youleyuan.stub;

import android.app.Activity;
import android.content.Context;

import com.norronex.sdk.QLGameSDK;
import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;

import java.math.BigDecimal;

/**
 * Starts a purchase by creating an order through the base Charger and then consumes it through the
 * SDK. pay and charge differ only in the isCharge flag; both keep context and payInfo in fields
 * for the DoAfter callbacks and ConsumeListener, so each new purchase overwrites the previous
 * one's state.
 */
public final class SdkCharger extends Charger implements DoAfter {
	private Context context;
	PayInfo payInfo;
	
	@Override
	public final void pay(Context context, PayInfo payInfo) {
		this.context = context;
		payInfo.isCharge = false;
		this.payInfo = payInfo;
		// Passing this as the DoAfter routes the order result to afterSuccess or afterFailed
		// below.
		createOrder(context, payInfo, this, null);
	}
	
	@Override
	public final void charge(Context context, PayInfo payInfo) {
		this.context = context;
		payInfo.isCharge = true;
		this.payInfo = payInfo;
		createOrder(context, payInfo, this, null);
	}

	@Override
	public final void afterFailed(String message, Exception exception) {
		if(payInfo.payCallback != null){
			payInfo.payCallback.onFailed(message);
		}
	}
	
	@Override
	public final void afterSuccess(SFOrder sfOrder) {
		// Both branches lead to the same consumeOrder call, so isCharge does not change the flow
		// here.
		if(payInfo.isCharge){
			consumeOrder(sfOrder);
		} else {
			consumeOrder(sfOrder);
		}
	}
	
	private void consumeOrder(SFOrder sfOrder){
		
		// The unit price is taken as fen and multiplied by defaultCount. Example: unitPrice 600
		// and defaultCount 3 give 1800 fen, which intValue passes on unchanged. Any fractional
		// part would be truncated.
		SFMoney money = SFMoney.createFromRMBFen(new BigDecimal(payInfo.unitPrice));
		BigDecimal priceCount = new BigDecimal(payInfo.defaultCount);
		BigDecimal totalPriceCent = money.multiply(priceCount).valueOfRMBFen();
		
		//创建订单工作完成后进行购买
		int payAmount = totalPriceCent.intValue();
		// context must be an Activity for this cast; the order id is passed in both id slots.
		QLGameSDK.getInstance().consume((Activity) context,payAmount, sfOrder.orderId, sfOrder.orderId, new ConsumeListener(this));
	}
}
