/*
 * Stand-in for the ShuoWan SDK's patch web view (loaded by name by SDKTool): shows the SDK server's user
 * page (the server stand-in's).
 */
package com.calvivio.shuowan.sdk.web;

import android.content.Context;
import android.webkit.WebView;

import com.calvivio.shuowan.sdk.base.utils.Constants;

public class ShuoWanWebView extends WebView {
	public ShuoWanWebView(Context context) {
		super(context);
		loadUrl(Constants.serverUrl() + "/");
	}
}
