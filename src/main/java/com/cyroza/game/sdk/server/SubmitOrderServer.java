/*
 * Validates and submits a purchase order for a game server account, then reports either the order
 * number and amount from the server or the failure to an OnSubmitListener. submitOrder throws when
 * a required argument is missing. Otherwise it encrypts the pay password, signs the fields and
 * posts them. The HTTP callbacks pass the outcome through mHandler, which alone calls the
 * listener.
 */
package com.cyroza.game.sdk.server;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyroza.game.sdk.exception.GomeIllegalArgumentException;
import com.cyroza.game.sdk.net.utils.FailMessage;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiMessage;
import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.ByteDecoder;
import unnamed.DesCipher;
import unnamed.HttpCallback;
import unnamed.CommonUtils;

public class SubmitOrderServer {

	public interface OnSubmitListener {
		void submitOrder(boolean isSuccess, String result, String orderNum,String totalPay);
	}

	private OnSubmitListener mListener;

	public SubmitOrderServer(OnSubmitListener listener) {
		this.mListener = listener;
	}

	/**
	 * mobile, couponId, extend and payPassword may be empty; only the checked arguments raise
	 * GomeIllegalArgumentException, and it is thrown before any request is made.
	 */
	public void submitOrder(Context context, String serverID, String userID, String chargeAccount, String mobile,
							String totalPay, String couponId, String payPassword,
							String extend) throws GomeIllegalArgumentException {
		if (context == null) {
			throw new GomeIllegalArgumentException("context is null");
		}

		if (TextUtils.isEmpty(serverID)) {
			throw new GomeIllegalArgumentException(
					"serverID is null or length of serverID equal to 0");
		}

		if (TextUtils.isEmpty(userID)) {
			// In debug mode, a missing userID is also shown as a toast before the exception is
			// thrown.
			if (AppState.debug) {
				Toast.makeText(context, "userID is null", Toast.LENGTH_SHORT).show();
			}
			throw new GomeIllegalArgumentException(
					"userID is null or length of userID equal to 0");
		}

		if (TextUtils.isEmpty(chargeAccount)) {
			throw new GomeIllegalArgumentException(
					"chargeAccount is null or length of chargeAccount equal to 0");
		}

		if (TextUtils.isEmpty(totalPay)) {
			throw new GomeIllegalArgumentException(
					"totalPay is null or length of totalPay equal to 0");
		}

		ApiClient apiClient = new ApiClient(context);
		String url = new String(ByteDecoder.decode(AppConfig.SUBMIT_ORDER_URL));
		String signKey = new String(ByteDecoder.decode(AppConfig.SIGN_KEY));
		String nonce = CommonUtils.generateUuid();
		String gameID = AppConfig.GAME_ID;
		// A null pay password becomes an empty string, so encryption and signing always receive a
		// value; if encryption throws, encrypt keeps the unencrypted password.
		if(payPassword == null)
			payPassword = "";
		String encrypt = payPassword;
		try {
			encrypt = DesCipher.encryptEcb(payPassword,"CHANGEME");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The sign uses the values sent in the body except extend and the version "1.1". It ends
		// with signKey, which is never sent, and the result is lowercased.
		String sign = CommonUtils.buildEncodedString(nonce, gameID, serverID, userID, chargeAccount,
				totalPay, mobile, couponId, encrypt, signKey).toLowerCase();

		String content = ApiMessage.buildPayJson(nonce, sign, gameID,
				serverID, userID, chargeAccount, mobile, totalPay, extend, couponId,
				encrypt, "1.1");
		apiClient.post(url, content, new HttpCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public Object onParse(String content) {
				return ApiMessage.parseOrderInfo(content);
			}

			@Override
			public void onSuccess(Object result) {
				// The array from parseOrderInfo is handed on unchanged; the Handler reads index 0
				// as the order number and index 1 as the total pay.
				String[] sa = (String[]) result;
				Message msg = new Message();
				msg.what = 9000;
				msg.obj = sa;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFail(FailMessage e) {
				// A failure is sent as a JSON with failCode and failReason in the result string,
				// with an empty order number and amount.
				JSONObject data_j = new JSONObject();
				try {
					data_j.put("failCode", e.getCode());
					data_j.put("failReason", e.getMessage());
				} catch (JSONException ee) {

				}

				String error = data_j.toString();
				Message msg = new Message();
				msg.what = 9001;
				msg.obj = error;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onCancelled() {

			}
		});
	}

	/**
	 * Created with the no-argument constructor when the instance is built, so the listener is
	 * called on the Looper of the constructing thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 9001:
				if (mListener != null) {
					mListener.submitOrder(false, (String) msg.obj, "", "");
				}
				break;
			case 9000:
				String[] orderInfo = (String[]) msg.obj;
				if (mListener != null) {
					mListener.submitOrder(true, "", orderInfo[0],orderInfo[1]);
				}
				break;
			default:
				break;
			}
		}
	};
}
