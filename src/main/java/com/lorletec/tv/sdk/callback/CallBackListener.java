/*
 * Listener the game adds through SDKManager.addInnerListener; GameEngine calls every one for each
 * event, on the UI thread for pay results when dwb_pay_callback_onui is 1 and for login or logout
 * when isLoginOnUI is set, and otherwise on the thread that raised the event.
 */
package com.lorletec.tv.sdk.callback;

/**
 * What the game hears from the SDK.
 */
public interface CallBackListener {
    void onConnect(boolean connected);

    void onError(String msg);

    void onInputRequest(String msg, String data);

    void onKeyCode(int keyCode, int action);

    void onLogin(String uuid, String token);

    void onLogout(String token);

    void onPayResult(String userId, String productName, int money, int sharePrice, int productId, String orderId, String puid, String payCallBackUrl, int payresult, String payDesc);

    void onPostData(String data);

    @Deprecated
    void onOperateType(int type);
}
