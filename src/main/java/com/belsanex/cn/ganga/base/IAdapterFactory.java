/*
 * Supplies a channel adapter's parts; SFOnlineHelper loads an implementation by reflection and
 * uses its activity stub.
 */
package com.belsanex.cn.ganga.base;

public interface IAdapterFactory {
	ICharger charger();

	IActivityStub activityStub();

	IExiter exiter();

	IUserManager userManager();

	IExtend extend();
}
