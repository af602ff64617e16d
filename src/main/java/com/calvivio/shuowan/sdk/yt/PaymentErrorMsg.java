/*
 * Failure details for OnPaymentListener.paymentError: a code from the CODE_ constants, a message
 * and the amount involved.
 */
package com.calvivio.shuowan.sdk.yt;

public class PaymentErrorMsg {

	/** 支付成功 */
	public static final int CODE_SUCCESS = 0;
	/** 支付失败 */
	public static final int CODE_FAILED = 1;
	/** 支付取消 */
	public static final int CODE_CANCEL = 2;
	/** 未知 */
	public static final int CODE_UNKNOW = 3;
	
	/** 错误信息的编码 */
	public int code;
	/** 错误信息 */
	public String msg;
	/**支付金额*/
	public double money;

}
