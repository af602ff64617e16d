/*
 * Runs payments through the SDK. pay and charge store the context and PayInfo, set isCharge, and
 * call the inherited createOrder with this object as its DoAfter. afterSuccess passes the order to
 * startPayment, which calls buy with the shared GuopanPayObserver. That observer sends the result
 * back through onPayResult, which runs a GuopanPayResultTask on the UI thread. Since payInfo and
 * context are single fields, a new pay or charge call replaces the ones that a pending result will
 * use.
 */
package com.belsanex.cn.ganga.guopan.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPPayObsv;
import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;

import java.math.BigDecimal;

public final class GuopanCharger extends Charger implements DoAfter {

  PayInfo payInfo;
  private Context context;

  public GuopanCharger() {
    // One observer is created per charger and reused for every buy call.
    payObserver = new GuopanPayObserver(this);
  }

  @Override
  public final void pay(Context context, PayInfo payInfo) {
    this.context = context;
    payInfo.isCharge = false;
    this.payInfo = payInfo;
    createOrder(context, payInfo, this, null);
  }

  @Override
  public final void charge(Context context, PayInfo payInfo) {
    this.context = context;
    payInfo.isCharge = true;
    this.payInfo = payInfo;
    createOrder(context, payInfo, this, null);
  }

  /**
   * createOrder calls this on failure, and so does startPayment when the SDK is not ready. If
   * payCallback is null, the failure is dropped silently.
   */
  @Override
  public final void afterFailed(String message, Exception e) {
    if (payInfo.payCallback != null) {
      payInfo.payCallback.onFailed(message);
    }
  }

  @Override
  public final void afterSuccess(SFOrder order) {
    // Both branches call startPayment the same way, so isCharge does not change the payment sent.
    if (payInfo.isCharge) {
      // 充值界面请求
      startPayment(order);
    } else {
      // 付款请求

      startPayment(order);

    }
  }

  private IGPPayObsv payObserver;

  private void startPayment(SFOrder order) {

    if (GuopanActivityStub.isInitialized()) {
      // The unit price goes through SFMoney.createFromRMBFen and is multiplied by defaultCount.
      // The result comes back via valueOfRMBYuan as the float the SDK expects. For example, a unit
      // price of 600 and a count of 2 give a product of 1200 before valueOfRMBYuan converts it.
      float price = SFMoney.createFromRMBFen(new BigDecimal(payInfo.unitPrice)).multiply(new BigDecimal(payInfo.defaultCount)).valueOfRMBYuan().floatValue();
      GPSDKGamePayment payment = new GPSDKGamePayment();
      payment.mItemName = payInfo.itemName;
      payment.mPaymentDes = payInfo.itemName;
      payment.mItemPrice = price;
      // The stored context must be an Activity; otherwise this cast throws.
      payment.mCurrentActivity = (Activity) context;
      payment.mSerialNumber = order.orderId;
      // The item id is the current time in milliseconds as text, not a value from payInfo.
      payment.mItemId = System.currentTimeMillis() + "";
      // The caller's callbackInfo goes to the SDK in the reserved field.
      payment.mReserved = payInfo.callbackInfo;
      GPApiFactory.getGPApi().buy(payment, payObserver);

    } else {
      Log.e("guopan", "guopan sdk not init");
      afterFailed("guopan sdk not init", null);

    }

  }



  /**
   * Passes the result to the paying activity's UI thread, where GuopanPayResultTask calls
   * payCallback.
   */
  final void onPayResult(GPPayResult result) {
    ((Activity) context).runOnUiThread(new GuopanPayResultTask(this, result));
  }

}
