/*
 * The start: plays the part of the Unity game, which is not part of this project, on Robolectric
 * as the Android host. It starts the game-server stand-in where PLATFORM_HOST points, then calls
 * PlatformSDK as the game does and prints each CanvasInfo message that comes back.
 * Run it with: mvn -B test -Dtest=GameExample
 */
package com.ry.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.ry.tools.PlatformSDK;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * ROLE is the role JSON given to enterGame and exit; its sid "r7" is also the "ext" of the order
 * placed below.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private static final String ROLE = "{\"sid\":\"r7\",\"nickname\":\"Ann\",\"lv\":\"12\",\"server_id\":\"s1\",\"server_name\":\"North\"}";
    /**
     * Counts the Unity-tagged log lines already printed, so that each step prints only the
     * messages its own call produced; ShadowLog is never cleared here, so the count keeps growing.
     */
    private int seen;

    @Test
    public void play() throws Exception {
        // The launchParams extra is what getUriParams prints at the end, as "room=7".
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("launchParams", "room=7")).setup().get();
        // The phone permission and ANDROID_ID are set before init, so getUUID has a device id to
        // give.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
        GameServer server = GameServer.start(activity.getPackageManager()
                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("PLATFORM_HOST"));

        PlatformSDK.init(activity, 1, "mlwy", 1, "cgame");
        PlatformSDK.onStart();
        PlatformSDK.onResume();
        // The last argument is how many Unity messages the call should bring back; step waits for
        // that many.
        step("guest sign-in", () -> PlatformSDK.signIn(0, "1"), 1);
        step("CGame sign-in", () -> PlatformSDK.signIn(1, "1"), 1);
        // With 0 messages expected, step's wait loop ends at once without running the looper, so
        // nothing that arrives later is printed here.
        step("enter game", () -> PlatformSDK.enterGame(1, ROLE), 0);
        // newOrder answers twice, with "OnPayResult: 0|1;" and then "OnPayResult: 1|1;{order
        // JSON}", and step returns the second.
        String order = step("new order", () -> PlatformSDK.newOrder(1,
                "{\"money\":600,\"product_name\":\"Gems\",\"serverid\":\"s1\",\"ext\":\"r7\"}"), 2);
        // Everything after the first ';' is the order JSON, for example "...1|1;{...}" gives
        // "{...}"; with no ';', indexOf returns -1 and the whole message is passed.
        step("CGame pay", () -> PlatformSDK.payOrder(1, order.substring(order.indexOf(';') + 1)), 1);
        System.out.println("device: uuid " + PlatformSDK.getUUID() + ", type " + PlatformSDK.getDeviceType()
                + ", clipboard '" + PlatformSDK.getClipboardText() + "', launch params " + PlatformSDK.getUriParams());
        System.out.println("app: " + PlatformSDK.getApplicationName() + " version " + PlatformSDK.getOriginVersion()
                + ", game " + PlatformSDK.getGameName() + ", channel " + PlatformSDK.getChannel()
                + ", account type " + PlatformSDK.getAccType() + ", pay type " + PlatformSDK.getPayType());
        PlatformSDK.onPause();
        PlatformSDK.onStop();
        step("exit", () -> PlatformSDK.exit(1, ROLE), 1);
        PlatformSDK.close();
        server.stop();
    }

    /** Runs one call of the game's, prints the messages it brings back and returns the last. */
    private String step(String name, Runnable call, int messages) throws InterruptedException {
        System.out.println("== " + name);
        call.run();
        // Waits at most 10 seconds; on timeout step prints whatever arrived and does not fail.
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowLog.getLogsForTag("Unity").size() < seen + messages && System.currentTimeMillis() < deadline) {
            // Network answers are posted to the main looper, so it is idled, then the loop sleeps
            // 20 ms to give the server threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity").subList(seen, ShadowLog.getLogsForTag("Unity").size())) {
            System.out.println("   " + item.msg);
            last = item.msg;
        }
        // This takes the full size, so messages beyond the expected count are also marked as seen.
        seen = ShadowLog.getLogsForTag("Unity").size();
        return last;
    }
}
