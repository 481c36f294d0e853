/*
 * Hands out the channel's adapter objects, creating each one on first request and returning that
 * same instance on later calls to this factory. The check-then-create steps are not synchronized,
 * so the one-instance rule holds only when calls come from a single thread.
 */
package com.belsanex.cn.ganga.ruyou.stub;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;

public class AdapterFactory implements IAdapterFactory{
	private ExiterImpl exiterImpl;
	private UserManagerImpl userManagerImpl;
	private ChargerImpl chargerImpl;
	private ActivityStubImpl activityStubImpl;
	private ExtendImpl extend;

	@Override
	public ICharger charger(){
		if(chargerImpl==null){
			chargerImpl = new ChargerImpl();
		}
		return chargerImpl;
	}

	@Override
	public IActivityStub activityStub(){
		// One stub per factory also means one Listener, because the stub creates the Listener it
		// registers.
		if(activityStubImpl==null){
			activityStubImpl = new ActivityStubImpl();
		}
		return activityStubImpl;
	}


	@Override
	public IExiter exiter() {
		if(exiterImpl==null){
			exiterImpl = new ExiterImpl();
		}
		return exiterImpl;
	}

	@Override
	public IUserManager userManager(){
		if(userManagerImpl==null){
			userManagerImpl = new UserManagerImpl();
		}
		return userManagerImpl;
	}

	@Override
	public IExtend extend(){
		if(extend==null){
			extend = new ExtendImpl();
		}
		return extend;
	}
}
