/*
 * Only one constant is defined; getCode returns its string form, "A001" for SUCCESS.
 */
package com.bramelio.plugin.conf.flags;

/**
 * 服务器应答码 (responseCode)：A001 成功 (A002 为错误)
 */
public enum BRAMELIO_STATUS_CODE {
	SUCCESS("A001");

	private final String code;

	BRAMELIO_STATUS_CODE(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
