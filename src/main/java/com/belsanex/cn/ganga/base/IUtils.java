/*
 * Reads the channel id that the app manifest declares as application meta-data.
 */
package com.belsanex.cn.ganga.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class IUtils {
	/**
	 * Meta-data key under which the manifest stores the channel id.
	 */
	private static final String CHANNEL_ID = "com.belsanex.channelid";

	/**
	 * The application meta-data com.belsanex.channelid, or null when absent.
	 */
	public static String getChannelId(Context context) {
		try {
			// Without GET_META_DATA the returned info.metaData would be null and no id would be
			// found.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf also handles non-string entries: a numeric value such as 42 comes
			// back as "42".
			if (info.metaData != null && info.metaData.get(CHANNEL_ID) != null) {
				return String.valueOf(info.metaData.get(CHANNEL_ID));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is logged and falls through to the null return.
			e.printStackTrace();
		}
		return null;
	}
}
