/*
 * Runs a purchase. pay and charge record the context and PayInfo, set isCharge, and call
 * createOrder with this object as the DoAfter callback. On success, openPayment passes the order
 * id to the SDK payment dialog together with a PayCallback. On failure, the caller's payCallback
 * gets the message. Only the latest PayInfo is kept, so a new request replaces the one that
 * PayCallback later reads.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.app.Activity;
import android.content.Context;

import com.dorrevik.Dorrevik;
import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;

import java.math.BigDecimal;

public final class DorrevikCharger extends Charger implements DoAfter {
    PayInfo payInfo;
    /**
     * Must be an Activity, because openPayment casts it before opening the dialog.
     */
    private Context context;

    public final void pay(Context context, PayInfo payInfo) {
        this.context = context;
        payInfo.isCharge = false;
        this.payInfo = payInfo;
        createOrder(context, payInfo, this, null);
    }

    public final void charge(Context context, PayInfo payInfo) {
        this.context = context;
        payInfo.isCharge = true;
        this.payInfo = payInfo;
        createOrder(context, payInfo, this, null);
    }

    public final void afterFailed(String str, Exception ex) {
        if (payInfo.payCallback != null) {
            payInfo.payCallback.onFailed(str);
        }
    }

    public final void afterSuccess(SFOrder order) {
        if (payInfo.isCharge) {
            openPayment(order);
        } else {
            openPayment(order);
        }

    }

    private void openPayment(SFOrder sforder) {
        // SFMoney is built from unitPrice as fen and scaled by defaultCount. It is then read back
        // with valueOfRMBYuan as the float amount shown in the dialog.
        float money = SFMoney.createFromRMBFen(new BigDecimal(payInfo.unitPrice)).multiply(new BigDecimal(payInfo.defaultCount)).valueOfRMBYuan().floatValue();
        // Without an SDK instance no dialog opens, so neither PayCallback nor payCallback is
        // called for this order.
        if (Dorrevik.getInstance() != null) {
            Dorrevik.getInstance().openPaymentDialog((Activity) context, money, payInfo.itemName, payInfo.itemName, sforder.orderId, DorrevikExtend.roleName, DorrevikExtend.roleId, new PayCallback(this));
        }
    }
}
