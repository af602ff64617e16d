/*
 * Marks SDK setup as finished by setting the shared initialized flag, which lets login proceed. It
 * then reports success to the registered init listener.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.util.Log;

import com.dorrevik.InitListener;

final class InitCompleteListener implements InitListener
{
    private DorrevikActivityStub activityStub;
    
    InitCompleteListener(DorrevikActivityStub dorrevikActivityStub) {
        activityStub = dorrevikActivityStub;
    }

    public final void onInitComplete()
    {
        Log.e("dorrevik", "init complete");
        DorrevikActivityStub.initialized = true;
        // The flag above is set even when this check fails, so login works although no success
        // response is sent.
        if (DorrevikActivityStub.isRequiredClassLoaded(activityStub.activity) && InitListenerFactory.getInitListener() != null) {
        	InitListenerFactory.getInitListener().onResponse("success","");
        }
    }
}
