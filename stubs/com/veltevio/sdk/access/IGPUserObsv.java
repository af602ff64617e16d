/*
 * Stand-in for the guopan channel SDK's access API (com.veltevio.sdk.access), its sign-in and billing
 * service, which can't be had here. See GPApi.
 */
package com.veltevio.sdk.access;

public interface IGPUserObsv {
	void onFinish(GPUserResult result);
}
