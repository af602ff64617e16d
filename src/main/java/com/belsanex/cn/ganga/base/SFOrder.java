package com.belsanex.cn.ganga.base;

/** An order made for a payment. */
public class SFOrder {
	public String orderId;
}
