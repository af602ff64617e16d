/*
 * Stand-in for a UnionPay plugin view: b is its open panel, which upviews.b closes if shown.
 */
package com.unionpay.mobile.android.upviews;

public class a {
	public Panel b;

	public static class Panel {
		boolean shown;

		public boolean a() {
			return shown;
		}

		public void c() {
			shown = false;
		}
	}
}
