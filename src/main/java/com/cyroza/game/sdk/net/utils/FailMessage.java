/*
 * Holds a failed request's error code, reason text and a Y/N captcha flag; getMessage and
 * setMessage read and write the reason field, and setNeedCaptcha writes the captcha flag.
 */
package com.cyroza.game.sdk.net.utils;

public class FailMessage {

	/**
	 * 错误码
	 */
	private String code;
	/**
	 * 错误描述
	 */
	private String reason;
	/**
	 * 是否需要验证码 Y/N
	 */
	private String captchaRequired;

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getMessage() {
		return reason;
	}

	public final void setMessage(String reason) {
		this.reason = reason;
	}

	public final String getCaptchaRequired() {
		return captchaRequired;
	}

	public final void setNeedCaptcha(String captchaRequired) {
		this.captchaRequired = captchaRequired;
	}

}
