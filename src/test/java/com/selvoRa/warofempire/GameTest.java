/*
 * Launches GameActivity without the television setup and checks the YijieSdk bridge: the init
 * answer it logs for Unity, channel and meta-data queries, installed-package checks and restart,
 * plus a plain lifecycle run. Tests that launch through GameHarness rely on tearDown to destroy
 * their games.
 */
package com.selvoRa.warofempire;

import static com.selvoRa.warofempire.GameHarness.launch;
import static com.selvoRa.warofempire.GameHarness.meta;
import static com.selvoRa.warofempire.GameHarness.unityGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The game's Android layer and its Unity bridge. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @After
    public void tearDown() {
        GameHarness.finish();
    }

    @Test
    public void startAnswersUnityWithTheChannelInit() {
        // Init is called before launch; the launch then logs the answer under tag Unity as
        // "GameRoot.OnInit(success-)".
        YijieSdk.Instance().Init("GameRoot", "OnInit");
        launch();
        assertTrue(unityGot("GameRoot.OnInit(success-)"));

        // Removing dwb_appkey makes the next launch answer with fail and the reason; the removal
        // stays for the rest of the test.
        meta("dwb_appkey", null);
        launch();
        assertTrue(unityGot("GameRoot.OnInit(fail-dwb_appkey is null)"));
    }

    @Test
    public void lifecycleReachesTheAdapterThroughTheHelper() {
        // Built directly rather than through launch, so it is not in the harness list and is
        // destroyed here.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        game.pause().resume();
        // One second of looper time runs delayed tasks from resume, and none may remain due after
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        game.pause().stop().restart().start().resume().pause().stop().destroy();
        assertTrue(game.get().isDestroyed());
    }

    @Test
    public void bridgeAnswersChannelMetaDataAndInstalledApps() {
        GameActivity activity = launch();
        YijieSdk sdk = YijieSdk.Instance();
        assertEquals("ruyou", sdk.GetChannelId());
        assertEquals("ruyou", sdk.GetOtherChannelId());
        assertEquals("ruyou", activity.getChannelId());
        // A known key gives its meta-data value and an unknown key gives null.
        assertEquals("sample_appkey", sdk.GetKeyVal(activity, "dwb_appkey"));
        assertNull(sdk.GetKeyVal(activity, "no_such_key"));

        assertFalse(sdk.IsWXInstalled());
        assertFalse(sdk.IsQQInstalled());
        // Both checks are false until the two package names are installed through
        // ShadowPackageManager.
        for (String name : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(app);
        }
        assertTrue(sdk.IsWXInstalled());
        assertTrue(sdk.IsQQInstalled());
    }

    @Test
    public void restartFinishesAndLaunchesTheGameAgain() {
        GameActivity activity = launch();
        YijieSdk.Instance().RestartApplication();
        assertTrue(activity.isFinishing());
        // getNextStartedActivity takes the intent queued by the restart, which must target
        // GameActivity with FLAG_ACTIVITY_CLEAR_TOP.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
