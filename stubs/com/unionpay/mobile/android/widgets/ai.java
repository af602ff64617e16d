/*
 * Stand-in for a UnionPay plugin widget (the switch upviews.b turns on).
 */
package com.unionpay.mobile.android.widgets;

public class ai extends y {
}
