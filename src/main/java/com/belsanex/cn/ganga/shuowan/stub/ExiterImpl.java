/*
 * Has no exit flow of its own; exit only calls onNoExiterProvide on a non-null listener, leaving
 * the exit handling to that listener.
 */
package com.belsanex.cn.ganga.shuowan.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

public final class ExiterImpl implements IExiter {
	public final void exit(Activity activity, SFOnlineExitListener listener) {
		if (listener != null) {
			listener.onNoExiterProvide();
		}
	}
}
