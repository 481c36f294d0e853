/*
 * Abstract sink through which SDKManager and TVGameManager pass login, connection and key events
 * on to the game; GameEngine is the implementation shown.
 */
package com.lorletec.tv.sdk.core.engine;

import com.lorletec.tv.sdk.account.Account;

/**
 * Carries the SDK's events to the game.
 */
public abstract class BaseEngine {
    /**
     * Set through setUnityObjectName and kept for subclasses.
     */
    protected String unityObjectName;

    public void setUnityObjectName(String name) {
        unityObjectName = name;
    }

    public abstract void onPostData(String data);

    public abstract void onPayResult(String userId, String productName, int money, int sharePrice, int productId, String orderId, String puid, String payCallBackUrl, int payresult, String payDesc);

    public abstract void onInputResult(String msg, String extJson);

    public abstract void onError(String msg);

    public abstract void onLogout(String token);

    /**
     * Receives the whole Account; GameEngine passes on only its uuid and accessToken.
     */
    public abstract void onLogin(Account account);

    public abstract void onConnect(boolean connected);

    public abstract void onKeyCode(int keyCode, int action);
}
