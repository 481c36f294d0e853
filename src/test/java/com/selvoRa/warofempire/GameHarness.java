/*
 * Resets the SDK's static singletons by reflection, launches GameActivity through Robolectric and
 * registers one shared Recorder as the DWB callback listener, the user listener and the
 * pay-result-extend listener. Tests wait with until, which keeps idling the paused main looper,
 * find views by walking the window views, and use Phone as a socket client of the game's phone
 * server. Static state is shared: events is cleared on each launch and games holds every launched
 * controller until finish destroys them. meta and television must be called before launch, and a
 * Phone only after a launch, since it reads the port from SDKManager.
 */
package com.selvoRa.warofempire;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.cn.ganga.helper.SFPayResultExtendListener;
import com.belsanex.cn.ganga.ruyou.stub.AdapterFactory;
import com.belsanex.cn.ganga.ruyou.stub.PayResultExtendFactory;
import com.lorletec.tv.sdk.account.DisconnectQrDialog;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.RuYouSDK;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.util.pay.PayUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as a fresh process would, plays the phone, and records what the game hears.
 */
public final class GameHarness {
    /**
     * One recorder for all tests; launch clears it, so it holds only callbacks since the latest
     * launch. Being a CopyOnWriteArrayList, it can take adds from socket threads while the test
     * thread reads it.
     */
    public static final Recorder events = new Recorder();
    /**
     * Controllers launched since the last finish, whether or not they were destroyed since.
     */
    private static final List<ActivityController<GameActivity>> games = new ArrayList<>();

    /** Puts a meta-data value (null takes it away) for the next launch. */
    public static void meta(String key, Object value) {
        Application app = RuntimeEnvironment.getApplication();
        // The meta data of the installed package's ApplicationInfo is edited through
        // ShadowPackageManager, so a launch after this call reads the changed value.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (value == null) {
            metaData.remove(key);
        } else if (value instanceof Integer) {
            metaData.putInt(key, (Integer) value);
        } else {
            metaData.putString(key, (String) value);
        }
    }

    public static void television() {
        UiModeManager uiMode = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /** Launches GameActivity; the recorder listens as the game and its channel listeners do. */
    public static GameActivity launch() {
        // Nulling these statics makes a second launch in a test start without the first one's
        // SDKManager, TVGameManager, last token or disconnect layout; a field that is missing
        // fails with AssertionError.
        for (Object[] field : new Object[][] {{SDKManager.class, "instance"}, {TVGameManager.class, "instance"},
                {NativeHelper.class, "lastToken"}, {DisconnectQrDialog.class, "layout"}}) {
            clear((Class<?>) field[0], (String) field[1]);
        }
        PayUtil.payDone();
        // The recorder is cleared and the listeners attach only after setup and idle, so callbacks
        // fired during startup are not recorded.
        events.clear();
        // setup takes the activity through create, start, resume and visible.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        games.add(game);
        // Runs the work that startup posted to the main looper before the listeners attach.
        idle();
        RuYouSDK.addDWBCallbackListener(events);
        AdapterFactory factory = new AdapterFactory();
        factory.userManager().setUserListener(game.get(), events);
        new PayResultExtendFactory().setPayResultExtendListener(game.get(), events);
        return game.get();
    }

    /** Destroys the games still running: the phone server and UDP stop. */
    public static void finish() {
        for (ActivityController<GameActivity> game : games) {
            // Controllers whose activity is already destroyed are skipped, so none is destroyed
            // twice.
            if (!game.get().isDestroyed()) {
                game.pause().stop().destroy();
            }
        }
        games.clear();
        // Lets work posted during destroy run before the next launch or test.
        idle();
    }

    /**
     * Sets a static field to null; with a null receiver an instance field would throw
     * NullPointerException, which is not caught here.
     */
    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs the tasks due now on the paused main looper; delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void until(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time because phone and server threads run for real; idle does
        // not move the looper's own clock.
        long end = System.currentTimeMillis() + 10000;
        // A condition already true returns at once; otherwise each round idles the looper and
        // sleeps 10 ms so socket threads can run, and fail throws once the deadline passes.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited for " + what);
            }
            idle();
            sleep(10);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Exact match against messages logged under tag Unity, for example
     * "GameRoot.OnInit(success-)".
     */
    public static boolean unityGot(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** The views of the given kind in the windows on screen. */
    public static <T extends View> List<T> windows(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Root views with no parent are skipped, which leaves out windows that are no longer
            // attached.
            if (view.getParent() != null) {
                find(view, type, found);
            }
        }
        return found;
    }

    private static <T extends View> void find(View view, Class<T> type, List<T> found) {
        // Depth-first, parent before children, so the list follows child index order and the root
        // itself can match.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** A phone on the game's phone server. */
    public static class Phone implements Closeable {
        private final Socket socket;
        /**
         * Filled by the reader thread with each line the game sends, and drained by next and
         * quiet.
         */
        private final LinkedBlockingQueue<JSONObject> lines = new LinkedBlockingQueue<>();

        public Phone() throws IOException {
            // Connects over loopback to the port the SDK's contacts report, so a game must already
            // be launched.
            socket = new Socket("127.0.0.1", SDKManager.get().getContacts().getCurrentPort());
            final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            new Thread() {
                @Override
                public void run() {
                    try {
                        String line;
                        // One JSON object per line; the thread ends when the socket closes or when
                        // a line is not JSON, since the catch sits outside the loop.
                        while ((line = in.readLine()) != null) {
                            lines.add(new JSONObject(line));
                        }
                    } catch (IOException | JSONException e) {
                        // closed
                    }
                }
            }.start();
        }

        public void send(String cmd, Object... fields) throws Exception {
            JSONObject line = new JSONObject().put("cmd", cmd);
            // fields alternate name and value, so send("login", "token", "T", "uid", "U") writes
            // one line with cmd login, token T and uid U; an odd count throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < fields.length; i += 2) {
                line.put((String) fields[i], fields[i + 1]);
            }
            OutputStream out = socket.getOutputStream();
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        /** Logs in and waits until the game has the account and has told the phone its channel. */
        public void login(String token, String uid) throws Exception {
            send("login", "token", token, "uid", uid);
            // The first post the game sends back is taken as the sign that login went through.
            assertNotNull(next("post"));
        }

        /** The next line the game sends; lines of other commands are skipped. */
        public JSONObject next(String cmd) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                // Each 10 ms poll is followed by an idle so main-looper work that answers the
                // phone can run; lines for other commands are dropped for good, not kept for later
                // calls.
                JSONObject line = lines.poll(10, TimeUnit.MILLISECONDS);
                idle();
                if (line != null && line.optString("cmd").equals(cmd)) {
                    return line;
                }
            }
            // fail throws, so the null return is never reached.
            fail("phone waited for " + cmd);
            return null;
        }

        /** The data of the next post of the SDK's own kind. */
        public JSONObject nextData(String type) throws Exception {
            while (true) {
                // A post's data field is itself a JSON string with type and data; posts of other
                // types are skipped, and each next call has its own ten-second limit.
                JSONObject data = new JSONObject(next("post").getString("data"));
                if (data.optString("type").equals(type)) {
                    return data.getJSONObject("data");
                }
            }
        }

        /** True when the game sends nothing for half a second. */
        public boolean quiet() throws InterruptedException {
            // A line that does arrive within the half second is taken off the queue, and the main
            // looper is not idled while waiting.
            return lines.poll(500, TimeUnit.MILLISECONDS) == null;
        }

        @Override
        public void close() throws IOException {
            // Closing the socket ends the reader thread.
            socket.close();
        }
    }

    /** Writes down every callback, in order. */
    public static class Recorder extends CopyOnWriteArrayList<String> implements CallBackListener,
            SFOnlineLoginListener, SFOnlinePayResultListener, SFPayResultExtendListener, SFOnlineExitListener {

        public void waitFor(final String event) {
            // Matches a whole entry exactly, for example "connect:true".
            until(event, () -> contains(event));
        }

        @Override
        public void onConnect(boolean connected) {
            add("connect:" + connected);
        }

        @Override
        public void onError(String msg) {
            add("error:" + msg);
        }

        @Override
        public void onInputRequest(String msg, String data) {
            add("input:" + msg + "," + data);
        }

        @Override
        public void onKeyCode(int keyCode, int action) {
            add("key:" + keyCode + "," + action);
        }

        @Override
        public void onLogin(String uuid, String token) {
            add("login:" + uuid + "," + token);
        }

        @Override
        public void onLogout(String token) {
            add("logout:" + token);
        }

        @Override
        public void onPayResult(String userId, String productName, int money, int sharePrice, int productId, String orderId, String puid, String payCallBackUrl, int payresult, String payDesc) {
            // Only the order id and the result code are kept from the ten values.
            add("payResult:" + orderId + "," + payresult);
        }

        @Override
        public void onPostData(String data) {
            add("post:" + data);
        }

        @Override
        public void onOperateType(int type) {
            add("operate:" + type);
        }

        @Override
        public void onLoginSuccess(SFOnlineUser user, Object customObject) {
            // Login success is recorded as the channel id, channel user id and token after
            // "user:".
            add("user:" + user.getChannelId() + "," + user.getChannelUserId() + "," + user.getToken());
        }

        @Override
        public void onLoginFailed(String reason, Object customObject) {
            add("userFailed:" + reason);
        }

        @Override
        public void onLogout(Object customObject) {
            // String concatenation records "userLogout:null" when customObject is null.
            add("userLogout:" + customObject);
        }

        @Override
        public void onSuccess(String result) {
            add("paySuccess:" + result);
        }

        @Override
        public void onFailed(String result) {
            add("payFailed:" + result);
        }

        @Override
        public void onPayResponse(String payResult, String value) {
            add("payExtend:" + payResult);
        }

        @Override
        public void onNoExiterProvide() {
            add("noExiter");
        }
    }
}
