/*
 * Declares a validity check and a token string getter.
 */
package com.calvivio.shuowan.sdk;

public interface SDKCallback {
	boolean isValid();
	
	String getToken();
}
