/*
 * Handles the payment tip dialog's confirm callback. With cancel true it queries the order again
 * and the activity stays open; otherwise it reports success, or failure code 3, with rawPrice
 * depending on showSuccess, then finishes the activity.
 */
package com.calvivio.shuowan.sdk;

import android.app.Dialog;

import com.calvivio.shuowan.sdk.widget.TipDialog;
import com.calvivio.shuowan.sdk.yt.PaymentErrorMsg;

/**
 * 支付提示弹框的确认按钮回调
 */
final class TipConfirmListener implements TipDialog.OnTipDialogListener {
	private SDKActivity activity;
	private final boolean showSuccess;

	TipConfirmListener(SDKActivity activity, boolean showSuccess) {
		this.activity = activity;
		this.showSuccess = showSuccess;
	}

	@Override
	public final void onConfirm(Dialog dialog, boolean cancel) {
		if (cancel) {
			activity.queryUnionOrder();
		} else {
			if (showSuccess) {
				activity.paySuccess(false, "支付成功！", activity.rawPrice, "支付成功！");
			} else {
				activity.payError("支付失败！", PaymentErrorMsg.CODE_UNKNOW, 
						activity.rawPrice, "无法判别充值是否成功！具体请查看后台数据");
			}
			activity.finish();
		}
	}
}
