/*
 * Each call reopens the preferences from SDKManager's current activity rather than caching them,
 * through one shared instance.
 */
package com.lorletec.tv.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorletec.tv.sdk.core.manager.SDKManager;

/**
 * The SDK's preferences, named dwb.
 */
public class PrefUtil {
    private static final PrefUtil instance = new PrefUtil();

    public static PrefUtil get() {
        return instance;
    }

    private SharedPreferences prefs() {
        return SDKManager.get().getActivity().getSharedPreferences("dwb", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // commit writes synchronously on the calling thread; its success flag is dropped.
        prefs().edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
