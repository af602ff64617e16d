/*
 * Opens the SDK exit dialog only when a listener is given. It passes GuopanExitObserver a Handler
 * bound to the calling thread, so a confirmed exit is reported on that thread.
 */
package com.belsanex.cn.ganga.guopan.stub;

import android.app.Activity;
import android.os.Handler;

import com.veltevio.sdk.access.GPApiFactory;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

public final class GuopanExiter implements IExiter {

  @Override
  public final void exit(Activity activity, final SFOnlineExitListener listener) {
    // Android's Handler() needs a Looper on the calling thread, and it is created even when no
    // listener is given.
    Handler h = new Handler();
    if (listener != null) {
      // 调用退出界面
      GPApiFactory.getGPApi().exit(new GuopanExitObserver(h, listener));
    }


  }

}
