/*
 * Immutable record of a signed-in account: the channel's user id, the login token and the channel
 * id, all set once in the constructor.
 */
package com.belsanex.cn.ganga.helper;

/** The account a channel's login signed in. */
public class SFOnlineUser {
	private final String channelUserId;
	private final String token;
	private final String channelId;

	public SFOnlineUser(String channelUserId, String token, String channelId) {
		this.channelUserId = channelUserId;
		this.token = token;
		this.channelId = channelId;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getToken() {
		return token;
	}

	public String getChannelId() {
		return channelId;
	}
}
