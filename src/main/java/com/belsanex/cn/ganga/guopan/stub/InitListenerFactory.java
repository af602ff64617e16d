/*
 * Keeps the init listener that SFOnlineHelper.onCreate hands in, in a static field that
 * getInitListener reads later; it is null until set, and each set replaces the last.
 */
package com.belsanex.cn.ganga.guopan.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.IInitListener;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;

public class InitListenerFactory implements IInitListener {

	private static SFOnlineInitListener mInitListener = null;

	public void setInitListener(Context context, SFOnlineInitListener initListener) {
		mInitListener = initListener;
	}

	public static SFOnlineInitListener getInitListener() {
		return mInitListener;
	}
}
