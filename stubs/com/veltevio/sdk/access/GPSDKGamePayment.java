/*
 * Stand-in for the guopan channel SDK's access API (com.veltevio.sdk.access), its sign-in and billing
 * service, which can't be had here. See GPApi.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
	public String mItemName;
	public String mPaymentDes;
	public float mItemPrice;
	public Activity mCurrentActivity;
	public String mSerialNumber;
	public String mItemId;
	public String mReserved;
}
