/*
 * Handles login and relays login events to a listener. login stores the activity and asks the SDK
 * to log in only after init. The result travels through GuopanUserObserver and GuopanLoginTask to
 * onLoginSuccess or onLoginFailed, which pass it to the listener set by setUserListener. logout
 * calls the SDK's logout and then reports onLogout.
 */
package com.belsanex.cn.ganga.guopan.stub;

import android.app.Activity;
import android.util.Log;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.IGPUserObsv;
import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

public final class GuopanUserManager implements IUserManager,
    SFOnlineLoginListener {
  private SFOnlineLoginListener userListener;
  /**
   * Package-private, because GuopanUserObserver posts onto this activity and GuopanLoginTask
   * builds the user with it.
   */
  Activity activity;
  private IGPUserObsv userObserver;

  public GuopanUserManager() {
    this.userObserver = new GuopanUserObserver(this);
  }

  @Override
  public final void login(Activity activity, Object customParams) {
    // The activity is stored before the init check, so it is updated even when the login is
    // refused.
    this.activity = activity;
    if (GuopanActivityStub.isInitialized()) {
      GPApiFactory.getGPApi().login(activity, userObserver);
    } else {
      // A refused login only logs here; no failure callback reaches userListener.
      Log.e("guopan", "init failed ,login refused");
    }
  }

  @Override
  public final void logout(Activity activity, Object customParams) {
    GPApiFactory.getGPApi().logout();
    onLogout(customParams);
  }

  @Override
  public final void onLoginFailed(String errorCode, Object customObject) {
    // These three relays drop the event when setUserListener has not been called.
    if (userListener != null) {
      userListener.onLoginFailed(errorCode, customObject);
    }
  }

  @Override
  public final void onLoginSuccess(SFOnlineUser sFOnlineUser,
      Object customObject) {
    if (userListener != null) {
      userListener.onLoginSuccess(sFOnlineUser, customObject);
    }
  }

  @Override
  public final void onLogout(Object customObject) {
    if (userListener != null) {
      userListener.onLogout(customObject);
    }
  }

  @Override
  public final void setUserListener(Activity activity,
      SFOnlineLoginListener listener) {
    // The activity argument is ignored; only the listener is kept, and a later call replaces it.
    this.userListener = listener;
  }
}
