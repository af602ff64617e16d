package com.norronex.loopj.httpclient;

/**
 * The loopj android-async-http text response handler (1.4.6) under the name this SDK uses.
 */
public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {
}
