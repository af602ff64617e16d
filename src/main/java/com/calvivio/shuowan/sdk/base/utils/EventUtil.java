/*
 * Process-wide registry mapping event names to lists of callbacks. Registering and removing are
 * synchronized, and call runs every callback of a name in order.
 */
package com.calvivio.shuowan.sdk.base.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件分发：每个事件名下按注册顺序保存回调
 */
public class EventUtil {
	private static final EventUtil instance = new EventUtil();
	private final Map<String, List<EventCallback>> callbacks = new HashMap<String, List<EventCallback>>();

	public static EventUtil getInstance() {
		return instance;
	}

	public synchronized void addCallback(String key, EventCallback callback) {
		List<EventCallback> list = callbacks.get(key);
		if (list == null) {
			list = new ArrayList<EventCallback>();
			callbacks.put(key, list);
		}
		list.add(callback);
	}

	public synchronized void removeAllCallback(String key) {
		callbacks.remove(key);
	}

	public synchronized void clear() {
		callbacks.clear();
	}

	/**
	 * 依次调用该事件的所有回调
	 *
	 * @return 有回调返回true时为true；没有回调时为false
	 */
	public boolean call(String key, Object... params) {
		List<EventCallback> list;
		synchronized (this) {
			list = callbacks.get(key);
			if (list == null) {
				return false;
			}
			// Copies the list under the lock and runs the callbacks outside it, so a callback may
			// add or remove callbacks without breaking the loop.
			list = new ArrayList<EventCallback>(list);
		}
		boolean handled = false;
		for (EventCallback callback : list) {
			// Uses |= rather than || so every callback runs, even after one has handled the event.
			handled |= callback.callback(params);
		}
		return handled;
	}
}
