/*
 * Callback through which a running task reports a progress text to show.
 */
package com.bramelio.plugin.core.task;

/**
 * 任务进度监听
 */
public interface TaskListener {
	void showProgressMessage(String message);
}
