/*
 * Builds the SFOnlineUser a channel login reports, from the channel's user id and token plus the
 * channel id read from the app's com.belsanex.channelid meta-data, which is "" when that key is
 * absent.
 */
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

/** Makes the user that a channel's login reports. */
public final class SFOnlineUserFactory {
	private SFOnlineUserFactory() {
	}

	public static SFOnlineUser createUser(Activity activity, String channelUserId, String userName, String token) {
		return new SFOnlineUser(channelUserId, token,
				IUtils.getMetaDataString(activity, "com.belsanex.channelid"));
	}
}
