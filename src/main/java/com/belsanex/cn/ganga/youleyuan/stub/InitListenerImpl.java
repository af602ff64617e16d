package com.belsanex.cn.ganga.youleyuan.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.IInitListener;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;

/**
 * Keeps the init listener in a static field, so it is shared by all instances; the last
 * setInitListener call wins, and getInitListener returns null until one is made.
 */
public final class InitListenerImpl implements IInitListener {

	private static SFOnlineInitListener initListener = null;
	
	@Override
	public final void setInitListener(Context context, SFOnlineInitListener listener) {
		InitListenerImpl.initListener = listener;
	}

	public static SFOnlineInitListener getInitListener(){
		return initListener;
	}
	
}
