/*
 * Keeps the last role id and role name reported by the game in static fields, which
 * DorrevikCharger passes to the payment dialog. setData stores nothing.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.IExtend;

public final class DorrevikExtend implements IExtend {

	/**
	 * Null until setRoleData runs. Static so every instance and the charger see the same values.
	 */
	public static String roleId;
	public static String roleName;

	public DorrevikExtend() {

	}

	@Override
	public final void setData(Context context, String key, Object value) {
	}

	@Override
	public final void setRoleData(Context context, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName) {
		DorrevikExtend.roleId = roleId;
		DorrevikExtend.roleName = roleName;
	}
}
