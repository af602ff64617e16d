package com.belsanex.cn.ganga.base;

import android.content.Context;

/** Extra data and the player's role, reported to the channel. */
public interface IExtend {
	void setData(Context context, String key, Object value);

	void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName);
}
