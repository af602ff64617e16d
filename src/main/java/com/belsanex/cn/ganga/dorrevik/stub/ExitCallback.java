/*
 * Turns the exit dialog result into a delayed listener call. Code 2000 posts ExitSuccessTask and
 * code 2002 posts ExitCancelTask, each 1000 ms later on the exiter's main-looper handler. Any
 * other code is ignored.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.util.Log;

import com.dorrevik.CallbackListener;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

final class ExitCallback
  implements CallbackListener
{
  private DorrevikExiter exiter;
  private final SFOnlineExitListener listener;

  ExitCallback(DorrevikExiter dorrevikExiter, SFOnlineExitListener exitListener)
  {
    this.exiter = dorrevikExiter;
    this.listener = exitListener;
  }

  public final void callback(int code, Object result)
  {
    if (2000 == code) {
       // The handler is created on first use, so it exists before postDelayed is called on it.
       if (exiter.handler == null) {
         exiter.prepareHandler();
         Log.e("dangle", "prepareHandler");
       }
       exiter.handler.postDelayed(new ExitSuccessTask(listener), 1000L);
    }else if (2002 == code)
    {
      if (exiter.handler == null) {
        exiter.prepareHandler();
        Log.e("dangle", "prepareHandler");
      }
      exiter.handler.postDelayed(new ExitCancelTask(listener), 1000L);
    }
  }
}
