/*
 * Returns false for every resultInfo, whatever it holds.
 */
package com.norronex.payment.alipay;

/**
 * 校验支付宝同步返回结果的签名
 */
public class SignUtils {
	/**
	 * 验签需要支付宝公钥，项目中没有，结果一律视为未通过
	 */
	public static boolean checkSign(String resultInfo) {
		return false;
	}
}
