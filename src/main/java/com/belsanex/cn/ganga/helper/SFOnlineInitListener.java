package com.belsanex.cn.ganga.helper;

/** Hears the channel's init: code is "success" or "fail". */
public interface SFOnlineInitListener {
	void onResponse(String code, String message);
}
