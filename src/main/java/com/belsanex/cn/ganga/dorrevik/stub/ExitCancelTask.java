/*
 * Reports a declined exit by calling onSDKExit(false) on the listener when one was given.
 * ExitCallback posts this task one second after the dialog result.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.util.Log;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

final class ExitCancelTask
  implements Runnable
{
  private final SFOnlineExitListener listener;

  ExitCancelTask(SFOnlineExitListener exitListener)
  {
    this.listener = exitListener;
  }

  public final void run()
  {
    Log.e("dangle", "run");
    if (this.listener != null)
      this.listener.onSDKExit(false);
  }
}
