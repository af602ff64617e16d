/*
 * Called only after the Dorrevik init succeeds; a failure is only logged.
 */
package com.dorrevik;

public interface InitListener {
	void onInitComplete();
}
