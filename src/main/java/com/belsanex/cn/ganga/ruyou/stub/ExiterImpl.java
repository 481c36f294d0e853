/*
 * exit shows nothing itself; it only tells a non-null listener that no exiter is provided.
 */
package com.belsanex.cn.ganga.ruyou.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

public final class ExiterImpl implements IExiter {

	@Override
	public final void exit(Activity activity, SFOnlineExitListener exitListener) {
		if (exitListener != null) {
			exitListener.onNoExiterProvide();
		}
	}

}
