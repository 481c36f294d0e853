/*
 * Launches GameActivity on a Robolectric television configuration and checks the SDK windows it
 * puts up: the welcome page, the login code, the remote-control mouse and the back key. Views are
 * found by walking the window views with GameHarness.windows. QR images are decoded with ZXing and
 * compared with the address string from the SDK's contacts, and a GameHarness.Phone socket plays
 * the phone side. The first two tests run once without TvGameServer and once after
 * TvGameServer.start, expecting the drawn fallback first and the downloaded image second. setUp
 * must run before any launch, and tearDown destroys the games before stopping TvGameServer.
 */
package com.lorletec.tv.sdk.view;

import static com.selvoRa.warofempire.GameHarness.idle;
import static com.selvoRa.warofempire.GameHarness.launch;
import static com.selvoRa.warofempire.GameHarness.meta;
import static com.selvoRa.warofempire.GameHarness.until;
import static com.selvoRa.warofempire.GameHarness.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorletec.tv.sdk.account.RuYouSplashQrDialog;
import com.lorletec.tv.sdk.core.RuYouSDK;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.selvoRa.warofempire.GameActivity;
import com.selvoRa.warofempire.GameHarness;
import com.selvoRa.warofempire.GameHarness.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import tvgame.TvGameServer;

/** The SDK's screens on a TV, opened and closed through the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class TvScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Besides the television resource qualifier in Config, the UiModeManager itself must
        // report TV mode before the game launches.
        GameHarness.television();
        // A known SSID is set as the Wi-Fi connection info so the welcome page's text child can be
        // compared with it.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @After
    public void tearDown() {
        // Destroys every game launched in the test before stopping TvGameServer, which is called
        // even by tests that never started it.
        GameHarness.finish();
        TvGameServer.stop();
    }

    private static String address() {
        return SDKManager.get().getContacts().getCurrentIP() + ":" + SDKManager.get().getContacts().getCurrentPort();
    }

    /**
     * Expects the view to hold a BitmapDrawable; any other drawable ends the test with a
     * ClassCastException.
     */
    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Turns ARGB pixels into luminance, binarizes them and decodes one QR code; when ZXing finds
     * no code it throws, which fails the calling test.
     */
    private static String qr(int width, int height, int[] pixels) throws Exception {
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    private static String qr(Bitmap bitmap) throws Exception {
        // Pixels are copied row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return qr(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    /**
     * Reads the saved image file through the JVM's ImageIO, since here the file on disk is checked
     * rather than a view; getRGB gives the same row-major ARGB layout.
     */
    private static String qr(File file) throws Exception {
        BufferedImage image = ImageIO.read(file);
        return qr(image.getWidth(), image.getHeight(), image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
    }

    /**
     * Exactly one match across all windows is required; none or two fail with the class's simple
     * name as the message.
     */
    private static <T extends View> T one(Class<T> type) {
        List<T> found = windows(type);
        assertEquals(type.getSimpleName(), 1, found.size());
        return found.get(0);
    }

    @Test
    public void welcomePageShowsTheCodeAndGoesWhenAPhoneConnects() throws Exception {
        // Without TvGameServer, the page's first child is a 160-pixel-wide built-in background,
        // the second the drawn QR code and the third the SSID.
        launch();
        WelcomeLayout page = one(WelcomeLayout.class);
        assertEquals(160, bitmap((ImageView) page.getChildAt(0)).getWidth());
        assertEquals(address(), qr(bitmap((QrView) page.getChildAt(1))));
        assertEquals("HomeNet", ((TextView) page.getChildAt(2)).getText().toString());
        // Waits for the message logged under tag DWB that the test takes as the failed site
        // download, then checks that the 160-pixel background is still shown.
        until("site down", () -> ShadowLog.getLogsForTag("DWB").stream().anyMatch(l -> l.msg.equals("下载首页失败")));
        idle();
        assertEquals(160, bitmap((ImageView) page.getChildAt(0)).getWidth());
        // Connecting a phone, with no login, is enough to take the welcome page away; the socket
        // is closed only after the wait.
        try (Phone phone = new Phone()) {
            until("welcome page gone", () -> windows(WelcomeLayout.class).isEmpty());
        }

        TvGameServer.start();
        GameActivity game = launch();
        // The background view is captured before the download finishes, so the wait watches the
        // same ImageView switch to the 320-pixel image from the site, whose file name is then kept
        // under qr_bg in the dwb preferences.
        final ImageView background = (ImageView) one(WelcomeLayout.class).getChildAt(0);
        until("site background", () -> bitmap(background).getWidth() == 320);
        assertEquals("welcome_sample_channel.png", game.getSharedPreferences("dwb", Context.MODE_PRIVATE).getString("qr_bg", null));
    }

    @Test
    public void loginCodeFromTheSiteOrDrawnHere() throws Exception {
        launch();
        // Without TvGameServer, login falls back to a SplashPageErrorLayout whose first child
        // draws the address as a QR code; a phone login removes it.
        RuYouSDK.login();
        until("drawn code", () -> windows(SplashPageErrorLayout.class).size() == 1);
        assertEquals(address(), qr(bitmap((QrView) one(SplashPageErrorLayout.class).getChildAt(0))));
        try (Phone phone = new Phone()) {
            phone.login("T", "U");
            until("code gone", () -> windows(SplashPageErrorLayout.class).isEmpty());
        }

        TvGameServer.start();
        GameActivity game = launch();
        // A file created in the game's files directory must survive a login.
        File save = new File(game.getFilesDir(), "save.dat");
        assertTrue(save.createNewFile());
        RuYouSDK.login();
        assertTrue(save.exists());
        // With the site up, a progress bar shows while the code is fetched; once it is GONE, its
        // parent's first child holds the 256-pixel image.
        final ProgressBar loading = one(ProgressBar.class);
        until("site code", () -> loading.getVisibility() == View.GONE);
        final ViewGroup root = (ViewGroup) loading.getParent();
        assertEquals(256, bitmap((ImageView) root.getChildAt(0)).getWidth());
        String fileName = address().replace(':', '_') + ".png";
        File file = new File(game.getFilesDir(), fileName);
        assertEquals(address(), qr(file));

        // The bytes are kept so the file can be put back after the refresh that must run without
        // it.
        byte[] png = Files.readAllBytes(file.toPath());
        file.delete();
        Intent refresh = new Intent(RuYouSplashQrDialog.SPLASH_REFRESH);
        // A SPLASH_REFRESH broadcast with the file missing swaps the first child for the drawn
        // SplashPageErrorLayout; with the file restored, the next refresh shows the 256-pixel
        // image again.
        app.sendBroadcast(refresh);
        idle();
        assertTrue(root.getChildAt(0) instanceof SplashPageErrorLayout);
        Files.write(file.toPath(), png);
        app.sendBroadcast(refresh);
        idle();
        assertEquals(256, bitmap((ImageView) root.getChildAt(0)).getWidth());

        try (Phone phone = new Phone()) {
            phone.login("T", "U");
            until("code gone", () -> root.getParent() == null);
        }
        // Once the dialog is gone, no receiver may be left for SPLASH_REFRESH.
        assertFalse(shadowOf(app).hasReceiverForIntent(refresh));
    }

    @Test
    public void mouseMovesByTheStepAndStaysOnScreen() throws Exception {
        // Meta values must be set before launch: remote control on, and each direction key moves
        // the mouse by 40 pixels.
        meta("dwb_remote_control", 1);
        meta("dwb_remote_move_value", 40);
        launch();
        final MouseView mouse = one(MouseView.class);
        assertEquals(16, bitmap(mouse).getWidth());
        final WindowManager.LayoutParams at = (WindowManager.LayoutParams) mouse.getLayoutParams();
        final int x = at.x;
        int y = at.y;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        try (Phone phone = new Phone()) {
            // An UP then a DOWN for DPAD_RIGHT are sent; the wait expects the same params object,
            // updated in place, at x plus one step of 40, with y unchanged.
            phone.send("host_boxes", "data", key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP));
            phone.send("host_boxes", "data", key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN));
            until("moved right", () -> mouse.getLayoutParams() == at && at.x == x + 40);
            assertEquals(y, at.y);
            // Sends x/40+2 LEFT presses, more than the distance after the first step; for x = 100
            // the mouse sits at 140 and 4 presses move 160, so it must stop at 0.
            for (int i = 0; i <= x / 40 + 1; i++) {
                phone.send("host_boxes", "data", key(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN));
            }
            // Likewise (height-y)/40+2 DOWN presses overshoot the bottom; for height 800 and y
            // 300, 14 presses move 560 past a gap of 500, and the mouse must stop at height minus
            // its own height.
            for (int i = 0; i <= (height - y) / 40 + 1; i++) {
                phone.send("host_boxes", "data", key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_DOWN));
            }
            until("at the edges", () -> at.x == 0 && at.y == height - mouse.getMouseHeight());
        }
    }

    /**
     * Builds the key JSON that is carried as a string in the data field, for example DPAD_RIGHT
     * down gives {"keyCode":22,"action":0}.
     */
    private static String key(int keyCode, int action) {
        return "{\"keyCode\":" + keyCode + ",\"action\":" + action + "}";
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        GameActivity game = launch();
        WelcomeLayout page = one(WelcomeLayout.class);
        int toasts = ShadowToast.shownToastCount();
        back(page);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Trace: back at 0 ms shows a toast; back at 2500 ms is outside two seconds, so it shows
        // another toast and stays; back at 3500 ms is 1000 ms after the previous one and finishes
        // the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        back(page);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(game.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        back(page);
        assertTrue(game.isFinishing());
    }

    private static void back(View view) {
        // Only ACTION_DOWN is dispatched, straight to the page view, then the looper is idled so
        // posted work runs before the assertions.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
