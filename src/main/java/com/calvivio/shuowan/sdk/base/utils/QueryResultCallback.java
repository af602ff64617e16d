/*
 * Receives the outcome of UnionOrderQuery.queryOrder on the main thread.
 */
package com.calvivio.shuowan.sdk.base.utils;

/**
 * 结果回调："success" 或错误信息
 */
public interface QueryResultCallback {
	void onResult(String result);
}
