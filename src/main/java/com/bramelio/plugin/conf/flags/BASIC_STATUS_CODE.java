/*
 * getCode gives each outcome as a string, from "0" for success to "2" for a timeout.
 */
package com.bramelio.plugin.conf.flags;

/**
 * 任务处理结果
 */
public enum BASIC_STATUS_CODE {
	HANDLE_SUCCESS("0"), HANDLE_ERROR("1"), HANDLE_NET_TIME_OUT("2");

	private final String code;

	BASIC_STATUS_CODE(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
