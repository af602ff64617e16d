/*
 * Reports a payment outcome on the UI thread. Codes 0 and 7 both give onSuccess("pay success").
 * Any other code is logged and passed to onFailed as text, so code 3 becomes "3".
 */
package com.belsanex.cn.ganga.guopan.stub;

import android.util.Log;

import com.veltevio.sdk.access.GPPayResult;

final class GuopanPayResultTask implements
    Runnable {

  private final GPPayResult result;
  private GuopanCharger charger;

  GuopanPayResultTask(GuopanCharger charger, GPPayResult result) {
    this.charger = charger;
    this.result = result;
  }


  @Override
  public final void run() {
    switch (result.mErrCode) {
      case 0:
          charger.payInfo.payCallback.onSuccess("pay success");
        break;
      case 7:

          charger.payInfo.payCallback.onSuccess("pay success");

        break;
      default:{
        Log.e("guopan", "PAY onFailed " + ("errorcode = " + result.mErrCode));
          charger.payInfo.payCallback.onFailed(String.valueOf(result.mErrCode));
      }
        break;
    }

  }

}
