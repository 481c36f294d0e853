/*
 * Two stateless static helpers: Base64 text to a UTF-8 string, and receiver unregistration that
 * only logs the failure.
 */
package com.lorletec.tv.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class AppUtil {

    public static String decodeBase64(String text) {
        // Base64.DEFAULT tolerates line breaks; malformed Base64 throws IllegalArgumentException
        // to the caller.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** Unregisters the receiver; one that is not registered is left alone. */
    public static void unRegistBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            DWBLOG.e("receiver not registered");
        }
    }
}
