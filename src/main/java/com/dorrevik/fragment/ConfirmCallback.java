/*
 * A callback interface with one method that takes no arguments and returns nothing.
 */
package com.dorrevik.fragment;

public interface ConfirmCallback {
	void onConfirm();
}
