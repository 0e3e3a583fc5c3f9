/*
 * Stand-in for the Unity engine's player, which is not part of this project. UnitySendMessage is
 * how the native side answers the game; here each message is logged under the tag "Unity" as
 * "object.method: text", so that a run can read what the game would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
