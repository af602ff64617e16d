/*
 * Starts the SDK in onCreate: it turns off SDK logging, reads appId and appSecret from
 * GuopanConfig, and calls initSdk with a GuopanInitCallback. That callback sets the static
 * sdkReady flag. GuopanCharger and GuopanUserManager read the flag through isInitialized before
 * they pay or log in. The other lifecycle methods do nothing.
 */
package com.belsanex.cn.ganga.guopan.stub;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.veltevio.sdk.access.GPApiFactory;
import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.guopan.config.GuopanConfig;

public final class GuopanActivityStub implements IActivityStub {
  /**
   * 用于探测能否加载的类名
   */
  private final static byte[] probeClassName = new byte[] {};
  /**
   * The flag is static, so the init callback and other classes reach it without a stub reference.
   * In this code only a successful init result sets it to true.
   */
  static boolean sdkReady = false;

  /**
   * Returns true when the activity's class loader loads the class named by probeClassName. If
   * loading throws, it logs a warning and returns false. GuopanInitCallback calls this check
   * before it notifies the init listener.
   */
  static boolean isSdkPresent(Activity activity) {
    try {
      return activity.getClassLoader().loadClass(
          IUtils.bytesToString(probeClassName)) != null;
    } catch (Exception e) {
      Log.w("guopan", IUtils.bytesToString(probeClassName) + " not found");
      return false;
    }
  }


  @Override
  public final void onCreate(Activity activity) {
    // Resetting the flag means that after a repeated onCreate, payment and login are refused until
    // the new init call succeeds.
    sdkReady = false;
    GPApiFactory.getGPApi().setLogOpen(false);
    String appId = GuopanConfig.getInstance().appId;
    String appSecret = GuopanConfig.getInstance().appSecret;
    GPApiFactory.getGPApi().initSdk(activity, appId, appSecret,
        new GuopanInitCallback(this, activity));

  }

  @Override
  public final void onResume(Activity activity) {
  }

  public static boolean isInitialized() {
    return sdkReady;
  }

  @Override
  public final void onPause(Activity activity) {
  }

  @Override
  public final void onDestroy(Activity activity) {
  }

  @Override
  public final void onActivityResult(Activity activity, int requestCode,
      int resultCode, Intent data) {
  }

  @Override
  public final void applicationInit(Activity activity) {
  }

  @Override
  public final void applicationDestroy(Activity activity) {
  }



  @Override
  public final void onRestart(Activity activity) {
  }


  @Override
  public final void onStop(Activity activity) {
  }

  @Override
  public final void onNewIntent(Intent intent) {
  }
}
