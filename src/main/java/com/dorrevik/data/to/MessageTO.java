package com.dorrevik.data.to;

import java.util.List;

/** The user's messages, newest first, and how many are new. */
public final class MessageTO extends BaseTO {
	private List<String> messages;
	private int newMsgNum;

	public List<String> getMessages() {
		return messages;
	}

	public int getNewMsgNum() {
		return newMsgNum;
	}
}
