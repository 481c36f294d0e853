/*
 * Sends login to the SDK and relays login outcomes to the game's listener, which Listener also
 * reads to report SDK login and logout events. logout never calls the SDK; it only notifies that
 * listener.
 */
package com.belsanex.cn.ganga.ruyou.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.lorletec.tv.sdk.core.RuYouSDK;

public final class UserManagerImpl implements IUserManager,SFOnlineLoginListener{

	/**
	 * Static so that Listener can reach it, and null until setUserListener runs. The relay methods
	 * skip it while it is null.
	 */
	private static SFOnlineLoginListener userListener;
	
	public UserManagerImpl() {
		new Listener();
	}
	
	public static SFOnlineLoginListener getUserListener(){
		return userListener;
	}
			
	@Override
	public final void login(Activity activity, Object customObject) {
		// Stored before login so that Listener.onLogin can hand it back with the user.
		Listener.setCustomObject(customObject);
		RuYouSDK.login();
	}

	@Override
	public final void logout(Activity activity, Object customObject) {
		onLogout(customObject);
	}

	@Override
	public final void onLogout(Object customObject) {
		if (userListener != null) {
			userListener.onLogout(customObject);
		}
	}

	@Override
	public final void onLoginSuccess(SFOnlineUser user, Object customObject) {
		if (userListener != null) {
			userListener.onLoginSuccess(user, customObject);
		}
	}

	@Override
	public final void onLoginFailed(String reason, Object customObject) {
		if (userListener != null) {
			userListener.onLoginFailed(reason, customObject);
		}
	}

	@Override
	public final void setUserListener(Activity activity,
			SFOnlineLoginListener loginListener) {
		userListener = loginListener;
	}

}
