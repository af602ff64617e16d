/*
 * Runs on the UI thread once GuopanUserObserver receives a login result. Code 0 builds an
 * SFOnlineUser from the SDK's login uin, account name and token, together with the manager's
 * stored activity, and reports success. Any other code reports "login failed".
 */
package com.belsanex.cn.ganga.guopan.stub;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPUserResult;
import com.belsanex.cn.ganga.base.SFOnlineUserFactory;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

final class GuopanLoginTask implements Runnable {

  private final GPUserResult result;
  private GuopanUserObserver observer;

  GuopanLoginTask(GuopanUserObserver observer, GPUserResult result) {
    this.observer = observer;
    this.result = result;
  }

  @Override
  public final void run() {
    if (result.mErrCode == 0) {
      String account = GPApiFactory.getGPApi().getAccountName();
      String uin = GPApiFactory.getGPApi().getLoginUin();
      String token = GPApiFactory.getGPApi().getLoginToken();
      // The arguments go in the order activity, uin, account, token, which is different from the
      // order the values are fetched above.
      SFOnlineUser onlineUser = SFOnlineUserFactory.createUser(
          observer.manager.activity, uin, account, token);
      observer.manager.onLoginSuccess(onlineUser, null);
    } else {
      // 失败
      observer.manager.onLoginFailed("login failed", null);
    }

  }

}
