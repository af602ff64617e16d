/*
 * Opens the SDK exit dialog and sends its result through ExitCallback. ExitCallback uses this
 * object's handler to post the outcome to the listener later.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorrevik.Dorrevik;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

public final class DorrevikExiter implements IExiter
{
    Handler handler = null;

	public final void exit(Activity a, SFOnlineExitListener exitListener) {
		if (Dorrevik.getInstance() != null)
		{
			Dorrevik.getInstance().openExitDialog(a, new ExitCallback(this, exitListener));
		}
	}

	/**
	 * Creates the main-looper handler once. ExitCallback calls this before posting, so the delayed
	 * exit tasks run on the main thread.
	 */
	final void prepareHandler()
	{
        if (handler == null)
            handler = new MainHandler(Looper.getMainLooper());
	}

}
