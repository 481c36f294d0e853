/*
 * Static calls the game makes for login, payment, text input and toasts, each passed on to
 * SDKManager, PayUtil or NativeHelper.
 */
package com.lorletec.tv.sdk.base;

import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.pay.PayUtil;

public class BaseRuYouSDK {

    /**
     * Answers at once for a logged-in account, else shows the login QR code for the phone.
     */
    public static void login() {
        // Needs getInstance(Activity) and an engine set through updateEngine beforehand, or these
        // calls meet null.
        SDKManager sdk = SDKManager.getInstance();
        if (sdk.isLogin()) {
            // A stored account goes back through the engine's onLogin, the same path that
            // setAccount takes after a fresh login.
            sdk.getEngineType().onLogin(sdk.getContacts().getCurrentAccount());
        } else {
            // SDKManager.setAccount later closes this QR code and reports the account.
            sdk.showLoginQr();
        }
    }

    public static boolean pay(String productName, int money, int count, int price, String orderId, String notifyUrl, String extra) {
        // Returns PayUtil's result unchanged.
        return PayUtil.pay(productName, money, count, price, orderId, notifyUrl, extra);
    }

    public static boolean sendRequestInput(String data, String defaultContent, int type, int maxLen, boolean canBr) {
        return NativeHelper.sendRequestInput(data, defaultContent, type, maxLen, canBr);
    }

    public static void showToast(String msg) {
        SDKManager.getInstance().showToast(msg);
    }
}
