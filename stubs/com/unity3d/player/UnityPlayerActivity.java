// Plain stand-in for Unity's player activity: the engine is not rebuilt here.
package com.unity3d.player;

import android.app.Activity;

/**
 * The body is empty, unlike Unity's class, whose onCreate creates and shows the player view.
 */
public class UnityPlayerActivity extends Activity {
}
