/*
 * SDK payment callback that hands non-null results to GuopanCharger.onPayResult; a null result is
 * dropped and no pay callback fires.
 */
package com.belsanex.cn.ganga.guopan.stub;

import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.IGPPayObsv;

final class GuopanPayObserver implements IGPPayObsv {
  private GuopanCharger charger;

  GuopanPayObserver(GuopanCharger charger) {
    this.charger = charger;
  }


  @Override
  public final void onPayFinish(GPPayResult result) {
    if (result != null) {
      charger.onPayResult(result);
    }
  }

}
