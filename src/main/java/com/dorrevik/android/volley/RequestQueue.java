package com.dorrevik.android.volley;

/** A queue of the served Volley library: add(request) adds a request, which then knows its queue. */
public class RequestQueue {
	private final com.android.volley.RequestQueue queue;

	public RequestQueue(com.android.volley.RequestQueue queue) {
		this.queue = queue;
	}

	public <T> Request<T> add(Request<T> request) {
		request.requestQueue = this;
		queue.add(request);
		return request;
	}
}
