/*
 * Callback reporting a consume outcome: success flag, message and type code.
 */
package com.norronex.platform.listener;

public interface OnQLConsumeListener {
	void consume(boolean success, String message, int type);
}
