/*
 * Base for Volley requests that holds a form parameter map returned by getParams. When an error is
 * delivered and an error listener is set, it also queues a POST to a collect URL that reports an
 * HTTP or HTTPS failure.
 */
package com.dorrevik.data.request;

import android.net.Uri;

import com.dorrevik.android.volley.Request;
import com.dorrevik.android.volley.Response;
import com.dorrevik.android.volley.VolleyError;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.stats.ResultCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> extends Request<T> {
    protected Map<String, String> params;

    public BaseRequest(int method, String url, Map<String, String> params,
               Response.ErrorListener listener) {
        super(method, url, listener);
        this.params = params;
    }

    private static Gson createGson(){
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        return builder.create();
    }

    /**
     * Final so subclasses cannot skip the report; the superclass delivery runs first, then the
     * report request is queued.
     */
    @Override
    public final void deliverError(VolleyError volleyError) {
        super.deliverError(volleyError);

        if (errorListener != null) {
            Uri uri = null;
            // The result code follows ApiUrls.useHttps at the time of the error, so the report
            // names the scheme then in use.
            if (ApiUrls.useHttps) {
                uri = ApiUrls.buildCollectUrl(ResultCode.CC_HTTPS, "HTTPS ERROR");
            } else {
                uri = ApiUrls.buildCollectUrl(ResultCode.CC_HTTP, "HTTP ERROR");
            }
            Map<String, String> params = new HashMap<String, String>();

            // The report is built with an empty parameter map and null listeners, so nothing is
            // passed back about its own outcome.
            JsonRequest clientCollectReq = new JsonRequest<BaseTO>(Method.POST,
                    uri.toString(), null, null, params, BaseTO.class);

            requestQueue.add(clientCollectReq);
        }
    }

    /**
     * Returns the constructor's map itself, possibly null, so later changes to that map show up
     * here.
     */
    @Override
    public final Map<String, String> getParams() {
        return params;
    }
}
