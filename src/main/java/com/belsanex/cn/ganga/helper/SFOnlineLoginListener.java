/*
 * Hears of login success with the user, of failure with a reason, and of logout.
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object customObject);

	void onLoginFailed(String reason, Object customObject);

	void onLogout(Object customObject);
}
