package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;

/** One payment as the game asked for it. */
public class PayInfo {
	public boolean isCharge;
	/** price of one item, in fen */
	public int unitPrice;
	public int defaultCount;
	public String itemName;
	public String callbackInfo;
	public String callbackUrl;
	public SFOnlinePayResultListener payCallback;
}
