/*
 * Plain holder for session state; SDKManager owns one instance. Its init sets the config, host
 * info, address and any saved account, and setAccount replaces the account and clears the wait
 * flag. Other classes read these values through SDKManager.
 */
package com.lorletec.tv.sdk.core.manager;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.config.DWBConfigInfo;
import com.lorletec.tv.sdk.config.HostInfo;

/**
 * What the SDK knows of the current session.
 */
public class Contacts {
    /**
     * null means logged out; SDKManager.isLogin tests exactly this.
     */
    private Account currentAccount;
    private DWBConfigInfo configInfo;
    private HostInfo hostInfo;
    /**
     * Wi-Fi address in dotted form, recorded with the port that NativeHelper.startServer returned.
     */
    private String currentIP;
    private int currentPort;
    /**
     * SDKManager.setAccount clears this whenever an account arrives.
     */
    private boolean cpWaitForOnLogin;

    public Account getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Accepts null, which makes SDKManager.isLogin false.
     */
    public void setCurrentAccount(Account currentAccount) {
        this.currentAccount = currentAccount;
    }

    public DWBConfigInfo getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(DWBConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public HostInfo getHostInfo() {
        return hostInfo;
    }

    public void setHostInfo(HostInfo hostInfo) {
        this.hostInfo = hostInfo;
    }

    public String getCurrentIP() {
        return currentIP;
    }

    public void setCurrentIP(String currentIP) {
        this.currentIP = currentIP;
    }

    public int getCurrentPort() {
        return currentPort;
    }

    public void setCurrentPort(int currentPort) {
        this.currentPort = currentPort;
    }

    /** Set while the game waits to hear of a new user after the old one was logged out. */
    public void setCpWatiForOnLogin(boolean wait) {
        cpWaitForOnLogin = wait;
    }
}
