/*
 * Copies the SDK's settings from the meta-data bundle returned by DWBReadConfigUtils into public
 * fields once, at construction. It throws when the app key or secret is missing and applies
 * defaults for everything else. Integer switches use 1 for on, as isRemoteControll and isLoginOnUI
 * show. It also restores a cached login: loadUserInfo reads a base64 string from "user-cfg"
 * preferences, and loadLoginInfo decodes it into an Account.
 */
package com.lorletec.tv.sdk.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.AppUtil;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.DWBReadConfigUtils;

import org.json.JSONObject;

public class DWBConfigInfo {
    public String dwb_appkey;
    public String dwb_appsecret;
    public String dwb_game_channel;
    public int dwb_logout_kill;
    public int dwb_connect_count;
    public int dwb_double_back;
    public int dwb_pay_callback_onui;
    public int dwb_remote_control;
    public int dwb_remote_move_value;
    public int dwb_tv_phone_game_qr_show_interval;
    public int dwb_tv_phone_game_qr_show_time;
    public int dwb_login_callback_onui;
    public static final String VERSION = "2.7.7";

    public DWBConfigInfo(Context context) {
        init(context);
    }

    public boolean isRemoteControll() {
        return dwb_remote_control == 1;
    }

    public boolean isLoginOnUI() {
        return dwb_login_callback_onui == 1;
    }

    private void init(Context context) {
        Bundle bundle = DWBReadConfigUtils.getBundle(context);
        dwb_appkey = DWBReadConfigUtils.getMetaValue(bundle, "dwb_appkey", null);
        dwb_appsecret = DWBReadConfigUtils.getMetaValue(bundle, "dwb_appsecret", null);
        dwb_game_channel = DWBReadConfigUtils.getMetaValue(bundle, "dwb_game_channel", "t_test");
        // Key and secret have no defaults; an empty or missing value throws here, before the other
        // fields are read.
        if (TextUtils.isEmpty(dwb_appkey)) {
            throw new RuntimeException("dwb_appkey is null");
        }
        if (TextUtils.isEmpty(dwb_appsecret)) {
            throw new RuntimeException("dwb_appsecret is null");
        }
        dwb_logout_kill = DWBReadConfigUtils.getMetaValue(bundle, "dwb_logout_kill", 1);
        dwb_connect_count = DWBReadConfigUtils.getMetaValue(bundle, "dwb_connect_count", 1);
        // Zero or negative counts are clamped to 1; NativeHelper treats exactly 1 as
        // single-connection mode.
        if (dwb_connect_count <= 0) {
            dwb_connect_count = 1;
        }
        dwb_double_back = DWBReadConfigUtils.getMetaValue(bundle, "dwb_double_back", 1);
        dwb_pay_callback_onui = DWBReadConfigUtils.getMetaValue(bundle, "dwb_pay_callback_onui", 0);
        dwb_remote_control = DWBReadConfigUtils.getMetaValue(bundle, "dwb_remote_control", 0);
        dwb_remote_move_value = DWBReadConfigUtils.getMetaValue(bundle, "dwb_remote_move_value", 0);
        dwb_tv_phone_game_qr_show_interval = DWBReadConfigUtils.getMetaValue(bundle, "dwb_tv_phone_game_qr_show_interval", 20);
        dwb_tv_phone_game_qr_show_time = DWBReadConfigUtils.getMetaValue(bundle, "dwb_tv_phone_game_qr_show_time", 20);
        dwb_login_callback_onui = DWBReadConfigUtils.getMetaValue(bundle, "dwb_login_callback_onui", 0);
        // With remote control on, a background thread waits 2 seconds and then installs an Account
        // with fixed token and uuid values through SDKManager.setAccount, without any login
        // exchange.
        if (isRemoteControll()) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    SystemClock.sleep(2000);
                    Account account = new Account();
                    account.accessToken = "YOUR_ACCESS_TOKEN";
                    account.uuid = "YOUR_UUID";
                    SDKManager.get().setAccount(account);
                }
            }.start();
        }
    }

    /**
     * Returns null when nothing is cached or when decoding or parsing fails. "uuid", "nickName"
     * and "accessToken" use getString, so a missing key also yields null, while "isBind" defaults
     * to false.
     */
    public Account loadLoginInfo() {
        Account account = null;
        try {
            String userInfo = loadUserInfo();
            if (!TextUtils.isEmpty(userInfo)) {
                String info = AppUtil.decodeBase64(userInfo);
                JSONObject uo = new JSONObject(info);
                account = new Account();
                account.uuid = uo.getString("uuid");
                account.nickName = uo.getString("nickName");
                account.accessToken = uo.getString("accessToken");
                account.isBind = uo.optBoolean("isBind");
            }
        } catch (Exception e) {
            DWBLOG.e("load cache user err: " + e);
            account = null;
        }
        return account;
    }

    /**
     * Reads this app's "user-cfg" preferences first. Only if the "user" entry is empty does it try
     * the same preferences of another installed package, and it returns the empty string when that
     * package isn't found.
     */
    private String loadUserInfo() {
        String userInfo = SDKManager.getInstance().getActivity().getSharedPreferences("user-cfg", Context.MODE_PRIVATE).getString("user", "");
        if (TextUtils.isEmpty(userInfo)) {
            try {
                userInfo = SDKManager.getInstance().getActivity().createPackageContext("com.lorletec.gamepad.app", 0).getSharedPreferences("user-cfg", Context.MODE_PRIVATE).getString("user", "");
            } catch (PackageManager.NameNotFoundException e) {
                DWBLOG.e("load cache user err.");
            }
        }
        return userInfo;
    }

}
