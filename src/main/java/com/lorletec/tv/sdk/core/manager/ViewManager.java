/*
 * Both calls reach the window manager of the activity SDKManager holds at call time, through one
 * eagerly made shared instance.
 */
package com.lorletec.tv.sdk.core.manager;

import android.view.View;
import android.view.WindowManager;

/**
 * Adds the SDK's screens to the SDK activity's window.
 */
public class ViewManager {
    private static final ViewManager instance = new ViewManager();

    public static ViewManager get() {
        return instance;
    }

    public void addView(View view, WindowManager.LayoutParams params) {
        SDKManager.get().getActivity().getWindowManager().addView(view, params);
    }

    public void removeView(View view) {
        // A view without a parent is not on the window, so it is not passed on.
        if (view != null && view.getParent() != null) {
            SDKManager.get().getActivity().getWindowManager().removeView(view);
        }
    }
}
