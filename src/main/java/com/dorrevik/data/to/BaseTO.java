package com.dorrevik.data.to;

/** The server's answer: code 0 done, anything else failed, with msg telling why. */
public class BaseTO {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
