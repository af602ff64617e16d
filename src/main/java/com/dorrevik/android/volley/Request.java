package com.dorrevik.android.volley;

/**
 * A request of the served Volley library, with its error listener and the queue it was added to reachable from the
 * SDK's requests.
 */
public abstract class Request<T> extends com.android.volley.Request<T> {
	protected Response.ErrorListener errorListener;
	protected RequestQueue requestQueue;

	public Request(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
		errorListener = listener;
	}

	@Override
	public void deliverError(com.android.volley.VolleyError error) {
		deliverError(error instanceof VolleyError ? (VolleyError) error : new VolleyError(error));
	}

	public void deliverError(VolleyError error) {
		super.deliverError(error);
	}
}
