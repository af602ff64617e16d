/*
 * Stand-in for the UpYun form-upload library's error (com.upyun.api.utils), which can't be had.
 */
package com.upyun.api.utils;

public class UpYunException extends Exception {
	public UpYunException(String message) {
		super(message);
	}
}
