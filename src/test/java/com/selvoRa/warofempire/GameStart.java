package com.selvoRa.warofempire;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game in Robolectric, as the README's start command does: Unity's bridge asks for the
 * init answer, GameActivity is launched, and the log shows the channel init and the phone server.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        // Init comes before the activity, as Unity's bridge calls it; the answer is logged once
        // the channel init runs.
        YijieSdk.Instance().Init("GameRoot", "OnInitFinished");
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying stops the phone server and UDP threads the start opened.
        game.pause().stop().destroy();
    }
}
