/*
 * Splits a raw Alipay result on ";", keeps the braced value of its resultStatus and result parts,
 * then takes the merchant order number out of result; a null input leaves every field null.
 */
package com.norronex.payment.alipay;

/**
 * 支付宝支付结果：resultStatus={..};memo={..};result={..}，取其状态和结果
 */
public class PayResult {
	private String resultStatus;
	private String result;
	/** 商户订单号，取自 result 中的 out_trade_no="..." */
	public String out_trade_no;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus is tested first because "resultStatus" also starts with "result", so
			// only the other parts that begin with result reach the branch below.
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part);
			} else if (part.startsWith("result")) {
				result = valueOf(part);
			}
		}
		if (result != null) {
			int start = result.indexOf("out_trade_no=\"");
			if (start >= 0) {
				start += "out_trade_no=\"".length();
				out_trade_no = result.substring(start, result.indexOf('"', start));
			}
		}
	}

	private static String valueOf(String part) {
		// Takes the text between the first '{' and the last '}', so "result={ok}" gives ok.
		return part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
