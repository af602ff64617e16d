package com.norronex.loopj.httpclient;

/**
 * The loopj android-async-http request parameters (1.4.6) under the name this SDK uses.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
