/*
 * Registers a GuestDelegate, a CGameDelegate and a WechatDelegate under the GUEST, C_GAME and
 * WECHAT platform ids with PlatformSDK.
 */
package com.ry.tools;

import com.ry.tools.cgame.CGameDelegate;
import com.ry.tools.constants.PlatformType;
import com.ry.tools.guest.GuestDelegate;
import com.ry.tools.wechat.WechatDelegate;

public class PlatformInit {
	public static void init() {
		PlatformSDK.registerDelegate(PlatformType.GUEST.value(), new GuestDelegate());
		PlatformSDK.registerDelegate(PlatformType.C_GAME.value(), new CGameDelegate());
		PlatformSDK.registerDelegate(PlatformType.WECHAT.value(), new WechatDelegate());
	}
}
