/*
 * Game-facing entry whose onCreate must succeed before any other lifecycle call, since the static
 * factory is set only there and the other calls use it without a check. Each lifecycle call asks
 * the factory for its activity stub again and passes the activity on. extend loads its own IExpand
 * separately, on first use, and keeps it in a static field for later calls.
 */
package com.belsanex.cn.ganga.helper;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.IExpand;
import com.belsanex.cn.ganga.ruyou.config.RuyouConstants;

import java.util.Map;

/**
 * What the game calls: loads the channel adapter named in RuyouConstants and hands the activity's
 * lifecycle on to its activity stub.
 */
public class SFOnlineHelper {
	/**
	 * Shared by every lifecycle method; null until onCreate loads it.
	 */
	private static IAdapterFactory factory;
	private static IExpand expand;

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		try {
			// newInstance needs a public no-argument constructor, and the cast fails if the class
			// is not an IAdapterFactory.
			factory = (IAdapterFactory) Class.forName(new String(RuyouConstants.adapterClassBytes))
					.newInstance();
			factory.activityStub().onCreate(activity);
			// Reported only after the stub's onCreate returns without throwing.
			listener.onResponse("success", "");
		} catch (Throwable e) {
			// Catching Throwable also sends class-loading errors, such as a missing class, to the
			// listener as "fail" with the message.
			listener.onResponse("fail", e.getMessage());
		}
	}

	public static void onPause(Activity activity) {
		factory.activityStub().onPause(activity);
	}

	public static void onResume(Activity activity) {
		factory.activityStub().onResume(activity);
	}

	public static void onRestart(Activity activity) {
		factory.activityStub().onRestart(activity);
	}

	public static void onStop(Activity activity) {
		factory.activityStub().onStop(activity);
	}

	public static void onDestroy(Activity activity) {
		factory.activityStub().onDestroy(activity);
	}

	public static String extend(Activity activity, String data, Map params) {
		try {
			// Loaded once and then reused; a failed load leaves expand null, so the next call
			// tries again.
			if (expand == null) {
				expand = (IExpand) Class.forName(new String(RuyouConstants.expandAdapterClassBytes))
						.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Here null means the extension could not be loaded.
			return null;
		}
		return expand.expand(activity, data, params);
	}
}
