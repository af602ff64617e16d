/*
 * Handles the SDK init result. Code 0 sets GuopanActivityStub.sdkReady and notifies "success".
 * Codes 1, 2 and 3 log a reason and notify "fail". The listener from InitListenerFactory is called
 * only when isSdkPresent passes and a listener exists. Any other code does nothing, so sdkReady
 * stays false as onCreate left it.
 */
package com.belsanex.cn.ganga.guopan.stub;

import android.app.Activity;
import android.util.Log;

import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.IGPSDKInitObsv;

final class GuopanInitCallback implements IGPSDKInitObsv {
  private GuopanActivityStub stubRef;
  private final Activity activity;

  GuopanInitCallback(GuopanActivityStub stub, Activity activity) {
    stubRef = stub;
    this.activity = activity;
  }

  @Override
  public final void onInitFinish(GPSDKInitResult result) {

    if (result.mInitErrCode == 0) {
      // The flag is set before the listener runs, so a login or payment started inside onResponse
      // already sees the SDK as ready.
      GuopanActivityStub.sdkReady = true;
      Log.e("guopan", "init success");
      // If the probe class fails to load, the flag stays set but no listener hears about it.
      if (GuopanActivityStub.isSdkPresent(activity)&& InitListenerFactory.getInitListener() != null) {
        Log.e("guopan", "init success1");
          InitListenerFactory.getInitListener().onResponse("success", "");
      }
    }
    else if (result.mInitErrCode == 1) {
      Log.e("guopan", "network error");
      if (GuopanActivityStub.isSdkPresent(activity)&& InitListenerFactory.getInitListener() != null) {
          InitListenerFactory.getInitListener().onResponse("fail", "");
      }
    } else if (result.mInitErrCode == 2) {
      if (GuopanActivityStub.isSdkPresent(activity)&& InitListenerFactory.getInitListener() != null) {
          InitListenerFactory.getInitListener().onResponse("fail", "");
      }
      Log.e("guopan", " appId,secret error");
    } else if (result.mInitErrCode == 3) {
      Log.e("guopan", "game update");
      if (GuopanActivityStub.isSdkPresent(activity)&& InitListenerFactory.getInitListener() != null) {
          InitListenerFactory.getInitListener().onResponse("fail", "");
      }
    }

  }

}
