package com.belsanex.cn.ganga.youleyuan.stub;

import android.app.Activity;
import android.content.Context;

import com.norronex.sdk.QLGameSDK;
import com.belsanex.cn.ganga.base.IExtend;

/**
 * Extension hooks: setRoleData does nothing, and setData ignores key and obj and only starts the
 * SDK's version check.
 */
public final class ExtendImpl implements IExtend {
	@Override
	public final void setRoleData(Context context, String roleId,
	                                                         String roleName, String roleLevel,
	                                                         String zoneId, String zoneName) {
	}
	
	@Override
	public final void setData(Context context, String key, Object obj) {
		// context must be an Activity, or this cast throws ClassCastException.
		QLGameSDK.getInstance().checkAPKVersion((Activity) context);
	}
}
