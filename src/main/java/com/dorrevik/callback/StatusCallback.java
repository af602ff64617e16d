/*
 * Callback contract for reporting an integer code, progress counts and text messages.
 */
package com.dorrevik.callback;

public interface StatusCallback {
	void onCode(int code);
	void onProgress(long current, long total);
	void onMessage(String message);
}
