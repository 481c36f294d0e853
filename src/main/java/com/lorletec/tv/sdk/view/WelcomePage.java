/*
 * Puts a WelcomeLayout over the SDK's activity as a full-screen application window through
 * WindowManager, and removes it again in dismiss. show must run before updateQr because it creates
 * startLayout. dismiss does nothing when show was never called.
 */
package com.lorletec.tv.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;

public class WelcomePage {
	private WindowManager.LayoutParams mParams;
	private WindowManager mWM;

	private WelcomeLayout startLayout;

	public boolean show() {
		Activity activity = SDKManager.getInstance().getActivity();
		mWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		startLayout = new WelcomeLayout(activity);

		mParams = new LayoutParams();
		
		int doubleBack = SDKManager.getInstance().getConfigInfo().dwb_double_back;
		// When dwb_double_back is 1, the window stays focusable, so WelcomeLayout receives the
		// back key itself; otherwise it is NOT_FOCUSABLE and key input goes to the window behind
		// it.
		if(doubleBack == 1){
			mParams.flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}else{
			mParams.flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		mParams.type = LayoutParams.TYPE_APPLICATION;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.height = LayoutParams.MATCH_PARENT;
		mParams.width = LayoutParams.MATCH_PARENT;
		mParams.x = 0;
		mParams.y = 0;

		mWM.addView(startLayout, mParams);
		// show returns true on every path.
		return true;
	}

	public void updateQr() {
		startLayout.updateQr();
	}

	public boolean dismiss() {
		try {
			if(mWM!=null && startLayout!=null){
				// removeViewImmediate detaches the view synchronously; any exception, such as the
				// view no longer being attached, is only logged, and dismiss still returns true.
				mWM.removeViewImmediate(startLayout);
			}
			
		} catch (Exception e) {
			DWBLOG.e("remove qrView error.");
		}

		return true;
	}
}
