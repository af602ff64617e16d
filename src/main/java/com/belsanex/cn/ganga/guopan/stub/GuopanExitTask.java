/*
 * Runnable that reports a confirmed exit by calling onSDKExit(true) on its listener;
 * GuopanExitObserver posts it.
 */
package com.belsanex.cn.ganga.guopan.stub;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

final class GuopanExitTask implements Runnable {


  private final SFOnlineExitListener listener;

  GuopanExitTask(SFOnlineExitListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {


    listener.onSDKExit(true);

  }

}
