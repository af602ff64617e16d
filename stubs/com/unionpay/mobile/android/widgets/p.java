/*
 * Stand-in for a UnionPay plugin widget (the one upviews.b turns off).
 */
package com.unionpay.mobile.android.widgets;

public class p extends y {
}
