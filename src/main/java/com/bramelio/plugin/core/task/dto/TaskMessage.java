/*
 * Mutable result of a task: status, reply and error codes, message and all reply fields; every
 * field starts null.
 */
package com.bramelio.plugin.core.task.dto;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;

import java.util.HashMap;

/**
 * 任务结果
 */
public final class TaskMessage {
	public BASIC_STATUS_CODE status;
	public String respCode;
	public String errorCode;
	public String respMsg;
	/** 应答的全部字段 */
	public HashMap mask;
}
