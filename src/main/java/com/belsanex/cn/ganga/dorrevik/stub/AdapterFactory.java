/*
 * Hands out one lazily created adapter for charging, activity lifecycle, exit, user management and
 * role data. Each accessor builds its object on the first call and returns that same object on
 * later calls from this factory. Objects that keep state, such as the charger's current PayInfo,
 * therefore carry it across calls.
 */
package com.belsanex.cn.ganga.dorrevik.stub;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;

public class AdapterFactory implements IAdapterFactory {

	private DorrevikCharger chargerImpl;
	private DorrevikActivityStub activityStubImpl;
	private DorrevikExiter exiterImpl;
	private UserManagerImpl userManagerImpl;
	private DorrevikExtend extend;
	

	@Override
	public ICharger charger() {
		if (chargerImpl == null)
			chargerImpl = new DorrevikCharger();
		return chargerImpl;
	}

	@Override
	public IActivityStub activityStub() {

		if (activityStubImpl == null)
			activityStubImpl = new DorrevikActivityStub();
		return activityStubImpl;
	}

	@Override
	public IExiter exiter() {
		if (exiterImpl == null)
			exiterImpl = new DorrevikExiter();
		return exiterImpl;
	}

	@Override
	public IUserManager userManager() {
		if (userManagerImpl == null)
			userManagerImpl = new UserManagerImpl();
		return userManagerImpl;
	}

	@Override
	public IExtend extend() {
		if (extend == null) {
			extend = new DorrevikExtend();
		}
		return extend;
	}

}
