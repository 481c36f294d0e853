/*
 * Public entry point of the SDK. init validates the activity, installs a game engine in SDKManager
 * and returns it. The other static methods register or remove callback listeners, rename the Unity
 * target object and fetch account details through SDKManager.
 */
package com.lorletec.tv.sdk.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lorletec.tv.sdk.base.BaseRuYouSDK;
import com.lorletec.tv.sdk.callback.AccountListener;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.engine.BaseEngine;
import com.lorletec.tv.sdk.core.engine.GameEngine;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;

/**
 * 若游SDK
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class RuYouSDK extends BaseRuYouSDK {
    public static BaseEngine init(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            throw new RuntimeException("current activity is null or finishing");
        }
        // Activity.isDestroyed exists only from API 17, so the destroyed check is skipped on older
        // systems.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (activity.isDestroyed()) {
                throw new RuntimeException("current activity is destroyed");
            }
        }
        DWBLOG.e("init with:" + activity.getClass().getName());
        // A GameEngine is installed before SDKManager.init(), so init already has an engine. On TV
        // it is then replaced by the engine from EngineHelper, and the method returns whatever
        // engine SDKManager holds afterwards.
        BaseEngine engine = new GameEngine();
        SDKManager.getInstance(activity).updateEngine(engine);

        SDKManager.getInstance().init();
        //TV端使用对应的引擎
        if (SDKManager.getInstance().isTV()) {
            engine = EngineHelper.getEngine(activity);
        }
        SDKManager.getInstance().updateEngine(engine);
        return SDKManager.getInstance().getEngineType();
    }

    public static void addDWBCallbackListener(CallBackListener listener) {
        // A null listener is logged and ignored rather than registered.
        if (listener == null) {
            DWBLOG.e("addDWBCallbackListener null");
            return;
        } else {
            DWBLOG.e("addDWBCallbackListener is" + listener.getClass().getName());
        }
        SDKManager.getInstance().addInnerListener(listener);
    }

    public static void removeDWBCallbackListener(CallBackListener listener) {
        SDKManager.getInstance().removeInnerListener(listener);
    }


    public static void changeUnityGameObjectName(String gameObjectName) {
        // Empty names are rejected, and nothing happens before SDKManager exists.
        if (TextUtils.isEmpty(gameObjectName)) {
            Log.e("DWB", "gameObjectName is empty");
            return;
        }
        if (SDKManager.getInstance() == null) {
            return;
        }
        SDKManager.getInstance().getEngineType().setUnityObjectName(gameObjectName);
    }

    public static void getAccountDetail(String uuid, String accesstoken, AccountListener listener) {
        SDKManager.get().getAccountDetail(uuid, accesstoken, listener);
    }


}
