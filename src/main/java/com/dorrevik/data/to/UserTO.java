/*
 * Plain data for Gson: Util stores it as JSON in preferences and rebuilds it, and an unsaved user
 * comes back with strings null and ints 0.
 */
package com.dorrevik.data.to;

/** The signed-in user, as the login answers it. */
public final class UserTO extends BaseTO {
	private String userId;
	private String userName;
	private String token;
	private int level;
	private int vipLevel;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public int getLevel() {
		return level;
	}

	public int getVipLevel() {
		return vipLevel;
	}
}
