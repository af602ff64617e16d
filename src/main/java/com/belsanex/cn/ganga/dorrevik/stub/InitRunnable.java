/*
 * Creates the SDK from the stub's activity and the app id, key, channel and platform held by
 * AppConfig, and stores it in the stub's sdk field. It then configures the icon, the initial
 * location and the logout listener. Passing InitCompleteListener means completion sets the
 * initialized flag and notifies the init listener.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import com.dorrevik.Dorrevik;
import com.belsanex.cn.ganga.dorrevik.config.AppConfig;

final class InitRunnable implements Runnable
{
    private DorrevikActivityStub activityStub;
    
    InitRunnable(DorrevikActivityStub dorrevikActivityStub)
	{
        activityStub = dorrevikActivityStub;
	}
	
	public final void run()
	{
        activityStub.sdk = Dorrevik.getInstance(activityStub.activity, AppConfig.instance().appId, AppConfig.instance().appKey, AppConfig.instance().channel, AppConfig.instance().platform, new InitCompleteListener(activityStub));
        activityStub.sdk.showDorrevikIconAfterLogined(true);
        activityStub.sdk.setInitLocation(4);
        activityStub.sdk.setLogoutListener(new LogoutCallback());
	}
}
