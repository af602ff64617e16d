package com.belsanex.cn.ganga.youleyuan.stub;

import android.util.Log;

import com.norronex.platform.listener.OnQLConsumeListener;
import com.norronex.sdk.QLGameSDK;

/**
 * Turns the SDK's consume result into a call on the PayInfo callback of the SdkCharger that
 * started the purchase.
 */
final class ConsumeListener implements OnQLConsumeListener {
	private SdkCharger charger;

	ConsumeListener(SdkCharger sdkCharger){
		this.charger = sdkCharger;
	}
	
	/**
	 * payInfo is read when the result arrives, so a pay or charge call made in between would
	 * replace it. When success is true but the SDK reports no logged-in user, neither callback
	 * fires.
	 */
	@Override
	public final void consume(boolean success, String message, int failCode) {
		if(success && QLGameSDK.getInstance().isLogin()) { // 此情况下购买成功
	        if(charger.payInfo.payCallback != null){
	        	charger.payInfo.payCallback.onSuccess("success");
	        	Log.e("youleyuan", "pay===>message="+message);
	        }
	    } else if(!success) {
	    	if(charger.payInfo.payCallback != null){
	    		charger.payInfo.payCallback.onFailed("failed");
	    	}
	        Log.e("youleyuan", "pay===>failCode="+failCode);
	    }
	}
}
