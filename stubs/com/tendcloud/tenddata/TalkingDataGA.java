/*
 * Stand-in for the TalkingData game analytics SDK (not available here): it logs each event under
 * the tag "TalkingData".
 */
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
    static final String TAG = "TalkingData";

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        Log.i(TAG, "event " + eventId + " " + eventData);
    }
}
