package com.belsanex.cn.ganga.base;

import android.content.Context;

import com.belsanex.cn.ganga.helper.SFOnlineInitListener;

/** Holds the listener that the channel's init reports to. */
public interface IInitListener {
	void setInitListener(Context context, SFOnlineInitListener listener);
}
