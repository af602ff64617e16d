/*
 * When the SDK reports a successful logout, this posts LogoutNotifier to the main handler after
 * 400 ms. A failed logout is only logged, and the game is not notified.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.util.Log;

import com.dorrevik.LogoutListener;
import com.belsanex.cn.ganga.base.IUtils;

final class LogoutCallback
  implements LogoutListener
{
  public final void onLogoutSuccess()
  {
    IUtils.getMainHandler().postDelayed(new LogoutNotifier(), 400L);
  }

  public final void onLogoutError(String str)
  {
    Log.e("dorrevik", "logout failed:" + str);
  }
}
