/*
 * Creates a new GameEngine on each call, whatever the activity.
 */
package com.lorletec.tv.sdk.core;

import android.app.Activity;

import com.lorletec.tv.sdk.core.engine.BaseEngine;
import com.lorletec.tv.sdk.core.engine.GameEngine;

public class EngineHelper {
    public static BaseEngine getEngine(Activity activity) {
        return new GameEngine();
    }
}
