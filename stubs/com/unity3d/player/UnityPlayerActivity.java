// Stand-in for the Unity engine's player activity: the game's engine is not part of this build.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, unlike Unity's, which creates and shows the player view.
 */
public class UnityPlayerActivity extends Activity {
}
