package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer. The game receiving a message is written to the log under the
 * tag "Unity", so a run shows what the game received.
 */
public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
