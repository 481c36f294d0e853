/*
 * Listener passed to IExiter.exit, with one callback for when no exiter is provided.
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onNoExiterProvide();
}
