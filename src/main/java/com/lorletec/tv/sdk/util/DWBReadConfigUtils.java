/*
 * Fetches the manifest meta-data on each call; the overloads read one value from it with a
 * fallback.
 */
package com.lorletec.tv.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application meta-data.
 */
public class DWBReadConfigUtils {

    public static Bundle getBundle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DWBLOG.e("no meta-data:" + e.getMessage());
        }
        // An empty Bundle, never null, so getMetaValue can read from it directly.
        return new Bundle();
    }

    public static String getMetaValue(Bundle bundle, String key, String defValue) {
        Object value = bundle.get(key);
        // String.valueOf turns a non-string entry into text, e.g. the number 5 becomes "5".
        return value == null ? defValue : String.valueOf(value);
    }

    public static int getMetaValue(Bundle bundle, String key, int defValue) {
        // defValue comes back both for a missing key and for a value that is not an int.
        return bundle.getInt(key, defValue);
    }
}
