/*
 * Maps payment dialog result codes to the caller's payCallback. Code 2000 reports success, and
 * 2001 and 2002 both go through onFailed, with "failed" or "cancel". It reads payInfo from the
 * charger when the callback fires, so it always acts on the latest request. Any other code
 * produces no call.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.util.Log;

import com.dorrevik.CallbackListener;

final class PayCallback implements CallbackListener {
    private DorrevikCharger charger;

    PayCallback(DorrevikCharger dorrevikCharger) {
        charger = dorrevikCharger;
    }

    public final void callback(int code, Object result) {
        if (code == 2000) {
            charger.payInfo.payCallback.onSuccess("success");
            Log.e("dorrevik", "pay success");
        } else if (code == 2001) {
            charger.payInfo.payCallback.onFailed("failed");
            Log.e("dorrevik", "pay failed");
        } else if (code == 2002) {
            charger.payInfo.payCallback.onFailed("cancel");
            Log.e("dorrevik", "pay cancel");
        }
    }
}
