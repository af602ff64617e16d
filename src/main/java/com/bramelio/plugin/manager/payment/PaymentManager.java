/*
 * Eagerly created singleton reached through getInstance; it holds no state of its own.
 */
package com.bramelio.plugin.manager.payment;

/**
 * 报文管理器
 */
public final class PaymentManager {
	private static final PaymentManager instance = new PaymentManager();

	public static PaymentManager getInstance() {
		return instance;
	}
}
