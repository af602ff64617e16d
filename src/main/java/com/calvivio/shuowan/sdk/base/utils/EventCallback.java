/*
 * Listener for EventUtil events; the parameters are whatever the caller passed.
 */
package com.calvivio.shuowan.sdk.base.utils;

/**
 * 事件回调：返回true表示事件已处理，SDK不再走自带的流程
 */
public interface EventCallback {
	boolean callback(Object... params);
}
