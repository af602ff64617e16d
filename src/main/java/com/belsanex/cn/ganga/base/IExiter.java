package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

/** The channel's exit: ends with onNoExiterProvide() or onSDKExit(exit). */
public interface IExiter {
	void exit(Activity activity, SFOnlineExitListener listener);
}
