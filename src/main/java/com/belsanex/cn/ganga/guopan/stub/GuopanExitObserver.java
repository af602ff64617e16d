/*
 * Turns the SDK exit dialog's result code into listener calls. Code 1 posts a GuopanExitTask that
 * runs one second later and reports onSDKExit(true). Code 7 reports onSDKExit(false) at once. Code
 * 6 only logs an error, and any other code is ignored.
 */
package com.belsanex.cn.ganga.guopan.stub;

import android.os.Handler;
import android.util.Log;

import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.IGPExitObsv;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

final class GuopanExitObserver implements IGPExitObsv {
  private final Handler handler;
  private final SFOnlineExitListener listener;

  GuopanExitObserver(Handler handler, SFOnlineExitListener listener) {
    this.handler = handler;
    this.listener = listener;
  }

  @Override
  public final void onExitFinish(GPExitResult result) {
    switch (result.mResultCode) {
      case 1: {
        // 玩家确定退出
        handler.postDelayed(new GuopanExitTask(listener), 1000);
      }

      break;
      case 6: {
        Log.e("ganga", "\u6253\u5f00\u9000\u51fa\u754c\u2faf\u9762\u9519\u8bef");
      }
      break;
      case 7:
        // 停留在游戏界面
        listener.onSDKExit(false);
        break;
      default:
        break;
    }
  }

}
