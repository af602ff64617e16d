/*
 * SDK login callback that posts a GuopanLoginTask onto the UI thread of the activity last stored
 * by GuopanUserManager.login.
 */
package com.belsanex.cn.ganga.guopan.stub;

import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPUserObsv;

final class GuopanUserObserver implements IGPUserObsv {
  /**
   * Package-private so GuopanLoginTask can reach the manager's activity and relay methods.
   */
  GuopanUserManager manager;

  GuopanUserObserver(GuopanUserManager manager) {
    this.manager = manager;
  }



  @Override
  public final void onFinish(GPUserResult result) {
    manager.activity.runOnUiThread(new GuopanLoginTask(this, result));
  }

}
