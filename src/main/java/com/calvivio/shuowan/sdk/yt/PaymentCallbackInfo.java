package com.calvivio.shuowan.sdk.yt;

/**
 * 支付返回信息
 * 
 */
public class PaymentCallbackInfo {
	
	/** 金额 */
	public double money;
	/** 接口返回 */
	public String msg;
	
}
