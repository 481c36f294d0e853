/*
 * True when the current thread is not the main thread, including threads that have no Looper.
 */
package com.lorletec.tv.sdk.core.lifecycle;

import android.os.Looper;

public class Util {
    public static boolean isOnBackgroundThread() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
