/*
 * Checks PlatformSDK calls other than sign-in and pay: lifecycle forwarding to CGamexSDK, which
 * platforms are available, device and app facts, the clipboard, login URL building, TalkingData
 * calls, and the listener that turns location fixes into AddressCallback JSON for the game.
 */
package com.ry.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;

import org.json.JSONObject;
import org.junit.Test;

public class PlatformSDKTest extends BridgeTest {

    @Test
    public void lifecycleCallsReachTheCGameSdk() {
        PlatformSDK.onStart();
        PlatformSDK.onResume();
        PlatformSDK.onPause();
        PlatformSDK.onStop();
        PlatformSDK.onRestart();
        PlatformSDK.onActivityResult(5, 6, new Intent());
        PlatformSDK.onNewIntent(new Intent("go"));
        PlatformSDK.close();
        // Index 0 is init's line; close reaches the SDK as onDestroy, and onActivityResult logs
        // its request and result codes.
        assertEquals("[onStart, onResume, onPause, onStop, onRestart, onActivityResult 5 6, onNewIntent go, onDestroy]",
                logs("CGamexSDK").subList(1, 9).toString());
    }

    @Test
    public void availabilityFollowsTheRegisteredDelegates() {
        // The guest and CGame platforms report true with no app installed.
        assertTrue(PlatformSDK.hasAccountPlatform(0));
        assertTrue(PlatformSDK.hasPayPlatform(1));
        // No WeChat app is installed here.
        assertFalse(PlatformSDK.hasAccountPlatform(100));
        assertFalse(PlatformSDK.hasPayPlatform(100));
        assertFalse(PlatformSDK.hasAccountPlatform(101));
        assertFalse(PlatformSDK.hasPayPlatform(101));
    }

    @Test
    public void deviceAndAppFacts() {
        // No telephony device id here: ANDROID_ID is taken, kept, and then preferred over a device id.
        assertEquals("a1d2", PlatformSDK.getUUID());
        // The first getUUID call stores ANDROID_ID under device_id.
        assertEquals("a1d2", activity.getSharedPreferences("user_pref.xml", 0).getString("device_id", null));
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("imei9");
        // The stored value still wins over the telephony id that has just been set.
        assertEquals("a1d2", PlatformSDK.getUUID());
        activity.getSharedPreferences("user_pref.xml", 0).edit().clear().commit();
        // With the store cleared, the telephony id "imei9" is taken over ANDROID_ID.
        assertEquals("imei9", PlatformSDK.getUUID());
        // Without the phone permission, or on Android 10 and later, the device id is refused.
        activity.getSharedPreferences("user_pref.xml", 0).edit().clear().commit();
        shadowOf(telephony).setReadPhoneStatePermission(false);
        // Without the permission, the id falls back to ANDROID_ID.
        assertEquals("a1d2", PlatformSDK.getUUID());
        // Build.MANUFACTURER and Build.MODEL joined by colons, followed by ":35".
        assertEquals(Build.MANUFACTURER + ":" + Build.MODEL + ":35", PlatformSDK.getDeviceType());
        assertEquals("1", PlatformSDK.getOriginVersion());
        assertEquals("MLWY", PlatformSDK.getApplicationName());
    }

    @Test
    public void clipboardTextOnlyForPlainText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clipboard gives "" rather than null.
        assertEquals("", PlatformSDK.getClipboardText());
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "invite-42"));
        assertEquals("invite-42", PlatformSDK.getClipboardText());
        // A URI clip also gives "", even though the clipboard is not empty.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("http://example.invalid/x")));
        assertEquals("", PlatformSDK.getClipboardText());
    }

    @Test
    public void loginUrlHasACodeFormAndAnOpenIdForm() {
        PlatformSDK sdk = PlatformSDK.getInstance();
        // With a non-empty code, the code form is built and the openid and token are left out;
        // acc_type stays 2 while channel takes the argument 5. The host comes from the _URL
        // template that BridgeTest restores.
        assertEquals("http://localhost:18089/login?acc_type=2&code=c1&deviceid=d1&channel=5&game=mlwy&is_open=1",
                sdk.getLoginUrl("c1", "o1", "t1", "d1", 5, "1"));
        // An empty code switches to the openid and token form; is_open copies the last argument.
        assertEquals("http://localhost:18089/login?acc_type=2&openid=o1&token=t1&deviceid=d1&channel=5&game=mlwy&is_open=0",
                sdk.getLoginUrl("", "o1", "t1", "d1", 5, "0"));
    }

    @Test
    public void analyticsReachTalkingData() {
        PlatformSDK.setAccount("u1");
        PlatformSDK.setAccountName("Ann");
        PlatformSDK.setGameServer("North");
        PlatformSDK.setLevel(12);
        PlatformSDK.talkingDataOnEvent("boss", "3");
        // Each setter called after setAccount logs under the account "u1", and the event value "3"
        // is sent as the map {levels=3}.
        assertEquals("[account u1, u1 name Ann, u1 server North, u1 level 12, event boss {levels=3}]",
                logs("TalkingData").toString());
    }

    @Test
    public void locationFixesGoToTheGame() throws Exception {
        BDLocation gps = new BDLocation();
        gps.setLocType(BDLocation.TypeGpsLocation);
        gps.setLatitude(31.5);
        gps.setSpeed(2.5f);
        gps.setSatelliteNumber(7);
        // The fix's locType, 61, becomes error_code, and the satellite count goes into gpsInfo.
        new MyLocationListener().onReceiveLocation(gps);
        BDLocation net = new BDLocation();
        net.setLocType(BDLocation.TypeNetWorkLocation);
        net.setCity("Shanghai");
        // A network fix carries netWorkInfo with the city and no gpsInfo.
        new MyLocationListener().onReceiveLocation(net);
        // A null fix sends nothing, which is why only two messages follow.
        new MyLocationListener().onReceiveLocation(null);

        String prefix = "CanvasInfo.AddressCallback: ";
        assertEquals(2, unity().size());
        JSONObject gpsJson = new JSONObject(unity().get(0).substring(prefix.length()));
        assertEquals(61, gpsJson.getInt("error_code"));
        assertEquals(31.5, gpsJson.getDouble("latitude"), 0);
        assertEquals(7, gpsJson.getJSONObject("gpsInfo").getInt("satellite"));
        assertFalse(gpsJson.has("netWorkInfo"));
        JSONObject netJson = new JSONObject(unity().get(1).substring(prefix.length()));
        assertEquals("Shanghai", netJson.getJSONObject("netWorkInfo").getString("city"));
        assertFalse(netJson.has("gpsInfo"));
    }
}
