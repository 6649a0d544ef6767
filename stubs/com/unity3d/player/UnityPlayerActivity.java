package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity, MainActivity's base. The engine is not rebuilt here:
 * every lifecycle, key, permission, configuration and result method runs as the Activity's own.
 */
public class UnityPlayerActivity extends Activity {
}
