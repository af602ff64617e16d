/*
 * Stand-in for a UnionPay plugin widget: the base of the widgets upviews.b switches.
 */
package com.unionpay.mobile.android.widgets;

public class y {
	protected boolean on;

	public void a(boolean on) {
		this.on = on;
	}
}
