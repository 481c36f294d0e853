/*
 * Sends each engine event to every CallBackListener in SDKManager's list, either at once on the
 * caller's thread or through runOnUi. Pay results take the UI thread when dwb_pay_callback_onui is
 * 1, and login and logout take it when isLoginOnUI is true; every other event stays on the calling
 * thread. A pay result calls PayUtil.payDone before any listener hears of it.
 */
package com.lorletec.tv.sdk.core.engine;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.pay.PayUtil;

/**
 * Hands each event to every listener that the SDK holds.
 */
public class GameEngine extends BaseEngine {

    /**
     * Lets each event state its one listener call while toListeners chooses the thread.
     */
    private interface Call {
        void on(CallBackListener listener);
    }

    /**
     * The list is read when the runnable runs, not when it is built, so with onUi a listener added
     * in between is still called.
     */
    private static void toListeners(boolean onUi, final Call call) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Iterates a snapshot of the copy-on-write list, so a listener removing itself
                // during the loop neither throws nor skips the others.
                for (CallBackListener listener : SDKManager.getInstance().getInnerListeners()) {
                    call.on(listener);
                }
            }
        };
        // runOnUiThread runs the task at once on the UI thread and posts it from any other thread.
        if (onUi) {
            SDKManager.getInstance().runOnUi(run);
        } else {
            // Synchronous: every listener has run before this method returns.
            run.run();
        }
    }

    /**
     * Read for each event, so the current config decides where login and logout are delivered.
     */
    private static boolean loginOnUi() {
        return SDKManager.getInstance().getConfigInfo().isLoginOnUI();
    }

    @Override
    public void onPostData(final String data) {
        // Post data always stays on the caller's thread.
        toListeners(false, new Call() {
            @Override
            public void on(CallBackListener listener) {
                listener.onPostData(data);
            }
        });
    }

    @Override
    public void onPayResult(final String userId, final String productName, final int money, final int sharePrice, final int productId, final String orderId, final String puid, final String payCallBackUrl, final int payresult, final String payDesc) {
        // Called before dispatch, so it happens even if a listener later throws.
        PayUtil.payDone();
        // Any value other than 1, such as 0, keeps delivery on the calling thread.
        toListeners(SDKManager.getInstance().getConfigInfo().dwb_pay_callback_onui == 1, new Call() {
            @Override
            public void on(CallBackListener listener) {
                listener.onPayResult(userId, productName, money, sharePrice, productId, orderId, puid, payCallBackUrl, payresult, payDesc);
            }
        });
    }

    @Override
    public void onInputResult(final String msg, final String extJson) {
        toListeners(false, new Call() {
            @Override
            public void on(CallBackListener listener) {
                // Input results go to onInputRequest with the same two strings.
                listener.onInputRequest(msg, extJson);
            }
        });
    }

    @Override
    public void onError(final String msg) {
        toListeners(false, new Call() {
            @Override
            public void on(CallBackListener listener) {
                listener.onError(msg);
            }
        });
    }

    @Override
    public void onLogout(final String token) {
        toListeners(loginOnUi(), new Call() {
            @Override
            public void on(CallBackListener listener) {
                listener.onLogout(token);
            }
        });
    }

    @Override
    public void onLogin(final Account account) {
        toListeners(loginOnUi(), new Call() {
            @Override
            public void on(CallBackListener listener) {
                // Only uuid and accessToken reach the game; account must not be null, since each
                // listener call reads it.
                listener.onLogin(account.uuid, account.accessToken);
            }
        });
    }

    @Override
    public void onConnect(final boolean connected) {
        toListeners(false, new Call() {
            @Override
            public void on(CallBackListener listener) {
                listener.onConnect(connected);
            }
        });
    }

    @Override
    public void onKeyCode(final int keyCode, final int action) {
        toListeners(false, new Call() {
            @Override
            public void on(CallBackListener listener) {
                listener.onKeyCode(keyCode, action);
            }
        });
    }
}
