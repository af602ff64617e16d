package com.dorrevik.android.volley;

/** The listeners of the served Volley library's requests. */
public final class Response {
	private Response() {
	}

	public interface Listener<T> extends com.android.volley.Response.Listener<T> {
	}

	public interface ErrorListener extends com.android.volley.Response.ErrorListener {
	}
}
