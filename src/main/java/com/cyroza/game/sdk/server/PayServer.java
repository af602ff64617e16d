/*
 * Starts an online payment for one order through Alipay or UnionPay and reports the outcome to an
 * OnPayListener. onlinePayment signs the order and posts it to the decoded payment URL, and the
 * parsed response decides the next step. For Alipay it builds an order string and hands it to a
 * task that launches the Alipay app. For UnionPay it calls the UnionPay plugin. Alipay outcomes
 * return as Messages on the private handler, which the Alipay task and the install dialog
 * listeners receive, while UnionPay outcomes arrive through onActivityResult. Both paths end in
 * handlerMoney, which alone calls the listener.
 */
package com.cyroza.game.sdk.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyroza.game.sdk.net.utils.FailMessage;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AlipayResultTask;
import unnamed.AlipayResponse;
import unnamed.AlipayTask;
import unnamed.AppConfig;
import unnamed.ByteDecoder;
import unnamed.HttpCallback;
import unnamed.Logger;
import unnamed.PayDialogNegativeListener;
import unnamed.PayDialogPositiveListener;
import unnamed.PackageChecker;
import unnamed.PayResultHandler;
import unnamed.RequestParamBuilder;
import unnamed.CommonUtils;
import unnamed.ResourceUtils;
import unnamed.ResultParser;
import unnamed.ResponseParser;
import unnamed.UnionPayResponse;

/**
 * Each instance holds one order's identifiers and credentials, set once in the constructor and
 * reused by every payment attempt and by the success JSON.
 */
public class PayServer extends BaseServer
{
	/**
	 * 支付平台类型，支付宝
	 */
	public static final int PAYMENT_ONLINEPAYMENT_PLAT_ZHIFUBAO = 1;
	/**
	 * 支付平台类型，银联
	 */
	public static final int PAYMENT_ONLINEPAYMENT_PLAT_YILIAN = 3;
	
	/**
	 * orderNum and profileId also form the JSON handed to the listener on success;
	 * privatePartnerKey only enters the signature.
	 */
	private String orderNum,profileId,accessToken,privatePartnerKey,appid,version;
	private OnPayListener mListener;

	/**
	 * Must run on a thread with a Looper, since both Handler fields are built with the no-argument
	 * constructor during instance initialization and bind to the calling thread's Looper.
	 */
	public PayServer(Activity activity,String orderNum, String profileId, String accessToken,OnPayListener listenner,String privatePartnerKey,String appid,String version)
	{
		super(activity);
		this.orderNum = orderNum;
		this.profileId = profileId;
		this.accessToken = accessToken;
		this.privatePartnerKey = privatePartnerKey;
		this.appid = appid;
		this.version = version;
		this.mListener = listenner;
	}
	
	
	/**
	 * ZhiFuBao gets Alipay outcomes, YinLian gets UnionPay outcomes and cancelDialog gets codes
	 * 7003 and 7004; on success the String is a JSON with profileID and orderNum, otherwise it is
	 * a message text.
	 */
	public interface OnPayListener
	{
		void cancelDialog(String result);
		void YinLian(boolean isSuccess,String result);
		void ZhiFuBao(boolean isSuccess,String result);		
	}
	
	
	
	public void payNormal()
	{
		//进入银联支付
		onlinePayment(PAYMENT_ONLINEPAYMENT_PLAT_YILIAN);
	}
	
	public void payAlipay()
	{
		//进入支付宝支付
		onlinePayment(PAYMENT_ONLINEPAYMENT_PLAT_ZHIFUBAO);
	}
	

	/**
	 * 在线支付提交订单(支付宝、银联)
	 * @param payment_plat_type 支付平台类型，Alipay = 1，YinLian= 3
	 */
	public void onlinePayment(final int payment_plat_type)
	{
		ApiClient apiClient = new ApiClient(context);
		
		// These defaults survive only for a type other than 1 or 3, which leaves plat_type 1,
		// carrier_id "1" and an empty url.
		int plat_type = 1;
		String carrier_id = "1";
		String url = "";
		
		// Both known types end with carrier_id "3", plat_type 3 and the same decoded PAY_URL; for
		// example, payAlipay gives payment_plat_type 1, carrier_id "3" and plat_type 3.
		switch (payment_plat_type)
		{
			case PAYMENT_ONLINEPAYMENT_PLAT_ZHIFUBAO:
				carrier_id = String.valueOf(3);
				plat_type = 3;
				url = new String(ByteDecoder.decode(AppConfig.PAY_URL));
				break;
			case PAYMENT_ONLINEPAYMENT_PLAT_YILIAN:
				carrier_id = String.valueOf(PAYMENT_ONLINEPAYMENT_PLAT_YILIAN);
				plat_type = PAYMENT_ONLINEPAYMENT_PLAT_YILIAN;
				url = new String(ByteDecoder.decode(AppConfig.PAY_URL));
				break;

			default:
				break;
		}
		
		// The signature covers the order number, the requested type as a string, carrier_id,
		// profileId and privatePartnerKey; the body carries both the requested type and plat_type.
		String sign = CommonUtils.sign(orderNum, String.valueOf(payment_plat_type), carrier_id, profileId, privatePartnerKey);
		
		String content = RequestParamBuilder.buildPayJson(orderNum, profileId, payment_plat_type, plat_type, sign, appid, version);
		
		apiClient.post(url, content, new HttpCallback()
		{
			@Override
			public void onStart()
			{

			}

			@Override
			public void onFinish()
			{
				
			}

			@Override
			public Object onParse(String content)
			{
				// The type is passed on because onSuccess casts the parsed object to
				// AlipayResponse for type 1 and to UnionPayResponse for type 3.
				return RequestParamBuilder.parsePayResult(content, payment_plat_type);
			}

			@Override
			public void onSuccess(Object result)
			{
				// This local PayResultHandler shadows the Handler field named handler, so the
				// field is reached below as PayServer.this.handler.
				PayResultHandler handler = new PayResultHandler();
				
				switch (payment_plat_type)
				{
					case PAYMENT_ONLINEPAYMENT_PLAT_ZHIFUBAO:
					{
						AlipayResponse ar = (AlipayResponse) result;
						
						Activity ctx = context;
						
						// start Alipay
						StringBuilder orderInfoBuilder = new StringBuilder();
		                // Builds key="value" pairs joined by &; each append opens with the quote
		                // that closes the previous value, so the final append of a single quote
		                // closes the last one.
		                orderInfoBuilder.append("partner=\"").append(ar.partner);
		                orderInfoBuilder.append("\"&seller=\"").append(ar.seller);
		                orderInfoBuilder.append("\"&out_trade_no=\"").append(ar.outTradeNo);
		                orderInfoBuilder.append("\"&subject=\"").append(ar.subject);
		                orderInfoBuilder.append("\"&body=\"").append(ar.body);
		                orderInfoBuilder.append("\"&total_fee=\"").append(ar.totalFee);
		                orderInfoBuilder.append("\"&notify_url=\"").append(ar.notifyUrl);
		                // extern_token is left out of the string entirely when it is null or
		                // empty.
		                if (!TextUtils.isEmpty(ar.externToken)) {
	                		orderInfoBuilder.append("\"&extern_token=\"").append(ar.externToken);
		                }
		                orderInfoBuilder.append("\"&sign=\"").append(ar.sign);
		                orderInfoBuilder.append("\"&sign_type=\"").append(ar.signType);
		                orderInfoBuilder.append("\"");
		                String orderInfo = orderInfoBuilder.toString();
		                // The result task is registered with the checker before the Alipay package
		                // is launched, and it receives the order string and PayServer.this.handler
		                // for reporting.
		                PackageChecker helper = new PackageChecker(ctx);
		                AlipayTask task = new AlipayTask();
		                AlipayResultTask resultTask = new AlipayResultTask(handler, helper, task, orderInfo, PayServer.this.handler, ctx);
		                helper.run(resultTask);
		                String packageName = "com.eg.android.AlipayGphone";
		                helper.launch(packageName);
						break;
					}
					case PAYMENT_ONLINEPAYMENT_PLAT_YILIAN:
					{
						UnionPayResponse up = (UnionPayResponse) result;
						
						Activity ctx = context;
						
						// start UnionPay 
						int ret = UPPayAssistEx.startPay(ctx, null, null, up.tradeNo, AppConfig.UNION_PAY_MODE);
						
						// Codes 2 and -1 are logged as the plugin being absent or needing an
						// upgrade and bring up an install prompt; any other code is only logged.
						if (ret == 2 || ret == -1)
						{
							Logger.logDebug("uppay", " plugin not found or need upgrade!!!");
							AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
							String uppay_title = ctx.getString(ResourceUtils.getStringId(ctx, "gome_confirm_install_hint"));
							String message = ctx.getString(ResourceUtils.getStringId(ctx, "gome_confirm_install_uppay"));
							builder.setTitle(uppay_title);
							builder.setMessage(message);
							// The negative button carries the confirm label; both listeners get
							// the local PayResultHandler and the shared handler.
							builder.setNegativeButton("确定", new PayDialogNegativeListener(handler, ctx, PayServer.this.handler));
							builder.setPositiveButton("取消", new PayDialogPositiveListener(handler, PayServer.this.handler));
							builder.create().show();
						}
						Logger.logDebug("uppay", "" + ret);
						break;
					}
					default:
						break;
				}
			}

			@Override
			public void onFail(FailMessage e)
			{
				// A failed order request dismisses the dialog through code 7003 (cancelDialog) and
				// also shows the failure text as a toast.
				Message msg2 = new Message();
				msg2.what = 7003;
				msg2.obj = "支付失败";
				handlerMoney.sendMessage(msg2);
				showToast(e.getMessage());
			}

			@Override
			public void onCancelled()
			{
				
			}
		});
	}
	

	/**
	 * The host Activity must forward its results here, because this is the only place that sends
	 * codes 7000 and 7001; without it, UnionPay outcomes never reach the listener. A null Intent
	 * sends nothing. "success" yields the profileID/orderNum JSON, "cancel" gives a cancel text,
	 * and every other value, including a missing extra, gives the failure text.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String str = data.getStringExtra("pay_result");
			if ("success".equals(str)) {
				JSONObject data_j = new JSONObject();
				try {
					data_j.put("profileID", profileId);
					data_j.put("orderNum", orderNum);
				} catch (JSONException e) {
				}

				String result = data_j.toString();
				Message msg = new Message();
				msg.what = 7000;
				msg.obj = result;
				handlerMoney.sendMessage(msg);

			} else if ("fail".equals(str)) {
				Message msg2 = new Message();
				msg2.what = 7001;
				msg2.obj = "支付失败";
				handlerMoney.sendMessage(msg2);
			} else if ("cancel".equals(str)) {
				Message msg2 = new Message();
				msg2.what = 7001;
				msg2.obj = "取消支付";
				handlerMoney.sendMessage(msg2);
			} else {
				Message msg2 = new Message();
				msg2.what = 7001;
				msg2.obj = "支付失败";
				handlerMoney.sendMessage(msg2);
			}
		}
	}
	
	/**
	 * dispatchMessage is overridden, so super first runs any Message callback or handleMessage,
	 * and then the switch turns the Alipay codes into handlerMoney messages.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			if (msg != null)
			{
				String result = (String) msg.obj;
				ResponseParser parser = null;
				
				switch (msg.what)
				{
					case 0:
					{
						if (!TextUtils.isEmpty(result))
						{
							try
							{
								parser = new ResponseParser(result);
								
								// Success needs the parsed result to equal "true", ignoring case;
								// any other value, including null, counts as a failure.
								boolean success = "true".equalsIgnoreCase(parser.getResult());
								
								if (success)
								{
									// handle success
									JSONObject data_j = new JSONObject();
									try {
										data_j.put("profileID", profileId);
										data_j.put("orderNum", orderNum);
									} catch (JSONException e) {
									}
			
									String result_success = data_j.toString();
									Message msg1 = new Message();
									msg1.what = 6000;
									msg1.obj = result_success;
									handlerMoney.sendMessage(msg1);
								}
								else
								{
									// memo comes from the raw result split on ";"; braces are
									// removed only when both { and } appear, so "{network error}"
									// becomes "network error", and if the memo then ends up empty,
									// no message is sent.
									String memo = ResultParser.parseParams(result, ";").optString("memo");
									if (!TextUtils.isEmpty(memo))
									{
										int index = memo.indexOf("{");
										int index1 = memo.indexOf("}");
										if (index != -1 && index1!= -1)
										{
											memo = memo.replace("{", "").replace("}", "");
										}
										if (!TextUtils.isEmpty(memo))
										{
											//支付失败
											Message msg1 = new Message();
											msg1.what = 6001;
											msg1.obj = memo;
											handlerMoney.sendMessage(msg1);
										}
									}
									else
									{
										//支付失败
										Message msg1 = new Message();
										msg1.what = 6001;
										msg1.obj = "支付失败";
										handlerMoney.sendMessage(msg1);
									}
								}
							}
							catch (Exception e)
							{
								// Any exception while parsing ends as a 6001 failure with the
								// generic failure text.
								e.printStackTrace();
								
								//支付失败
								Message msg1 = new Message();
								msg1.what = 6001;
								msg1.obj = "支付失败";
								handlerMoney.sendMessage(msg1);
							}
						}
						
						break;
					}
					// 6098 has no break: it sends 7003, then falls into 6099 and sends 7004, so
					// the listener gets two cancelDialog calls.
					case 6098:
					{
						//支付失败
						Message msg1 = new Message();
						msg1.what = 7003;
						msg1.obj = "支付失败";
						handlerMoney.sendMessage(msg1);
						// fall through
					}
					case 6099:
					{
						//支付失败
						Message msg1 = new Message();
						msg1.what = 7004;
						msg1.obj = "支付失败";
						handlerMoney.sendMessage(msg1);
						break;
					}
					default:
						break;
				}
			}
		}
	};

	/**
	 * Public so callers can post codes to it directly. It maps 6000/6001 to ZhiFuBao, 7000/7001 to
	 * YinLian and 7003/7004 to cancelDialog. It drops other codes, and drops every message when no
	 * listener is set.
	 */
	public Handler handlerMoney = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 6000:
				if (mListener != null) {
					mListener.ZhiFuBao(true, (String) msg.obj);
				}
				break;		
			case 6001:
				if (mListener != null) {
					mListener.ZhiFuBao(false, (String) msg.obj);
				}
				break;
				
			case 7000:
				if (mListener != null) {
					mListener.YinLian(true, (String) msg.obj);//true--成功
				}
				break;						
			case 7001:
				if (mListener != null) {
					mListener.YinLian(false, (String) msg.obj);//false--失败
				}
				break;
			
			case 7003:
				//dialog消失
				if (mListener != null) {
					mListener.cancelDialog((String) msg.obj);
				}
				break;
			case 7004:
				//dialog消失
				if (mListener != null) {
					mListener.cancelDialog((String) msg.obj);
				}
				break;
			default:
				break;
			}
			
		}
	};
	
}
