package com.cyroza.game.sdk.server;

import android.app.Activity;

import unnamed.CommonUtils;

/**
 * The screen a server request belongs to, and its messages to the person.
 */
public class BaseServer {
    protected Activity context;

    public BaseServer(Activity context) {
        this.context = context;
    }

    public void showToast(String text) {
        CommonUtils.showToast(context, text);
    }

    public void showToast(int textResId) {
        showToast(context.getString(textResId));
    }
}
