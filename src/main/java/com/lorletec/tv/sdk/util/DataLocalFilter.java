package com.lorletec.tv.sdk.util;

import android.text.TextUtils;

public class DataLocalFilter {
    /** True for a message that stays here and is not sent: an empty one. */
    public static boolean filter(String msg) {
        // TextUtils treats null and "" alike, so both are kept back.
        return TextUtils.isEmpty(msg);
    }
}
