/*
 * Volley calls parseNetworkResponse with the raw answer, and this turns its body into an object of
 * the class given at construction using Gson, with cache headers taken from the answer.
 * deliverResponse then passes that object to the listener, if one was given. A charset or JSON
 * failure becomes a ParseError, which goes to the error listener handed to BaseRequest instead.
 */
package com.dorrevik.data.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorrevik.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/** A form request whose JSON answer is read into an object of the given class. */
public class JsonRequest<T> extends BaseRequest<T> {
	private final Response.Listener<T> listener;
	private final Class<T> type;

	public JsonRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener,
			Map<String, String> params, Class<T> type) {
		super(method, url, params, errorListener);
		this.listener = listener;
		this.type = type;
	}

	@Override
	protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, falling back to UTF-8 when the
			// header names none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return com.android.volley.Response.success(new Gson().fromJson(json, type),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JsonParseException e) {
			return com.android.volley.Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
