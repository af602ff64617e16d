package com.dorrevik.android.volley;

import java.util.Map;

/**
 * A request of the served Volley library, with its error listener (a_4), the queue it was added to (b_3) and its
 * form parameters (m()) reachable from the SDK's requests.
 */
public abstract class Request<T> extends com.android.volley.Request<T> {
	protected Response.ErrorListener a_4;
	protected RequestQueue b_3;

	public Request(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
		a_4 = listener;
	}

	public Map<String, String> m() {
		return null;
	}

	@Override
	protected Map<String, String> getParams() {
		return m();
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		deliverError(error instanceof VolleyError ? (VolleyError) error : new VolleyError(error));
	}

	public void deliverError(VolleyError error) {
		super.deliverError(error);
	}
}
