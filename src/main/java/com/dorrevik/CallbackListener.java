package com.dorrevik;

/** The answer of a login, payment or exit dialog: 2000 done, 2001 failed, 2002 cancelled. */
public interface CallbackListener {
	void callback(int code, Object data);
}
