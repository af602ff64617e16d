/*
 * Callbacks that tell the game whether a payment succeeded or failed.
 */
package com.calvivio.shuowan.sdk.yt;

public interface OnPaymentListener {

	/** 支付完成后，回调到游戏，里面封装有支付结果的信息 */
	public void paymentSuccess(PaymentCallbackInfo info);

	public void paymentError(PaymentErrorMsg errorMsg);

}
