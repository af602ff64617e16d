/*
 * Relays the SDK payment result to the payCallback of the charger's current payInfo, with an empty
 * message in both cases. payInfo is read when the callback fires, so it reflects the charger's
 * latest pay or charge call.
 */
package com.belsanex.cn.ganga.shuowan.stub;

import com.calvivio.shuowan.sdk.yt.OnPaymentListener;
import com.calvivio.shuowan.sdk.yt.PaymentCallbackInfo;
import com.calvivio.shuowan.sdk.yt.PaymentErrorMsg;

final class PaymentCallback implements OnPaymentListener {
	private ChargerImpl charger;
	
	PaymentCallback(ChargerImpl charger) {
		this.charger = charger;
	}
	
	@Override
	public final void paymentSuccess(PaymentCallbackInfo info) {
		if (charger.payInfo != null) {
			charger.payInfo.payCallback.onSuccess("");
		}
	}

	@Override
	public final void paymentError(PaymentErrorMsg msg) {
		if (charger.payInfo != null) {
			charger.payInfo.payCallback.onFailed("");
		}
	}	
	
}
