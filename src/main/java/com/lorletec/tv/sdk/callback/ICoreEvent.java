/*
 * Callbacks for events the phone server reports. Unlike CallBackListener, connection state arrives
 * as an ip and an int, login comes as token then uid, and there are extra events for payment
 * requests and host boxes.
 */
package com.lorletec.tv.sdk.callback;

/**
 * What the phone server reports.
 */
public interface ICoreEvent {
    void onPostData(String data);

    void onOperateType(int value);

    void onHostBoxes(String data);

    void onRequestInput(String data);

    void onPayResult(String userId, String productName, int money, int sharePrice, int productId, String orderId, String puid, String payCallBackUrl, int payresult, String payDesc);

    void onPay(String tokenId, String userId, String productName, int sharePrice, int needPrice, int originPrice, String outTradeNo, String notifyUrl, String return_param);

    void onInputResult(String msg, String extJson);

    void onError(String msg);

    void onLogout(String token);

    void onLogin(String token, String uid);

    void onConnect(String ip, int isConnect);
}
