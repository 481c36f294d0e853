/*
 * Adds and removes a full-screen SplashPageErrorLayout over the app through ViewManager. The
 * static layout field is the only state: non-null means the overlay is shown. Both methods do
 * their work inside runOnUi, so that field is only read and written on the UI thread.
 */
package com.lorletec.tv.sdk.account;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.ViewManager;
import com.lorletec.tv.sdk.view.SplashPageErrorLayout;

/**
 * The QR code to connect again, shown over the game while the phone is away.
 */
public class DisconnectQrDialog {
    private static SplashPageErrorLayout layout;

    public static void showDialog() {
        SDKManager.get().runOnUi(new Runnable() {
            @Override
            public void run() {
                // Repeat calls while shown add nothing, so a single dismiss removes the overlay.
                if (layout != null) {
                    return;
                }
                // Needs SDKManager to hold an activity, which getInstance(Activity) sets.
                layout = new SplashPageErrorLayout(SDKManager.get().getActivity());
                // Fills the whole window, and FLAG_FULLSCREEN hides the status bar while the
                // overlay is shown.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.RGBA_8888);
                // LEFT|TOP makes x and y count from the top-left corner; both stay 0 here.
                params.gravity = Gravity.LEFT | Gravity.TOP;
                ViewManager.get().addView(layout, params);
            }
        });
    }

    public static void dismissDialog() {
        SDKManager.get().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (layout != null) {
                    ViewManager.get().removeView(layout);
                    // Cleared so that a later showDialog builds a fresh layout.
                    layout = null;
                }
            }
        });
    }
}
