package com.dorrevik.android.volley;

/** An error of the served Volley library, with the response (if any) of the error it stands for. */
public class VolleyError extends com.android.volley.VolleyError {
	public VolleyError(com.android.volley.VolleyError error) {
		super(error.networkResponse);
		initCause(error);
	}
}
