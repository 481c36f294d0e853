/*
 * A class-wide flag, read and written only under the class lock, marks an open pay; pay posts a
 * pay message through NativeHelper only while the flag is clear, and payDone clears it.
 */
package com.lorletec.tv.sdk.util.pay;

import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a pay request to the phone, one at a time.
 */
public class PayUtil {
    private static boolean paying;

    public static synchronized boolean pay(String productName, int money, int count, int price, String orderId, String notifyUrl, String extra) {
        if (paying) {
            return false;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("productName", productName);
        param.put("money", money);
        param.put("count", count);
        param.put("price", price);
        param.put("orderId", orderId);
        param.put("notifyUrl", notifyUrl);
        param.put("extra", extra);
        // The flag takes the post's result, so a post that fails leaves no pay open.
        paying = NativeHelper.postData(PostDataHandleUtil.createData("pay", param));
        return paying;
    }

    public static synchronized void payDone() {
        paying = false;
    }
}
