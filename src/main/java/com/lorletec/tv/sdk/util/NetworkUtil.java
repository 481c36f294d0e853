/*
 * Reads the connected Wi-Fi SSID through the WifiManager of the application context.
 */
package com.lorletec.tv.sdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {
    /** The Wi-Fi network's name without quotes, or "". */
    public static String getNetworkName(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is what the system reports when no name is known, so it maps to "" just as
        // null does.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // A quoted SSID such as "home" loses its quotes.
        return ssid.replace("\"", "");
    }
}
