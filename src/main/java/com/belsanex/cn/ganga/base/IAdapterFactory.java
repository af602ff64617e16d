package com.belsanex.cn.ganga.base;

/** The five parts of one channel's adapter, made by com.belsanex.cn.ganga.<channel>.stub.AdapterFactory. */
public interface IAdapterFactory {
	ICharger charger();

	IActivityStub activityStub();

	IExiter exiter();

	IUserManager userManager();

	IExtend extend();
}
