package com.norronex.loopj.httpclient;

/**
 * The loopj android-async-http client (1.4.6) under the name this SDK uses.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
