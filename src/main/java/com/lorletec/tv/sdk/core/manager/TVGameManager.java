/*
 * Lazy singleton that SDKManager.init starts on a TV. start shows the welcome page and, with
 * remote control on, adds a mouse view centred on screen. onConnect takes the welcome page down at
 * the first connection, and onEvent parses phone key events, forwards every one to the engine and
 * moves the mouse on key-down. onBackPress finishes the activity only on a second press within the
 * interval, and mouseParams holds the mouse position between moves.
 */
package com.lorletec.tv.sdk.core.manager;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.view.MouseView;
import com.lorletec.tv.sdk.view.WelcomePage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's screens on a TV: the welcome page until a phone connects, the remote-control mouse
 * and the back key.
 */
public class TVGameManager {
    /**
     * Milliseconds allowed between the two back presses.
     */
    private static final long EXIT_INTERVAL = 2000;
    private static TVGameManager instance;

    private WelcomePage welcomePage;
    private MouseView mouseView;
    private WindowManager.LayoutParams mouseParams;
    /**
     * Uptime of the last warning press; 0 means no press is pending.
     */
    private long lastBackTime;

    public static TVGameManager getInstance() {
        if (instance == null) {
            instance = new TVGameManager();
        }
        return instance;
    }

    /**
     * Relies on config and activity being set already, as init does before calling it.
     */
    public void start() {
        SDKManager sdk = SDKManager.get();
        welcomePage = new WelcomePage();
        welcomePage.show();
        if (sdk.getConfigInfo().isRemoteControll()) {
            Activity activity = sdk.getActivity();
            mouseView = new MouseView(activity);
            mouseView.initshow();
            mouseParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.RGBA_8888);
            mouseParams.gravity = Gravity.LEFT | Gravity.TOP;
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Centres the mouse: on a 1920-pixel-wide screen with a 40-pixel mouse, x is (1920 -
            // 40) / 2 = 940.
            mouseParams.x = (metrics.widthPixels - mouseView.getMouseWidth()) / 2;
            mouseParams.y = (metrics.heightPixels - mouseView.getMouseHeight()) / 2;
            ViewManager.get().addView(mouseView, mouseParams);
        }
    }

    public void onConnect(String ip, boolean connected) {
        // The engine is told first, for connects and disconnects alike.
        SDKManager.get().getEngineType().onConnect(connected);
        // Only the first connect removes the page, and nothing here shows it again on a
        // disconnect.
        if (connected && welcomePage != null) {
            // Copied to a local so that the posted task still holds the page after the field is
            // cleared.
            final WelcomePage page = welcomePage;
            welcomePage = null;
            SDKManager.get().runOnUi(new Runnable() {
                @Override
                public void run() {
                    page.dismiss();
                }
            });
        }
    }

    /**
     * A key from the phone: {"keyCode":int,"action":int}.
     */
    public void onEvent(String data) {
        final int keyCode;
        int action;
        try {
            JSONObject key = new JSONObject(data);
            keyCode = key.getInt("keyCode");
            action = key.getInt("action");
        } catch (JSONException e) {
            // Malformed JSON, or a missing or non-numeric keyCode or action, is logged and the
            // event dropped.
            DWBLOG.e("bad key event:" + data);
            return;
        }
        // Every parsed key reaches the game, up and down alike; only a key-down moves the mouse.
        SDKManager.get().getEngineType().onKeyCode(keyCode, action);
        // mouseView is null unless remote control was on at start.
        if (mouseView != null && action == KeyEvent.ACTION_DOWN) {
            SDKManager.get().runOnUi(new Runnable() {
                @Override
                public void run() {
                    moveMouse(keyCode);
                }
            });
        }
    }

    private void moveMouse(int keyCode) {
        // Pixels moved per press, taken from config.
        int step = SDKManager.get().getConfigInfo().dwb_remote_move_value;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mouseParams.x -= step;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mouseParams.x += step;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                mouseParams.y -= step;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mouseParams.y += step;
                break;
            default:
                // Other keys leave the mouse alone and skip the layout update.
                return;
        }
        Activity activity = SDKManager.get().getActivity();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Clamps to the screen: with width 1920 and a 40-pixel mouse, x 1900 becomes 1880 and x
        // -10 becomes 0.
        mouseParams.x = Math.max(0, Math.min(mouseParams.x, metrics.widthPixels - mouseView.getMouseWidth()));
        mouseParams.y = Math.max(0, Math.min(mouseParams.y, metrics.heightPixels - mouseView.getMouseHeight()));
        activity.getWindowManager().updateViewLayout(mouseView, mouseParams);
    }

    /**
     * The first press warns; a second within two seconds leaves the game.
     */
    public void onBackPress() {
        long now = SystemClock.uptimeMillis();
        // lastBackTime > 0 keeps the first press after start, or after an exit, from counting as a
        // second one; presses at 5000 and 6500 ms are 1500 apart, under 2000, so the game
        // finishes.
        if (lastBackTime > 0 && now - lastBackTime < EXIT_INTERVAL) {
            // Reset so that a further press starts a new warning cycle.
            lastBackTime = 0;
            // Only finishes the activity; unlike fifterLogout it does not kill the process.
            SDKManager.get().getActivity().finish();
        } else {
            // This press opens a new two-second window for the next one.
            lastBackTime = now;
            SDKManager.get().showToast("再按一次退出游戏");
        }
    }
}
