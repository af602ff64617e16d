/*
 * Callback reporting a user exit outcome: success flag, message, type code.
 */
package com.norronex.platform.listener;

public interface OnQLUserExitListener {
	void userExit(boolean success, String message, int type);
}
