package com.belsanex.cn.ganga.youleyuan.stub;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;

/**
 * Supplies the platform adapters to the base layer. Each accessor builds its adapter on the first
 * request and hands back that same object on later calls to this factory, so any state an adapter
 * keeps, such as the pending PayInfo in SdkCharger, lives as long as the factory. Different
 * factory instances do not share adapters.
 */
public class AdapterFactory implements IAdapterFactory {
	
	private SdkCharger chargerImpl;
	private SdkActivityStub activityStubImpl;
	private UserManagerImpl userManagerImpl;
	private SdkExiter exiterImpl;
	private ExtendImpl extend;
	
	@Override
	public ICharger charger() {
		if (chargerImpl == null) {
			chargerImpl = new SdkCharger();
		}
		return chargerImpl;
	}
	
	@Override
	public IActivityStub activityStub() {
		if (activityStubImpl == null) {
			activityStubImpl = new SdkActivityStub();
		}
		return activityStubImpl;
	}
	
	@Override
	public IExiter exiter() {
		if (exiterImpl == null) {
			exiterImpl = new SdkExiter();
		}
		return exiterImpl;
	}
	
	@Override
	public IUserManager userManager() {
		if (userManagerImpl == null) {
			userManagerImpl = new UserManagerImpl();
		}
		return userManagerImpl;
	}
	
	@Override
	public IExtend extend() {
		if (extend == null) {
			extend = new ExtendImpl();
		}
		return extend;
	}
}
