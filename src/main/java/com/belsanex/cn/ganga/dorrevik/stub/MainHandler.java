/*
 * A Handler bound to the given looper that ignores messages. It is used to run Runnables posted to
 * it.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainHandler extends Handler
{
  MainHandler(Looper looper)
  {
    super(looper);
  }

  public final void handleMessage(Message msg)
  {
  }
}
