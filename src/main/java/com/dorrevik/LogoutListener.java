/*
 * Hears the outcome of Dorrevik.logout: success after local state is cleared, otherwise the error
 * message.
 */
package com.dorrevik;

public interface LogoutListener {
	void onLogoutSuccess();

	void onLogoutError(String msg);
}
