/*
 * Runs a task from string arguments and returns its outcome as a TaskMessage.
 */
package com.bramelio.plugin.core.task.remote.executor;

import com.bramelio.plugin.core.task.dto.TaskMessage;

public interface TaskExecutor {
	TaskMessage execute(String... strings);
}
