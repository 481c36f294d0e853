/*
 * Snapshot of the device taken once in the constructor: an id, build strings and memory figures.
 * Values never refresh afterwards; SDKManager.init builds one and keeps it in Contacts.
 */
package com.lorletec.tv.sdk.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device, as the phone sees it.
 */
public class HostInfo {
    public String imei;
    public String brand;
    public String model;
    public String version;
    public long totalmemory;
    public long availablememory;

    public HostInfo(Context context) {
        // The value comes from Settings.Secure.ANDROID_ID, which needs no permission to read.
        imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        brand = Build.BRAND;
        model = Build.MODEL;
        version = Build.VERSION.RELEASE;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // Both figures are in bytes, and availMem is only as of this call.
        totalmemory = memoryInfo.totalMem;
        availablememory = memoryInfo.availMem;
    }
}
