/*
 * Callback reporting a login outcome: success flag, message and type code.
 */
package com.norronex.platform.listener;

public interface OnQLUserLoginListener {
	void userLogin(boolean success, String message, int type);
}
