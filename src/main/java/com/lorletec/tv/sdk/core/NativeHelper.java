/*
 * Connects the SDK's managers to NetUtils. Static helpers pass data, input requests, server and
 * UDP control and payment notices to NetUtils, mostly with the current account's access token.
 * registCallBack installs one ICoreEvent listener that turns network events into calls on
 * SDKManager's engine, or on TVGameManager for host-box and connection events. The static
 * lastToken keeps the previous login token so that, in single-connection mode, a new token logs
 * the old one out before the new account is set. The UDP port is cached statically so repeated
 * starts return the same port.
 */
package com.lorletec.tv.sdk.core;

import android.util.DisplayMetrics;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.account.DisconnectQrDialog;
import com.lorletec.tv.sdk.callback.ICoreEvent;
import com.lorletec.tv.sdk.config.DWBConfigInfo;
import com.lorletec.tv.sdk.config.HostInfo;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.DataLocalFilter;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.pay.PayUtil;

import java.util.HashMap;
import java.util.Map;

public class NativeHelper {

    /**
     * Delay in milliseconds before a replacing account is installed, after the previous token has
     * been logged out.
     */
    private static final int WAIT_CALL_LOGIN = 5000;
    private static String lastToken;

    /**
     * Sends with the current account's token and returns false without sending when nobody is
     * logged in; unlike the two-argument form it does not consult DataLocalFilter.
     */
    public static boolean postData(String msg) {
        if (!SDKManager.getInstance().isLogin()) {
            DWBLOG.e("postData not login,msg=" + msg);
            return false;
        }
        DWBLOG.e("postData:" + msg);
        NetUtils.postData(SDKManager.get().getContacts().getCurrentAccount().accessToken, msg);
        return true;
    }

    /**
     * Sends only when DataLocalFilter.filter returns false, yet returns true either way, so the
     * result does not tell whether anything was sent.
     */
    public static boolean postData(String token, String msg) {
        if (!DataLocalFilter.filter(msg)) {
            NetUtils.postData(token, msg);
        }
        return true;
    }

    public static boolean sendRequestInput(String data, String defaultContent, int type, int maxLen, boolean canBr) {
        if (!SDKManager.getInstance().isLogin()) {
            return false;
        }
        NetUtils.sendRequestInput(SDKManager.get().getContacts().getCurrentAccount().accessToken, data, defaultContent, type, maxLen, canBr);
        return true;
    }

    public void registCallBack() {
        NetUtils.registerEventListener(new ICoreEvent() {

            @Override
            public void onPostData(String data) {
                // Messages that PostDataHandleUtil handles itself, signalled by true, are not
                // passed on to the engine.
                if (!PostDataHandleUtil.handleMsg(data)) {
                    SDKManager.getInstance().getEngineType().onPostData(data);
                }
            }

            @Override
            public void onOperateType(int value) {
            }

            @Override
            public void onHostBoxes(String data) {
                TVGameManager.getInstance().onEvent(data);
            }

            @Override
            public void onRequestInput(String data) {

            }

            @Override
            public void onPayResult(String userId, String productName, int money, int sharePrice, int productId, String orderId, String puid, String payCallBackUrl, int payresult, String payDesc) {
                SDKManager.getInstance().getEngineType().onPayResult(userId, productName, money, sharePrice, productId, orderId, puid, payCallBackUrl, payresult, payDesc);
            }

            @Override
            public void onPay(String tokenId, String userId, String productName, int sharePrice, int needPrice, int originPrice, String outTradeNo, String notifyUrl, String return_param) {
            }

            @Override
            public void onInputResult(String msg, String extJson) {
                SDKManager.getInstance().getEngineType().onInputResult(msg, extJson);
            }

            @Override
            public void onError(String msg) {
                SDKManager sdk = SDKManager.getInstance();
                // Any pending payment is ended first. The engine then gets the error and a logout
                // with the current token, or with an empty token when nobody is logged in.
                PayUtil.payDone();
                sdk.getEngineType().onError(msg);
                if (sdk.isLogin()) {
                    sdk.getEngineType().onLogout(sdk.getContacts().getCurrentAccount().accessToken);
                } else {
                    sdk.getEngineType().onLogout("");
                }
            }

            @Override
            public void onLogout(String token) {
                SDKManager.getInstance().getEngineType().onLogout(token);
            }

            @Override
            public void onLogin(final String token, final String uid) {
                DWBLOG.e("onLogin,token=" + token + ",uid=" + uid);
                final SDKManager sdk = SDKManager.getInstance();
                final Account acc = new Account();
                acc.accessToken = token;
                acc.uuid = uid;
                // With exactly one allowed connection a new token replaces the previous player.
                // The first login sets the account at once. A different token first logs out
                // lastToken; unless fifterLogout() returns true, setCpWatiForOnLogin(true) marks
                // the wait and a background thread sets the new account after WAIT_CALL_LOGIN ms.
                // A repeated identical token sets no account.
                if (sdk.getContacts().getConfigInfo().dwb_connect_count == 1) {
                    if (lastToken == null) {
                        DWBLOG.e("sdk.setAccount(acc)");
                        sdk.setAccount(acc);
                    } else if (!lastToken.equals(token)) {
                        DWBLOG.e("lastToken=" + lastToken);
                        sdk.getEngineType().onLogout(lastToken);
                        if (!sdk.fifterLogout()) {
                            DWBLOG.e("not exit");
                            sdk.getContacts().setCpWatiForOnLogin(true);
                            DWBLOG.e("call onLogin");
                            new Thread() {
                                public void run() {
                                    try {
                                        Thread.sleep(WAIT_CALL_LOGIN);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    SDKManager.getInstance().setAccount(acc);
                                }
                            }.start();
                        }
                    }
                    // Updated on every login in single-connection mode, including repeats and the
                    // case where fifterLogout() returned true.
                    lastToken = token;
                } else {
                    sdk.setAccount(acc);
                }
                // Channel and app key are sent on every login using the new token directly,
                // because in the delayed case the current account is not set yet.
                Map<String, Object> param = new HashMap<>();
                param.put("channel_info", sdk.getContacts().getConfigInfo().dwb_game_channel);
                param.put("appkey", sdk.getContacts().getConfigInfo().dwb_appkey);
                NativeHelper.postData(token, PostDataHandleUtil.createData("channel_info", param));
            }


            @Override
            public void onConnect(String ip, int isConnect) {
                DWBLOG.e("onConnect:ip=" + ip + ",bConnected=" + isConnect);
                PayUtil.payDone();
                boolean connected = isConnect == 1;

                // A connect always dismisses the reconnect QR dialog; a disconnect shows it only
                // in single-connection mode. Pending payments end in both cases.
                if (connected) {
                    DisconnectQrDialog.dismissDialog();
                } else if (SDKManager.get().getContacts().getConfigInfo().dwb_connect_count == 1) {
                    DisconnectQrDialog.showDialog();
                }

                TVGameManager.getInstance().onConnect(ip, connected);
            }
        });
    }

    public static void operateType(int type) {
        if (SDKManager.getInstance().isLogin()) {
            NetUtils.operateType(SDKManager.get().getContacts().getCurrentAccount().accessToken, type);
        }
    }

    public static void stopServer() {
        DWBLOG.e("stop server");
        NetUtils.stopServer();
    }

    public static int startServer(String ip) {
        return startServer(ip, 1);
    }

    public static int startServer(String ip, int connectInt) {
        return NetUtils.startServer(ip, connectInt);
    }


    private static int udpPort = 0;


    public static int startUDP() {
        // A positive cached port means UDP is already running, so the same port is returned. A
        // result of 0 or less from NetUtils.startUdp is stored too, so the next call tries again.
        if (udpPort > 0) {
            DWBLOG.e("updHasStarted");
            return udpPort;
        }
        udpPort = NetUtils.startUdp();
        return udpPort;
    }

    public static int stopUDP() {
        DWBLOG.e("stop udp");
        // Cleared before stopping, so a following startUDP calls NetUtils.startUdp again whatever
        // stopUdp returns.
        udpPort = 0;
        return NetUtils.stopUdp();
    }

    public static int setServerInfo() {
        HostInfo hostinfo = SDKManager.get().getContacts().getHostInfo();
        DWBConfigInfo pkconfig = SDKManager.get().getContacts().getConfigInfo();
        DisplayMetrics displayMetrics = SDKManager.getInstance().getActivity().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Width and height in pixels joined by "x", e.g. "1920x1080" for a display reporting those
        // metrics.
        String resolution = screenWidth + "x" + screenHeight;
        return NetUtils.setServerInfo(hostinfo.imei, pkconfig.dwb_appkey, hostinfo.brand, hostinfo.model, hostinfo.version, hostinfo.totalmemory, hostinfo.availablememory, resolution);
    }

    public static int paySuccessNotify(String orderId) {
        return NetUtils.paySuccessNotify(orderId);
    }

}
