package com.dorrevik.android.volley;

/** A queue of the served Volley library: a(request) adds a request, which then knows its queue. */
public class RequestQueue {
	private final com.android.volley.RequestQueue queue;

	public RequestQueue(com.android.volley.RequestQueue queue) {
		this.queue = queue;
	}

	public <T> Request<T> a(Request<T> request) {
		request.b_3 = this;
		queue.add(request);
		return request;
	}
}
