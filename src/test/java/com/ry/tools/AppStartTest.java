/*
 * Checks the state left by BridgeTest's setup before any game call: the application class, and
 * what init and the getters read.
 */
package com.ry.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.ry.client.MLWYApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends BridgeTest {

    @Test
    public void appStartsAsMLWYApplicationAndInitReadsTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MLWYApplication);
        // ShadowLog is cleared just before init, so this is init's only CGamexSDK line.
        assertEquals("[init app 1001 key cgame-app-key]", logs("CGamexSDK").toString());
        // These differ from the 9, 9 and "none" that BridgeTest passes to init.
        assertEquals(3, PlatformSDK.getChannel());
        assertEquals(2, PlatformSDK.getAccType());
        assertEquals("cgame", PlatformSDK.getPayType());
        assertEquals("mlwy", PlatformSDK.getGameName());
        assertEquals("room=7", PlatformSDK.getUriParams());
    }
}
