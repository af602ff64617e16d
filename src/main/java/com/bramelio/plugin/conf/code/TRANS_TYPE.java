/*
 * Each payment method carries a short lowercase code string, returned by getCode, such as "alipay"
 * for ALIPAY.
 */
package com.bramelio.plugin.conf.code;

/**
 * 支付方式
 */
public enum TRANS_TYPE {
	ALIPAY("alipay"), BAIDU_PAY("baidupay"), QQ_PAY("qqpay"), UPMP("upmp"), WECHAT_WAP_PAY("wechatwap"),
	WECHAT_PLUGIN_PAY("wechatplugin");

	private final String code;

	TRANS_TYPE(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
