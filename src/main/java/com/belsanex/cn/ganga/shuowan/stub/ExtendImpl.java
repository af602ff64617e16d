/*
 * Stores role and zone ids from setRoleData in static fields shared by every instance, which
 * ChargerImpl reads when it opens payment. Both default to "1", and setData ignores its input.
 */
package com.belsanex.cn.ganga.shuowan.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.IExtend;

public final class ExtendImpl implements IExtend {
	public static String zoneId = "1";
	public static String roleId = "1";
	
	@Override
	public final void setData(Context context, String type, Object data) {
		// do nothing
	}

	@Override
	public final void setRoleData(Context context, String roleID, String roleName, String roleLevel, String zoneid, String zoneName) {
		zoneId = zoneid;
		roleId = roleID;
	}
}
