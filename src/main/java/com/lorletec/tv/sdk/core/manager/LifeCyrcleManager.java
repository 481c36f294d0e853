/*
 * Attaches one headless lifecycle fragment to an activity so that SDKManager receives its start,
 * stop and destroy callbacks. registLifeCyrcleListener rejects background-thread calls and API
 * levels below Honeycomb and checks that the activity is not destroyed. It then uses the support
 * or the platform fragment manager, depending on whether the activity is a support
 * FragmentActivity. Both add paths look the fragment up by the shared TAG first, so registering
 * the same activity again adds nothing.
 */
package com.lorletec.tv.sdk.core.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lorletec.tv.sdk.core.lifecycle.LifeCyrcleFragment;
import com.lorletec.tv.sdk.core.lifecycle.SupportLifeCyrcleFragment;
import com.lorletec.tv.sdk.core.lifecycle.Util;

public class LifeCyrcleManager {
	 
    /** The tag for the managed lifecycle fragments. */
	static final String TAG = "com.ruyou.sdk.lifecyrcle.manager";
	
    public static void registLifeCyrcleListener(Activity activity){
    	if (Util.isOnBackgroundThread() || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
    		throw new RuntimeException("not support.");
    	}
    	assertNotDestroyed(activity);		
		Class<?> detectedClass = null;
		try {
			// Loading the class through the activity's own class loader, without initializing it,
			// lets this check run when the support library is absent; a missing class leaves
			// detectedClass null and falls to the platform path.
			detectedClass = Class.forName("android.support.v4.app.FragmentActivity", false, activity.getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (detectedClass != null && detectedClass.isInstance(activity)) {
			FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
			supportFragmentGet(activity, fm);
		}else{
			android.app.FragmentManager fm = activity.getFragmentManager();
			fragmentGet(activity, fm);
		}
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	static void assertNotDestroyed(Activity activity) {
    	// isDestroyed exists only from API 17, so older devices skip the check.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (activity.isDestroyed()) {
			  throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static void fragmentGet(Context context, android.app.FragmentManager fm) {
		LifeCyrcleFragment current = (LifeCyrcleFragment) fm.findFragmentByTag(TAG);
		if (current == null) {
			current = new LifeCyrcleFragment();
			fm.beginTransaction().add(current, TAG).commitAllowingStateLoss();
		}
	}
	
	static void supportFragmentGet(Context context, FragmentManager fm) {
		SupportLifeCyrcleFragment current = (SupportLifeCyrcleFragment) fm.findFragmentByTag(TAG);
		if (current == null) {
			current = new SupportLifeCyrcleFragment();
			fm.beginTransaction().add(current, TAG).commitAllowingStateLoss();
		}
	}
}
