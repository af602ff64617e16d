/*
 * Forwards a logout to the game's login listener held by UserManagerImpl, and does nothing when no
 * listener is registered.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.util.Log;

final class LogoutNotifier
  implements Runnable
{
  public final void run()
  {
    if (UserManagerImpl.getLoginListener() != null)
    {
      Log.e("ganga", "logout success!");
      UserManagerImpl.getLoginListener().onLogout("logout success");
    }
  }
}
