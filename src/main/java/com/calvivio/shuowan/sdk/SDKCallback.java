/*
 * Declares a validity check, a token string getter, and the Back key handling of SDKActivity's screen.
 */
package com.calvivio.shuowan.sdk;

public interface SDKCallback {
	boolean isValid();
	
	String getToken();

	/**
	 * @return true when the Back key was handled
	 */
	boolean handleBack();
}
