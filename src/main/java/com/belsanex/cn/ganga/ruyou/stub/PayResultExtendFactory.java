/*
 * Keeps the game's pay-result extension listener in a static field so that Listener can fetch it
 * without an instance. Each set call replaces the previous listener, and it is null until the
 * first call.
 */
package com.belsanex.cn.ganga.ruyou.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.IPayResultExpand;
import com.belsanex.cn.ganga.helper.SFPayResultExtendListener;

public class PayResultExtendFactory implements IPayResultExpand {
	
	private static SFPayResultExtendListener mPayResultExtListener = null;

	@Override
	public void setPayResultExtendListener(Context ctx,
			SFPayResultExtendListener listener) {
		mPayResultExtListener = listener;
		
	}

	public static SFPayResultExtendListener getPayResultExtendListener(){
		return mPayResultExtListener;

	}
}
