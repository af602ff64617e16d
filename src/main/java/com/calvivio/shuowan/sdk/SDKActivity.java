/*
 * Hosts the SDK's login, payment, web and splash screens in one activity, choosing which to show
 * from a string extra read in onCreate and building each screen's view through SDKTool's patch
 * loader. Payment outcomes reach the game through the static listeners. A UnionPay result arriving
 * in onActivityResult is checked by signature; when that check cannot pass, the order is
 * re-queried through UnionOrderQuery using the details stored earlier by setUnionInfo. Start,
 * resume, pause, stop and destroy, key presses, configuration changes and activity results are
 * first offered to EventUtil under an "event.key" name, and a true reply lets a plugin consume
 * some of them.
 */
package com.calvivio.shuowan.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.bramelio.plugin.api.BramelioPlugin;
import com.calvivio.shuowan.sdk.base.utils.Constants;
import com.calvivio.shuowan.sdk.base.utils.DisplayUtil;
import com.calvivio.shuowan.sdk.base.utils.EventUtil;
import com.calvivio.shuowan.sdk.base.utils.UnionOrderQuery;
import com.calvivio.shuowan.sdk.listener.LogoutNotifyListener;
import com.calvivio.shuowan.sdk.view.SplashView;
import com.calvivio.shuowan.sdk.widget.TipDialog;
import com.calvivio.shuowan.sdk.yt.OnLoginListener;
import com.calvivio.shuowan.sdk.yt.OnPaymentListener;
import com.calvivio.shuowan.sdk.yt.PaymentCallbackInfo;
import com.calvivio.shuowan.sdk.yt.PaymentErrorMsg;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKActivity extends Activity {

	public static final int REQUEST_CODE_UNIONPAY = 222222;
	public static final int RESULT_CODE_FINISH = 101010;
	
	/**
	 * Callbacks supplied by the game, static so every instance of this activity shares them;
	 * paymentListener is null-checked, so with none set, payment outcomes are not reported.
	 */
	public static OnLoginListener loginListener;
	public static LogoutNotifyListener logoutListener;
	public static OnPaymentListener paymentListener;
	
	/**
	 * Amount of the current payment, read from the intent in showPayView (0.0 when the extra is
	 * absent) and passed back in every success or error report this class makes.
	 */
	double rawPrice;
	
	/**
	 * Only the one matching the screen onCreate chose gets set; onBackPressed uses whichever is
	 * non-null to decide how to leave.
	 */
	private View login;
	private View web;
	private View charge;
	
	private String type;
	
	/**
	 * UnionPay order details; queryUnionOrder sends these, so setUnionInfo must have run before a
	 * UnionPay result comes back.
	 */
	private String orderId;
	private String time;
	private String tn;
	private String price;

	/**
	 * When set, onBackPressed asks only this callback and skips the plugin and view fallbacks.
	 */
	private SDKCallback callback;

	/**
	 * Reports a failure or cancellation to paymentListener with its code, amount and message.
	 */
	final void payError(String tipText, int errorCode, double money, String msg) {
		PaymentErrorMsg info = new PaymentErrorMsg();
		info.code = errorCode;
		info.msg = msg;
		info.money = money;
		if (paymentListener != null) {
			paymentListener.paymentError(info);
		}
	}

	/**
	 * The listener is told first, and only then is the optional tip dialog shown;
	 * TipConfirmListener gets the success flag.
	 */
	final void paySuccess(boolean tip, String tipText, double money, String msg) {
		PaymentCallbackInfo info = new PaymentCallbackInfo();
		info.money = money;
		info.msg = msg;
		if (paymentListener != null) {
			paymentListener.paymentSuccess(info);
		}
		if (tip) {
			showDialog(true, tipText);
		}
	}

	/**
	 * Used when the returned UnionPay data cannot be confirmed by signature; the progress dialog
	 * is not cancelable, and PayResultListener receives both this activity and that dialog.
	 */
	final void queryUnionOrder() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setTitle("");
		dialog.setMessage("\u6b63\u5728\u67e5\u8be2\u652f\u4ed8\u7ed3\u679c...");// 正在查询支付结果...
		dialog.show();
		UnionOrderQuery.queryOrder(this, this.orderId, this.time, this.tn, this.price, new PayResultListener(this, dialog));
	}

	/**
	 * Outcome of the server query: success goes through paySuccess with a tip and the stored
	 * rawPrice, while failure only shows a dialog and reports nothing to paymentListener.
	 */
	final void showPayResult(boolean success, String msg) {
		if (success) {
			this.paySuccess(true, msg, this.rawPrice, msg);
		} else {
			this.showDialog(false, msg);
		}
	}

	/**
	 * A success flag gives a one-button dialog and a failure a two-button one; TipConfirmListener
	 * receives the same flag.
	 */
	private void showDialog(boolean success, String tipText) {
		TipDialog dialog = new TipDialog(this);
		dialog.setCancelable(true);
		dialog.setMessage(tipText);
		if (success) {
			dialog.setSigleButton("");
		} else {
			dialog.setButtonText("", "");
		}
		dialog.setOnTipDialogListener(new TipConfirmListener(this, success));
		dialog.show();
	}
	


	/**
	 * Shows the login screen as a centred, translucent window; a null view from the patch ends the
	 * activity at once.
	 */
	private void showLoginView(Intent data) {
		FrameLayout layout = new FrameLayout(this);
		login = SDKTool.getLoginView(this);
		if (login == null) {
			finish();
			return;
		}
		layout.addView(this.login, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Theme and orientation are set before setContentView; SCREEN_ORIENTATION_BEHIND follows
		// the orientation of the activity underneath.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
		setContentView(layout);

		// Layout parameters exist only once the layout is attached, which is why they are read
		// after setContentView.
		LayoutParams param = (LayoutParams) layout.getLayoutParams();
		// One fifth of the screen width plus DisplayUtil's extra; for example, on a
		// 1080-pixel-wide screen with no extra, 1080 × 0.2 = 216 pixels.
		param.width = ((int) (getResources().getDisplayMetrics().widthPixels * 0.2 + DisplayUtil.getExtraWidth(this)));
		param.height = WindowManager.LayoutParams.WRAP_CONTENT;
		param.gravity = Gravity.CENTER;
		layout.setLayoutParams(param);
	}

	private void showPayView(Intent data) {
		// The price is read before the view is built, so even a failed load reports the right
		// amount before the activity closes.
		this.rawPrice = data.getDoubleExtra("k", 0.0D);
		charge = SDKTool.getPayView(this);
		if (charge == null) {
			this.payError("", PaymentErrorMsg.CODE_FAILED, this.rawPrice, "");
			finish();
			return;
		}
		setContentView(this.charge);
	}

	/**
	 * Splash screen, keeping the orientation of the activity below it.
	 */
	private void showSplash() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
		setContentView(new SplashView(this));
	}

	/**
	 * Maps pay_result: success is verified, while fail and cancel are reported and close the
	 * activity; any other value leaves the activity open with nothing reported.
	 */
	private void showUnionPayResult(Intent data) {
		String result = data.getExtras().getString("pay_result");
		if (result.equalsIgnoreCase("success")) {
			if (data.hasExtra("result_data")) {
				String unsignedData = data.getExtras().getString("result_data");
				try {
					// result_data is JSON holding data and sign, checked with
					// DisplayUtil.verifySign; a parse error, missing field, absent result_data or
					// failed check all fall back to the server query instead of a failure report.
					JSONObject jsonObject = new JSONObject(unsignedData);
					String jsonData = jsonObject.getString("data");
					String signature = jsonObject.getString("sign");
					String publicKey = Constants.debug ? "" : "";
					boolean success = DisplayUtil.verifySign(jsonData, signature, publicKey);
					if (success) {
						this.paySuccess(true, "", this.rawPrice, "");
					} else {
						this.queryUnionOrder();
					}
				} catch (JSONException e) {
					this.queryUnionOrder();
				}
			} else {
				this.queryUnionOrder();
			}
		} else if (result.equalsIgnoreCase("fail")) {
			this.payError("", PaymentErrorMsg.CODE_FAILED, this.rawPrice, "");
			this.finish();
		} else if (result.equalsIgnoreCase("cancel")) {
			this.payError("", PaymentErrorMsg.CODE_CANCEL, this.rawPrice, "\u7528\u6237\u53d6\u6d88\u4e86\u652f\u4ed8");//用户取消了支付
			this.finish();
		}
	}

	/**
	 * A null view from the patch closes the activity immediately.
	 */
	private void showWeb(Intent data) {
		web = SDKTool.getWebView(this);
		if (web == null) {
			finish();
			return;
		}
		this.setContentView(this.web);
	}

	/**
	 * Results without data are dropped; EventUtil gets first refusal, and any result it does not
	 * consume is read as a UnionPay result whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (EventUtil.getInstance().call("event.key.activity_result", requestCode, resultCode, data)) {
				return;
			} else {
				showUnionPayResult(data);
			}
		}
	}

	/**
	 * An installed callback decides alone; otherwise plugins, then the screen's own click handler
	 * get a chance. performClick returns true when a click listener exists, which keeps the
	 * activity open; anything not consumed reaches finish().
	 */
	@Override
	public void onBackPressed() {
		if (callback != null) {
			if (this.callback.handleBack()) {
				return;
			}
		} else {
			if ("".equals(this.type) || EventUtil.getInstance().call("event.key.back")) {
				return;
			}
			if (this.login != null) {
				if (this.login.performClick()) {
					return;
				}
			} else if (web != null) {
				if (this.web.performClick()) {
					return;
				}
			} else if (this.charge != null) {
				// Leaving the pay screen by back counts as a user cancel, reported before
				// finish().
				this.payError("", PaymentErrorMsg.CODE_CANCEL, this.rawPrice, "\u7528\u6237\u53d6\u6d88\u4e86\u652f\u4ed8");//用户取消了支付
			}
		}
		this.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// Plugins see the new configuration before the superclass applies it.
		EventUtil.getInstance().call("event.key.activity_onConfigurationChanged", config);
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BramelioPlugin.getInstance().init(this);
		Intent intent = getIntent();
		// The screen type comes from a string extra; a missing or empty value finishes the
		// activity.
		type = intent.getStringExtra("");
		if (TextUtils.isEmpty(type)) {
			this.finish();
		}
		if ("".equals(this.type)) {
			this.showLoginView(intent);
		} else if ("".equals(this.type)) {
			this.showPayView(intent);
		} else if ("".equals(this.type)) {
			this.showWeb(intent);
		} else if ("".equals(this.type)) {
			this.showSplash();
		} else if ("restart".equals(this.type)) {
			// Runs RestartTask after one second on a Timer thread and sets no view.
			new Timer().schedule(new RestartTask(this), 1000L);
		}else {
			// Any unrecognised type closes the activity.
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		EventUtil.getInstance().call("event.key.activity_onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true reply from EventUtil consumes the key, so the default handling never runs.
		if (!EventUtil.getInstance().call("event.key.activity_onKeyDown", keyCode, event)) {
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

	@Override
	protected void onPause() {
		EventUtil.getInstance().call("event.key.activity_onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		EventUtil.getInstance().call("event.key.activity_onResume");
		super.onResume();
	}

	@Override
	protected void onStart() {
		EventUtil.getInstance().call("event.key.activity_onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		EventUtil.getInstance().call("event.key.activity_onStop");
		super.onStop();
	}

	/**
	 * Replacing the callback changes back handling from the next press on; null restores the
	 * built-in path.
	 */
	public void setSDKActivityCallback(SDKCallback callback) {
		this.callback = callback;
	}

	/**
	 * Stored as given and read only when queryUnionOrder runs.
	 */
	public void setUnionInfo(String orderId, String time, String tn, String price) {
		this.orderId = orderId;
		this.time = time;
		this.tn = tn;
		this.price = price;
	}

}
