/*
 * Process-wide singleton holding the activity, engine, listener list and session Contacts; other
 * classes reach it through get or getInstance. getInstance(Activity) must run first, then init,
 * which loads config and host info, starts the phone server and UDP, restores a saved account and,
 * on a TV, starts TVGameManager. Login goes through showLoginQr and setAccount, which stores the
 * account, closes the QR code and tells the engine. UI work is handed to runOnUi on the stored
 * activity.
 */
package com.lorletec.tv.sdk.core.manager;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.widget.Toast;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.account.RuYouSplashQrDialog;
import com.lorletec.tv.sdk.callback.AccountListener;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.config.DWBConfigInfo;
import com.lorletec.tv.sdk.config.HostInfo;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.engine.BaseEngine;
import com.lorletec.tv.sdk.util.DWBLOG;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's one instance: its activity, engine, listeners and session.
 */
public class SDKManager {
    /**
     * null until getInstance(Activity) runs; get and getInstance() return it as it stands.
     */
    private static SDKManager instance;

    private Activity activity;
    private BaseEngine engine;
    /**
     * Copy-on-write: each loop in GameEngine walks a snapshot, so adding or removing a listener
     * meanwhile neither throws nor affects that loop.
     */
    private final List<CallBackListener> innerListeners = new CopyOnWriteArrayList<>();
    /**
     * Lives as long as the manager; its fields stay null or zero until init fills them.
     */
    private final Contacts contacts = new Contacts();
    /**
     * Non-null while the login QR code is up; touched only inside runOnUi.
     */
    private RuYouSplashQrDialog loginQr;

    public static SDKManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new SDKManager();
        }
        // Every call replaces the activity, so the latest caller's activity serves all later UI
        // and system-service work.
        instance.activity = activity;
        return instance;
    }

    public static SDKManager getInstance() {
        return instance;
    }

    public static SDKManager get() {
        return instance;
    }

    public void init() {
        // Config comes first because the server's connection count and loadLoginInfo below both
        // read it.
        contacts.setConfigInfo(new DWBConfigInfo(activity));
        contacts.setHostInfo(new HostInfo(activity));
        LifeCyrcleManager.registLifeCyrcleListener(activity);
        new NativeHelper().registCallBack();
        String ip = wifiIp();
        int port = NativeHelper.startServer(ip, getConfigInfo().dwb_connect_count);
        DWBLOG.e("phone server ip=" + ip + ",port=" + port);
        contacts.setCurrentIP(ip);
        contacts.setCurrentPort(port);
        NativeHelper.startUDP();
        NativeHelper.setServerInfo();
        // Restores any saved account; a null result leaves the user logged out.
        contacts.setCurrentAccount(getConfigInfo().loadLoginInfo());
        // Only television UI mode starts the welcome page and the remote-control mouse.
        if (isTV()) {
            TVGameManager.getInstance().start();
        }
    }

    private String wifiIp() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public void updateEngine(BaseEngine engine) {
        this.engine = engine;
    }

    public BaseEngine getEngineType() {
        return engine;
    }

    public void addInnerListener(CallBackListener listener) {
        innerListeners.add(listener);
    }

    public void removeInnerListener(CallBackListener listener) {
        innerListeners.remove(listener);
    }

    public List<CallBackListener> getInnerListeners() {
        return innerListeners;
    }

    public Activity getActivity() {
        return activity;
    }

    public DWBConfigInfo getConfigInfo() {
        return contacts.getConfigInfo();
    }

    public Contacts getContacts() {
        return contacts;
    }

    public boolean isTV() {
        UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public boolean canDoubleClick() {
        return getConfigInfo().dwb_double_back == 1;
    }

    public void showToast(final String msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void runOnUi(Runnable runnable) {
        // Needs activity set; runs at once when already on the UI thread, otherwise posts.
        activity.runOnUiThread(runnable);
    }

    public boolean isLogin() {
        return contacts.getCurrentAccount() != null;
    }

    /** Shows the login QR code until an account is set. */
    public void showLoginQr() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Keeps repeated login calls from stacking a second dialog while one is up.
                if (loginQr == null) {
                    loginQr = new RuYouSplashQrDialog();
                    loginQr.show(activity);
                }
            }
        });
    }

    public void setAccount(Account account) {
        // Stored before the dismissal is posted, so isLogin is true at once even though the QR
        // code closes later.
        contacts.setCurrentAccount(account);
        contacts.setCpWatiForOnLogin(false);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (loginQr != null) {
                    loginQr.dismiss();
                    loginQr = null;
                }
            }
        });
        // The engine hears of it on the caller's thread; GameEngine then picks the listeners'
        // thread from config.
        engine.onLogin(account);
    }

    /**
     * With dwb_logout_kill 1 a change of user ends the game.
     */
    public boolean fifterLogout() {
        // Any other value returns false and does nothing else.
        if (getConfigInfo().dwb_logout_kill == 1) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Finish and kill run in one UI task, so the process ends right after the
                    // activity is asked to close.
                    activity.finish();
                    Process.killProcess(Process.myPid());
                }
            });
            return true;
        }
        return false;
    }

    public void onStart() {
        DWBLOG.e("SDKManager onStart");
    }

    public void onStop() {
        DWBLOG.e("SDKManager onStop");
    }

    public void onDestroy() {
        // Stops the native server and UDP that init started.
        NativeHelper.stopServer();
        NativeHelper.stopUDP();
    }

    public void getAccountDetail(String uuid, String accessToken, AccountListener listener) {
        Account account = contacts.getCurrentAccount();
        // uuid and token must both equal the stored account's; a null argument or no account gives
        // -1.
        if (account != null && uuid != null && uuid.equals(account.uuid)
                && accessToken != null && accessToken.equals(account.accessToken)) {
            listener.onSuccess(account);
        } else {
            listener.onError(-1, "no such account");
        }
    }
}
