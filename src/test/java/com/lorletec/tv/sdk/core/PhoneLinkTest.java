/*
 * Robolectric tests that launch the game through GameHarness, open a simulated phone on the TV
 * SDK's phone server and check what the game's listeners, the phone, toasts, windows and logs
 * receive. They cover connecting, login and logout with and without logout-kill, a cached account,
 * text input, one open pay at a time, posted data, keys, the UDP discovery answer, direct SDK
 * calls, config defaults and shutdown through the lifecycle fragment. Most checks wait with
 * events.waitFor or until rather than asserting at once, since phone traffic is answered away from
 * the test thread.
 */
package com.lorletec.tv.sdk.core;

import static com.selvoRa.warofempire.GameHarness.events;
import static com.selvoRa.warofempire.GameHarness.launch;
import static com.selvoRa.warofempire.GameHarness.meta;
import static com.selvoRa.warofempire.GameHarness.until;
import static com.selvoRa.warofempire.GameHarness.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Base64;

import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.account.DisconnectQrDialog;
import com.lorletec.tv.sdk.callback.AccountListener;
import com.lorletec.tv.sdk.config.DWBConfigInfo;
import com.lorletec.tv.sdk.core.engine.GameEngine;
import com.lorletec.tv.sdk.core.lifecycle.LifeCyrcleFragment;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.view.SplashPageErrorLayout;
import com.selvoRa.warofempire.GameActivity;
import com.selvoRa.warofempire.GameHarness;
import com.selvoRa.warofempire.GameHarness.Phone;
import com.selvoRa.warofempire.YijieSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The TV SDK and the phone that is its gamepad, over the game's phone server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLinkTest {

    @After
    public void tearDown() {
        GameHarness.finish();
    }

    /**
     * The account SDKManager holds, read directly for state the events do not show.
     */
    private static Account account() {
        return SDKManager.get().getContacts().getCurrentAccount();
    }

    @Test
    public void connectAndDisconnectShowTheReconnectCode() throws Exception {
        launch();
        Phone phone = new Phone();
        // Opening a Phone must report connect:true and show the success toast.
        events.waitFor("connect:true");
        until("toast", () -> "手柄连接成功".equals(ShadowToast.getTextOfLatestToast()));
        // Closing it must report a disconnect and put up exactly one reconnect-code window.
        phone.close();
        events.waitFor("connect:false");
        until("reconnect code", () -> windows(SplashPageErrorLayout.class).size() == 1);
        // Asking for the dialog while one is already up must not add a second window.
        DisconnectQrDialog.showDialog();
        GameHarness.idle();
        assertEquals(1, windows(SplashPageErrorLayout.class).size());
        assertEquals("手柄断开连接", ShadowToast.getTextOfLatestToast());

        try (Phone again = new Phone()) {
            // A phone connecting again must take the reconnect window down.
            until("reconnect code gone", () -> windows(SplashPageErrorLayout.class).isEmpty());
        }
    }

    @Test
    public void phoneLoginReachesTheGameAndGetsTheChannel() throws Exception {
        launch();
        try (Phone phone = new Phone()) {
            phone.send("login", "token", "T1", "uid", "U1");
            // The phone gets the channel and app key from the test meta-data, and the login
            // listener gets the uid and token.
            JSONObject channel = phone.nextData("channel_info");
            assertEquals("sample_channel", channel.getString("channel_info"));
            assertEquals("sample_appkey", channel.getString("appkey"));
            assertTrue(events.contains("login:U1,T1"));

            phone.send("login", "token", "T2", "uid", "U2");
            // Without the logout-kill override used in the next test, a second user's login logs
            // out T1, finishes the game and kills the process.
            events.waitFor("logout:T1");
            until("game ends", () -> GameActivity.sActivity.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void withoutLogoutKillANewUserFollowsAfterTheWait() throws Exception {
        // meta sets a manifest meta-data value before launch; 0 turns logout-kill off.
        meta("dwb_logout_kill", 0);
        launch();
        try (Phone phone = new Phone()) {
            phone.login("T1", "U1");
            phone.send("login", "token", "T2", "uid", "U2");
            events.waitFor("logout:T1");
            // Just after the logout, the held account still has token T1; the new login comes
            // later, and the game keeps running.
            assertEquals("T1", account().accessToken);
            events.waitFor("login:U2,T2");
            assertFalse(GameActivity.sActivity.isFinishing());
        }
    }

    @Test
    public void cachedAccountIsRestoredAndLoginAnswersAtOnce() {
        // A saved user as JSON, stored Base64-encoded under the key user in the user-cfg
        // preferences, where the restore reads it.
        String user = "{\"uuid\":\"U9\",\"nickName\":\"nick\",\"accessToken\":\"T9\",\"isBind\":true}";
        RuntimeEnvironment.getApplication().getSharedPreferences("user-cfg", Context.MODE_PRIVATE).edit()
                .putString("user", Base64.encodeToString(user.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT)).commit();
        // read as a fresh process of a game that targets Android 7 would read it
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.ContextImpl"), "sSharedPrefsCache", null);
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        launch();
        // login answers from the restored account with no phone connected and before it returns,
        // so contains is enough without waiting.
        RuYouSDK.login();
        assertTrue(events.contains("login:U9,T9"));
        assertTrue(account().isBind);
    }

    @Test
    public void logoutAndErrorFromThePhone() throws Exception {
        launch();
        try (Phone phone = new Phone()) {
            phone.send("error", "msg", "early");
            // An error before any login still logs out, with an empty token.
            events.waitFor("logout:");
            phone.login("T", "U");
            phone.send("logout", "token", "T");
            events.waitFor("logout:T");
            events.clear();
            phone.send("error", "msg", "boom");
            events.waitFor("logout:T");
            // After login an error logs out the current token; the error event must come first,
            // and a toast shows the message.
            assertEquals("error:boom", events.get(0));
            until("toast", () -> "错误信息：boom".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void textInputGoesToThePhoneAndBackToUnity() throws Exception {
        launch();
        // With no phone connected, an input request cannot be sent and returns false.
        assertFalse(NativeHelper.sendRequestInput("id", "text", 1, 10, false));
        try (Phone phone = new Phone()) {
            phone.login("T", "U");
            YijieSdk.Instance().GetRuyouInput("OnInput", "GameRoot");
            // The request carries the phone's token, the fixed data value, the default content
            // text, type 1, at most 50 characters and no line breaks.
            JSONObject request = phone.next("request_input");
            assertEquals("T", request.getString("token"));
            assertEquals("R.layout.paydialog", request.getString("data"));
            assertEquals("输入内容", request.getString("defaultContent"));
            assertEquals(1, request.getInt("type"));
            assertEquals(50, request.getInt("maxLen"));
            assertFalse(request.getBoolean("canBr"));

            phone.send("input", "msg", "done", "ext", "hello");
            // The phone's answer reaches the input listener as message and text, then the text
            // goes to the object and method named in GetRuyouInput, as unityGot records.
            events.waitFor("input:done,hello");
            until("Unity", () -> GameHarness.unityGot("GameRoot.OnInput(hello)"));

            // An extend of type shuru sends another request whose data is the inputId.
            SFOnlineHelper.extend(GameActivity.sActivity, "{\"type\":\"shuru\",\"param\":{\"inputId\":\"name\"}}", new HashMap());
            request = phone.next("request_input");
            assertEquals("name", request.getString("data"));
            assertEquals(1, request.getInt("type"));
        }
    }

    @Test
    public void oneOpenPayAtATime() throws Exception {
        launch();
        try (Phone phone = new Phone()) {
            phone.login("T", "U");
            assertTrue(RuYouSDK.pay("gems", 300, 2, 150, "o1", "notify", "x"));
            assertEquals("o1", phone.nextData("pay").getString("orderId"));
            // While o1 is open, a second pay returns false and nothing reaches the phone.
            assertFalse(RuYouSDK.pay("gems", 300, 2, 150, "o2", "notify", "x"));
            assertTrue(phone.quiet());

            // A pay result closes o1, so o3 can go out.
            phone.send("pay_result", "orderId", "o1", "payresult", 0);
            events.waitFor("payResult:o1,0");
            assertTrue(RuYouSDK.pay("gems", 300, 2, 150, "o3", "notify", "x"));
            // An error from the phone also closes the open pay, letting o4 go out.
            phone.send("error", "msg", "lost");
            events.waitFor("error:lost");
            assertTrue(RuYouSDK.pay("gems", 300, 2, 150, "o4", "notify", "x"));
        }
        events.waitFor("connect:false");
        // After the phone closes and the disconnect is reported, pay still returns true for o5.
        assertTrue(RuYouSDK.pay("gems", 300, 2, 150, "o5", "notify", "x"));
    }

    @Test
    public void postedDataBothWays() throws Exception {
        launch();
        // Posting before any phone connects returns false.
        assertFalse(NativeHelper.postData("early"));
        try (Phone phone = new Phone()) {
            assertTrue(phone.quiet());
            phone.login("T", "U");
            assertTrue(NativeHelper.postData("hi"));
            // After login, a post reaches the phone as a post message with the text as its data.
            assertEquals("hi", phone.next("post").getString("data"));
            NativeHelper.postData("T", "");
            // A call with an empty second argument sends nothing.
            assertTrue(phone.quiet());

            // The first post is one of the SDK's own pay messages, which
            // PostDataHandleUtil.handleMsg matches, so only hello reaches the post listener,
            // exactly once.
            phone.send("post", "data", "{\"type\":\"pay\",\"data\":{}}");
            phone.send("post", "data", "hello");
            events.waitFor("post:hello");
            assertEquals(1, events.stream().filter(e -> e.startsWith("post:")).count());
        }
    }

    @Test
    public void keysFromThePhoneReachTheGame() throws Exception {
        launch();
        try (Phone phone = new Phone()) {
            phone.send("host_boxes", "data", "{\"keyCode\":23,\"action\":1}");
            // host_boxes carries a key code and action as JSON text, here 23 and 1, which reach
            // the key listener.
            events.waitFor("key:23,1");
        }
    }

    @Test
    public void udpAnswersWhereThePhoneServerIs() throws Exception {
        // ANDROID_ID is set so that the answer's imei field can be compared with it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tv-1");
        launch();
        int udpPort = NativeHelper.startUDP();
        try (DatagramSocket socket = new DatagramSocket()) {
            // The timeout turns a missing answer into SocketTimeoutException instead of a hang.
            socket.setSoTimeout(500);
            // One datagram gets one JSON answer with the app key, device id, phone-server port, a
            // WxH resolution and the device fields.
            JSONObject info = new JSONObject(ask(socket, udpPort));
            assertEquals("sample_appkey", info.getString("appkey"));
            assertEquals("tv-1", info.getString("imei"));
            assertEquals(SDKManager.get().getContacts().getCurrentPort(), info.getInt("port"));
            assertTrue(info.getString("resolution").matches("\\d+x\\d+"));
            for (String field : new String[] {"brand", "model", "version", "totalmemory", "availablememory"}) {
                assertTrue(field, info.has(field));
            }
            // After stopUDP the same request must go unanswered.
            NativeHelper.stopUDP();
            try {
                ask(socket, udpPort);
                fail("UDP still answers");
            } catch (SocketTimeoutException expected) {
                // closed
            }
        }
    }

    /**
     * Sends one byte to the loopback port and returns the reply as UTF-8 text; a reply longer than
     * 2048 bytes is cut to the buffer.
     */
    private static String ask(DatagramSocket socket, int port) throws IOException {
        socket.send(new DatagramPacket(new byte[] {1}, 1, InetAddress.getLoopbackAddress(), port));
        DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
        socket.receive(answer);
        return new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8);
    }

    @Test
    public void sdkCalls() throws Exception {
        launch();
        try (Phone phone = new Phone()) {
            phone.login("T", "U");
            final List<String> answers = new ArrayList<>();
            // Records the uuid on success and error otherwise, so the list shows each call's
            // outcome in order.
            AccountListener listener = new AccountListener() {
                @Override
                public void onSuccess(Account account) {
                    answers.add(account.uuid);
                }

                @Override
                public void onError(int code, String msg) {
                    answers.add("error");
                }
            };
            // The held uid with its token succeeds and the same uid with another token fails; both
            // answer before the assertion, with no wait.
            RuYouSDK.getAccountDetail("U", "T", listener);
            RuYouSDK.getAccountDetail("U", "other", listener);
            assertEquals("[U, error]", answers.toString());

            // Local subclass that exposes GameEngine's unityObjectName for the check.
            class Engine extends GameEngine {
                String name() {
                    return unityObjectName;
                }
            }
            Engine engine = new Engine();
            SDKManager.get().updateEngine(engine);
            RuYouSDK.changeUnityGameObjectName("Pad");
            // An empty name is ignored, so the engine keeps Pad.
            RuYouSDK.changeUnityGameObjectName("");
            assertEquals("Pad", engine.name());

            NativeHelper.operateType(3);
            assertEquals(3, phone.next("operate").getInt("type"));
            // operateType and paySuccessNotify each send one message to the phone;
            // paySuccessNotify returns 0 here.
            assertEquals(0, NativeHelper.paySuccessNotify("o7"));
            assertEquals("o7", phone.next("pay_success").getString("orderId"));

            // With the callback listener removed, neither the post nor the key reaches events; the
            // key's log line shows it was still handled, so the empty check runs only after that
            // line appears.
            RuYouSDK.removeDWBCallbackListener(events);
            events.clear();
            phone.send("post", "data", "unheard");
            phone.send("host_boxes", "data", "{\"keyCode\":4,\"action\":0}");
            until("key handled", () -> ShadowLog.getLogsForTag("ruyou").stream().anyMatch(l -> l.msg.equals("onKeyCode code= 4, action= 0")));
            assertTrue(events.isEmpty());
        }
    }

    @Test
    public void configTakesMetaDataAndDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // meta overrides values before the config is built; null leaves dwb_game_channel unset, so
        // its t_test default shows.
        meta("dwb_logout_kill", 0);
        meta("dwb_connect_count", 0);
        meta("dwb_remote_move_value", 15);
        meta("dwb_game_channel", null);
        DWBConfigInfo config = new DWBConfigInfo(context);
        assertEquals("sample_appkey", config.dwb_appkey);
        assertEquals("sample_appsecret", config.dwb_appsecret);
        assertEquals("t_test", config.dwb_game_channel);
        assertEquals(0, config.dwb_logout_kill);
        // A connect count of 0 is not kept: the config reports 1.
        assertEquals(1, config.dwb_connect_count);
        assertEquals(15, config.dwb_remote_move_value);
        assertEquals(1, config.dwb_double_back);
        assertEquals(20, config.dwb_tv_phone_game_qr_show_time);
        assertFalse(config.isRemoteControll());
        assertFalse(config.isLoginOnUI());

        meta("dwb_appsecret", null);
        try {
            // launch runs first, so the failure comes from init finding no app secret.
            RuYouSDK.init(launch());
            fail("init without dwb_appsecret");
        } catch (RuntimeException e) {
            assertEquals("dwb_appsecret is null", e.getMessage());
        }
    }

    @Test
    public void lifecycleFragmentStopsTheServerWithTheGame() throws Exception {
        GameActivity game = launch();
        // launch must have added a LifeCyrcleFragment under this tag.
        assertNotNull(game.getFragmentManager().findFragmentByTag("com.ruyou.sdk.lifecyrcle.manager"));
        assertTrue(game.getFragmentManager().findFragmentByTag("com.ruyou.sdk.lifecyrcle.manager") instanceof LifeCyrcleFragment);
        int port = SDKManager.get().getContacts().getCurrentPort();
        int udpPort = NativeHelper.startUDP();
        // Finishing the game must close both the phone server's TCP port and the UDP socket.
        GameHarness.finish();
        try (Socket phone = new Socket("127.0.0.1", port)) {
            fail("phone server still open");
        } catch (IOException expected) {
            // refused
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(500);
            ask(socket, udpPort);
            fail("UDP still answers");
        } catch (SocketTimeoutException expected) {
            // closed
        }
    }
}
