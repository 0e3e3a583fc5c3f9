/*
 * Tests the guest path, platform 0: sign-in by the stored or Android device id, the server's
 * refusal, a failing or stopped server, and exit ending the activity and process.
 */
package com.ry.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class GuestTest extends BridgeTest {

    @Test
    public void signInLogsInByDeviceId() throws Exception {
        PlatformSDK.signIn(0, "1");
        String signedIn = "CanvasInfo.OnSignInResult: 1|";
        // The guest answer is present without running the looper; "guest:a1d2" comes from the
        // ANDROID_ID set in setup.
        assertTrue(unity().get(0).startsWith(signedIn));
        JSONObject account = new JSONObject(unity().get(0).substring(signedIn.length()));
        assertEquals("guest:a1d2", account.getString("account"));
        assertEquals("1", account.getString("is_open"));
    }

    @Test
    public void signInRefusedByTheServerSendsItsErrcode() {
        // An empty saved device_id is used instead of ANDROID_ID, and the server refuses it with
        // errcode 10001.
        activity.getSharedPreferences("user_pref.xml", 0).edit().putString("device_id", "").commit();
        PlatformSDK.signIn(0, "1");
        assertEquals("[CanvasInfo.OnSignInResult: 2|10001]", unity().toString());
    }

    @Test
    public void signInSendsFailureWhenTheServerFailsOrIsDown() throws Exception {
        gameServerFails(502);
        PlatformSDK.signIn(0, "1");
        // Status 0 stops the server without a replacement, which gives the same "2|".
        gameServerFails(0);
        PlatformSDK.signIn(0, "1");
        assertEquals("[CanvasInfo.OnSignInResult: 2|, CanvasInfo.OnSignInResult: 2|]", unity().toString());
    }

    @Test
    public void exitClosesTheApp() {
        PlatformSDK.exit(0, "");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
