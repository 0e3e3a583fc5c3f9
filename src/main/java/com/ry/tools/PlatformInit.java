/*
 * Registers a CGameDelegate under the C_GAME platform id with PlatformSDK.
 */
package com.ry.tools;

import com.ry.tools.cgame.CGameDelegate;
import com.ry.tools.constants.PlatformType;

public class PlatformInit {
	public static void init() {
		PlatformSDK.registerDelegate(PlatformType.C_GAME.value(), new CGameDelegate());
	}
}
